/*
 * Drives the first channel page of the main screen through the AppHost rule, which opens screens,
 * waits on conditions, runs background threads and captures started intents. The helpers gather
 * the item views from the columns of waterfall_container, put them in order by their Integer tags,
 * and compare their titles with Const.maps, the parsed lists keyed by column id. The tests cover
 * the first load of 15 items, load more to 30, pull to refresh back to 15, a tap that opens
 * details followed by a swipe to the next item, items whose pictures fail, and a tap after the
 * screen is recreated.
 */
package com.garlaria.newsapp.waterfall_pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaria.newsapp.AppHost;
import com.garlaria.newsapp.R;
import com.garlaria.newsapp.bean.NewsDetailsModel;
import com.garlaria.newsapp.bean.NewsModel;
import com.garlaria.newsapp.fragment.NewsDetailsActivity;
import com.garlaria.newsapp.fragment.NewsDetailsActivityTest;
import com.garlaria.newsapp.fragment.ViewPagerFragment;
import com.garlaria.newsapp.utils.Const;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Page 1 of the main screen: channel 119, which shows column 70 (34 items on the server). */
@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {
	/**
	 * One test calls host.stopServer() partway through, so the requests made after that point
	 * fail.
	 */
	@Rule
	public AppHost host = new AppHost();

	/** The items drawn in the five columns, in index order. */
	static List<View> items(ViewPagerFragment main) {
		// The decor view holds the whole window, so the search reaches the pager's pages as well.
		return items(main.getWindow().getDecorView());
	}

	/** The items drawn in the five columns of the first channel page under root, in index order. */
	static List<View> items(View root) {
		// Each child of waterfall_container is one column ViewGroup. Items are spread across the
		// columns, so collecting them column by column does not give index order.
		ViewGroup columns = (ViewGroup) root.findViewById(R.id.waterfall_container);
		List<View> items = new ArrayList<>();
		for (int c = 0; c < columns.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++) {
				items.add(column.getChildAt(i));
			}
		}
		// Sorting by tag restores index order. Every item must carry an Integer tag: another type
		// throws ClassCastException and a null tag throws NullPointerException on unboxing.
		items.sort((a, b) -> (Integer) a.getTag() - (Integer) b.getTag());
		return items;
	}

	static String title(View item) {
		return ((TextView) item.findViewById(R.id.title)).getText().toString();
	}

	static void assertShowsTheColumn(ViewPagerFragment main, int count) {
		// The parsed list for column 70 must have count entries, the page must show count items,
		// item i must show the title of entry i, and no title may appear twice, so an item drawn
		// twice after a load fails the last check.
		List<NewsModel> column = Const.maps.get("70");
		List<View> items = items(main);
		assertEquals(count, column.size());
		assertEquals(count, items.size());
		for (int i = 0; i < count; i++) {
			assertEquals(column.get(i).getTableTitle(), title(items.get(i)));
		}
		HashSet<String> titles = new HashSet<>();
		for (View item : items) {
			titles.add(title(item));
		}
		assertEquals(count, titles.size());
	}

	@Test
	public void loadsItsColumnLoadsMoreAndRefreshes() throws Exception {
		ViewPagerFragment main = AppHost.mainScreen();
		// Waits up to 15000 for the full layout to be shown. The assertion that follows checks the
		// state the wait aimed for, a pattern used throughout these tests.
		AppHost.until(() -> main.findViewById(R.id.channle_main_full).getVisibility() == View.VISIBLE, 15000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.channle_main_full).getVisibility());
		assertShowsTheColumn(main, 15);

		// Tapping bom asks for the next page, and the column is then expected to hold 30 entries
		// in order.
		main.findViewById(R.id.bom).performClick();
		AppHost.until(() -> items(main).size() == 30, 15000);
		assertShowsTheColumn(main, 30);

		View pull = main.findViewById(R.id.pull_refresh_scrollview);
		// A synthetic pull: down at y 0, sixty moves in steps of 10 down to 600, then up at 600.
		// The refresh it starts must replace the 30 items with 15.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 0, 0));
		for (int y = 10; y <= 600; y += 10) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 600, 0));
		AppHost.until(() -> items(main).size() == 15, 15000);
		assertShowsTheColumn(main, 15);
	}

	@Test
	public void aTapOpensTheItemsDetailsWithTheChannelWhoseSwipeShowsThePagesNextItem() throws Exception {
		ViewPagerFragment main = AppHost.mainScreen();
		AppHost.until(() -> items(main).size() == 15, 15000);
		// Index 4 is chosen so that the intent's index and the item reached by the swipe, index 5,
		// can both be checked.
		View item = items(main).get(4);
		item.performClick();
		Intent details = AppHost.next(5000);
		assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(4, details.getIntExtra("index", -1));
		// The extra "colum" carries the channel number, 119 for this page, and not the column id
		// 70.
		assertEquals(119, details.getIntExtra("colum", -1));
		assertEquals(title(item), ((NewsDetailsModel) details.getSerializableExtra("newsDetails")).getZtitle());

		// The details screen is started from the captured intent and given AppHost.run(200) before
		// the swipe.
		NewsDetailsActivity screen = AppHost.open(details);
		AppHost.run(200);
		NewsDetailsActivityTest.swipeLeft(screen);
		// A left swipe must show entry 5 of column 70, the item after the one tapped.
		String next = Const.maps.get("70").get(5).getTableTitle();
		TextView shown = (TextView) screen.findViewById(R.id.details_title);
		AppHost.until(() -> next.equals(shown.getText().toString()), 5000);
		assertEquals(next, shown.getText().toString());
	}

	@Test
	public void itemsWhosePicturesFailShowTheirText() throws Exception {
		ViewPagerFragment main = AppHost.mainScreen();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// page 4, channel 7, is made now and asks for its list
		pager.setCurrentItem(3, false);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
		// Background threads are run until the list for column "7" has been parsed.
		AppHost.awaitThreads(() -> Const.maps.get("7") != null, 5000);
		// the list has come, the page has not drawn it nor asked for its pictures yet
		host.stopServer();
		int count = Const.maps.get("7").size();
		// Every item must still be drawn, with its progress bar gone, once its picture has failed.
		AppHost.until(() -> items(page).size() == count
				&& items(page).stream().allMatch(i -> i.findViewById(R.id.pro_bar).getVisibility() == View.GONE), 8000);
		assertEquals(count, items(page).size());
		for (View item : items(page)) {
			assertEquals(View.GONE, item.findViewById(R.id.pro_bar).getVisibility());
		}
	}

	@Test
	public void afterARotationATapShowsItsProgressOnTheNewScreen() throws Exception {
		// recreate() stands in for a rotation, and get() returns the new screen instance, which
		// the rest of the test uses.
		ViewPagerFragment main = AppHost.mainController().recreate().get();
		AppHost.until(() -> items(main).size() == 15, 15000);
		items(main).get(0).performClick();
		// The progress dialog shown by the tap must belong to the recreated screen, not to the
		// instance that was destroyed.
		assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		assertEquals(NewsDetailsActivity.class.getName(), AppHost.next(5000).getComponent().getClassName());
	}
}
