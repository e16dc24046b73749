/*
 * Tests NewsDetailsActivity opened from headline slot 3 of the main screen. It covers the shown
 * item and its HTML content, the tap menu's font and reading-mode controls, and the no-network
 * dialog. It also covers a left swipe to the next item and the recommendations screen with its
 * open and close animations.
 */
package com.garlaria.newsapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlaria.newsapp.AppHost;
import com.garlaria.newsapp.R;
import com.garlaria.newsapp.guide.AppActivity;
import com.garlaria.newsapp.utils.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {
	@Rule
	public AppHost host = new AppHost();

	/** The details of headline slot 3, opened from the app's start. */
	static NewsDetailsActivity details() throws Exception {
		// Reaches the details the way a user does: launch, guide, main screen, then a tap on slot
		// 3.
		ViewPagerFragment main = AppHost.mainScreen();
		MainFragmentTest.tap(main.findViewById(R.id.news3));
		NewsDetailsActivity details = AppHost.open(AppHost.next(5000));
		// Gives the activity time to fill its views and load the WebView.
		AppHost.run(200);
		return details;
	}

	/** A finger's swipe to the left across the screen. */
	public static void swipeLeft(NewsDetailsActivity details) {
		// The finger travels from x 300 to 50 while y drifts only 10 px, so it reads as a leftward
		// horizontal swipe.
		details.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
		details.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 205, 0));
		details.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 210, 0));
	}

	static String text(NewsDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheItemAndItsContent() throws Exception {
		NewsDetailsActivity details = details();
		assertEquals(Const.models.get(2).getTableTitle(), text(details, R.id.details_title));
		assertEquals(Const.models.get(2).getTime(), text(details, R.id.details_time));
		// Source and author are the fixed values expected for item 2's details, and the column
		// label is the first channel's title.
		assertEquals("新闻社", text(details, R.id.details_from));
		assertEquals("编辑5", text(details, R.id.details_author));
		assertEquals(details.getString(R.string.title0), text(details, R.id.news_colum));
		// The WebView gets the body text wrapped in a paragraph through loadDataWithBaseURL.
		String html = shadowOf((WebView) details.findViewById(R.id.wb)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<p>" + Const.models.get(2).getTableText() + "</p>"));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void aTapShowsTheMenuWhoseBiggerFontStopsAt25AndReadModeFlips() throws Exception {
		NewsDetailsActivity details = details();
		WebView wb = (WebView) details.findViewById(R.id.wb);
		// A down and up at one point on the WebView counts as a tap that shows the pw popup menu.
		wb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		wb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(details.pw.isShowing());

		// Seven clicks reach 25; an eighth leaves it at 25 and toasts that the maximum is reached.
		for (int i = 18; i < 25; i++) {
			details.toBig.performClick();
		}
		assertEquals(25, wb.getSettings().getDefaultFontSize());
		details.toBig.performClick();
		assertEquals(25, wb.getSettings().getDefaultFontSize());
		assertEquals("已经最大", ShadowToast.getTextOfLatestToast());

		// Reading mode flips the stored title color between R.color.black and
		// R.color.title1_color; each click is awaited up to 5 s before the stored value is
		// checked.
		details.readModel.performClick();
		AppHost.until(() -> !"R.color.black".equals(AppActivity.sharedata.getString("title", null)), 5000);
		assertEquals("R.color.title1_color", AppActivity.sharedata.getString("title", null));
		details.readModel.performClick();
		AppHost.until(() -> "R.color.black".equals(AppActivity.sharedata.getString("title", null)), 5000);
		assertEquals("R.color.black", AppActivity.sharedata.getString("title", null));
	}

	@Test
	public void openedAfterTheNetworkDropsItShowsTheNoNetworkDialogAndCloses() throws Exception {
		ViewPagerFragment main = AppHost.mainScreen();
		MainFragmentTest.tap(main.findViewById(R.id.news3));
		Intent intent = AppHost.next(5000);
		// The network is removed after the intent exists but before the activity is built, so its
		// setup sees no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<NewsDetailsActivity> details = Robolectric.buildActivity(NewsDetailsActivity.class, intent)
				.setup();
		assertEquals("没有网络!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Takes the activity through the rest of its lifecycle so it does not outlive the test.
		details.pause().stop().destroy();
	}

	@Test
	public void aSwipeLeftOpensTheNextItem() throws Exception {
		NewsDetailsActivity details = details();
		swipeLeft(details);
		// After a left swipe from item 2, this polls up to 5 s for the title to become item 3's.
		AppHost.until(() -> Const.models.get(3).getTableTitle().equals(text(details, R.id.details_title)), 5000);
		assertEquals(Const.models.get(3).getTableTitle(), text(details, R.id.details_title));
	}

	@Test
	public void recommendationsOpenWithTheirAnimationAndHideCloses() throws Exception {
		NewsDetailsActivity details = details();
		details.findViewById(R.id.show_btn).performClick();
		Intent intent = AppHost.next(1000);
		assertEquals(AboutRecommendActivity.class.getName(), intent.getComponent().getClassName());
		AboutRecommendActivity about = AppHost.open(intent);
		// AboutRecommendActivity starts with the com_in enter animation and sets gone_in once hide
		// finishes it.
		assertEquals(R.anim.com_in, shadowOf(about).getPendingTransitionEnterAnimationResourceId());
		assertEquals("在线测评", ((TextView) about.findViewById(R.id.free_name)).getText().toString());
		about.findViewById(R.id.hide).performClick();
		assertTrue(about.isFinishing());
		assertEquals(R.anim.gone_in, shadowOf(about).getPendingTransitionEnterAnimationResourceId());
	}
}
