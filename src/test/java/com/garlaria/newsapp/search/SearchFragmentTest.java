/*
 * Tests the search screen reached from the main screen's search icon. Hot words fill rows in
 * search_bottom and are searched when tapped. Typed queries fill the waterfall container with
 * matching titles or raise toasts, and input stops at 30 characters. A failed search clears old
 * results, items whose pictures fail still show their text, and a result tap opens its details
 * with colum 2. Setting Const.news_models to null and polling for it marks when a search has
 * finished.
 */
package com.garlaria.newsapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garlaria.newsapp.AppHost;
import com.garlaria.newsapp.R;
import com.garlaria.newsapp.bean.NewsDetailsModel;
import com.garlaria.newsapp.fragment.NewsDetailsActivity;
import com.garlaria.newsapp.utils.Const;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
	@Rule
	public AppHost host = new AppHost();

	/** The search screen, opened from the main screen's search icon. */
	static SearchFragment search() throws Exception {
		AppHost.mainScreen().findViewById(R.id.search).performClick();
		SearchFragment search = AppHost.open(AppHost.next(1000));
		// Waits until the hot words have been added, which happens after the screen opens.
		AppHost.until(() -> ((ViewGroup) search.findViewById(R.id.search_bottom)).getChildCount() > 0, 5000);
		return search;
	}

	/**
	 * Both containers hold rows that hold the items, so this flattens two levels into one list of
	 * items.
	 */
	static List<View> children(View v, int id) {
		ViewGroup group = (ViewGroup) v.findViewById(id);
		List<View> all = new ArrayList<>();
		for (int r = 0; r < group.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) group.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				all.add(row.getChildAt(i));
			}
		}
		return all;
	}

	static List<String> results(SearchFragment search) {
		List<String> titles = new ArrayList<>();
		for (View item : children(search.getWindow().getDecorView(), R.id.search_waterfall_container)) {
			titles.add(((TextView) item.findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	/** Searches for the text and waits for the search screen to show its outcome. */
	static void query(SearchFragment search, String text) {
		((EditText) search.findViewById(R.id.search_txt_edit)).setText(text);
		searchBy(search.findViewById(R.id.search_btn));
	}

	/** Taps the view that starts a search and waits for the search screen to show its outcome. */
	static void searchBy(View v) {
		// Cleared first so the wait below ends only on this search's results, not a previous
		// one's.
		Const.news_models = null;
		v.performClick();
		AppHost.until(() -> Const.news_models != null, 5000);
		// Extra time for the screen to lay out the results once they arrive.
		AppHost.run(200);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void hotWordsShowAndATappedWordIsSearched() throws Exception {
		SearchFragment search = search();
		List<View> words = children(search.getWindow().getDecorView(), R.id.search_bottom);
		assertEquals(12, words.size());
		// Under hdpi the first word uses the size18 dimension, and the first row holds 8 of the 12
		// words.
		assertEquals(search.getResources().getDimension(R.dimen.size18), ((TextView) words.get(0)).getTextSize(), 0.01);
		assertEquals(8, ((ViewGroup) words.get(0).getParent()).getChildCount());
		assertEquals("高考", ((TextView) words.get(0)).getText().toString());
		assertEquals("志愿者", ((TextView) words.get(11)).getText().toString());

		searchBy(words.get(0));
		assertEquals(Const.news_models.size(), results(search).size());
		assertTrue(results(search).size() > 1);
		for (String title : results(search)) {
			assertTrue(title, title.contains("高考"));
		}
	}

	@Test
	public void queriesShowTheirMatchesOrTheirToasts() throws Exception {
		SearchFragment search = search();
		query(search, "留学");
		assertTrue(results(search).size() > 1);
		for (String title : results(search)) {
			assertTrue(title, title.contains("留学"));
		}

		((EditText) search.findViewById(R.id.search_txt_edit)).setText("  ");
		// Blank input is not searched: two spaces only bring the prompt toast.
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());

		// A word with no match gives a toast and leaves the container empty.
		query(search, "没有的词");
		assertEquals("没有您要搜索的结果...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, results(search).size());

		EditText edit = (EditText) search.findViewById(R.id.search_txt_edit);
		edit.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		// A 31st character is refused: the text stays at 30, the cursor stays at 30 and a toast
		// explains the limit.
		edit.setSelection(30);
		edit.getText().insert(30, "多");
		assertEquals("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十", edit.getText().toString());
		assertEquals(30, edit.getSelectionStart());
		assertEquals("不能超过30个字符..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSearchThatFailsShowsTheTimeoutAndNotTheLastResults() throws Exception {
		SearchFragment search = search();
		query(search, "考研");
		assertTrue(results(search).size() > 1);
		// After a good search, stopping the server makes the next one fail, and the old results
		// must be gone rather than left on screen.
		host.stopServer();
		query(search, "留学");
		assertEquals(0, results(search).size());
		assertEquals("网络超时", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void resultsWhosePicturesFailShowTheirText() throws Exception {
		SearchFragment search = search();
		((EditText) search.findViewById(R.id.search_txt_edit)).setText("考研");
		Const.news_models = null;
		search.findViewById(R.id.search_btn).performClick();
		// Waits without running the main looper, so the results exist but are not yet drawn and no
		// picture has been requested.
		AppHost.awaitThreads(() -> Const.news_models != null, 5000);
		// the results have come, the screen has not drawn them nor asked for their pictures yet
		host.stopServer();
		// Now the pictures can only fail; each item must end with its progress bar gone and its
		// text visible.
		AppHost.until(() -> results(search).size() > 1 && children(search.getWindow().getDecorView(),
				R.id.search_waterfall_container).stream().allMatch(i -> i.findViewById(R.id.pro_bar).getVisibility() == View.GONE), 5000);
		List<View> items = children(search.getWindow().getDecorView(), R.id.search_waterfall_container);
		assertTrue(items.size() > 1);
		for (View item : items) {
			assertEquals(View.GONE, item.findViewById(R.id.pro_bar).getVisibility());
			assertEquals(View.VISIBLE, item.findViewById(R.id.content).getVisibility());
		}
	}

	@Test
	public void aResultTapOpensItsDetailsWithColum2() throws Exception {
		SearchFragment search = search();
		query(search, "留学");
		View first = search.findViewById(R.id.search_waterfall_container);
		// The first item of the first row of results.
		View item = ((ViewGroup) ((ViewGroup) first).getChildAt(0)).getChildAt(0);
		item.performClick();
		Intent details = AppHost.next(5000);
		assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Search results open details with colum 2 and their position as index, 0 for the first.
		assertEquals(2, details.getIntExtra("colum", -1));
		assertEquals(0, details.getIntExtra("index", -1));
		assertEquals(results(search).get(0),
				((NewsDetailsModel) details.getSerializableExtra("newsDetails")).getZtitle());
	}
}
