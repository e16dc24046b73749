/*
 * Tests the main screen's headline slots. They show the hot list loaded into Const.models, and a
 * tap opens NewsDetailsActivity for that item. When the screen is opened directly, it fills in
 * once the list arrives. A tap with the server stopped shows the timeout dialog instead of opening
 * anything.
 */
package com.garlaria.newsapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaria.newsapp.AppHost;
import com.garlaria.newsapp.R;
import com.garlaria.newsapp.bean.NewsDetailsModel;
import com.garlaria.newsapp.utils.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Reads the text of a slot's child: child 0 is the title and child 1 the shortened body text.
	 */
	static String text(View slot, int child) {
		return ((TextView) ((ViewGroup) slot).getChildAt(child)).getText().toString();
	}

	/**
	 * Sends raw down and up touch events instead of performClick, moving 2 px across and 20 px
	 * down in between, so touch-driven handlers see a short tap.
	 */
	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 22, 40, 0));
	}

	@Test
	public void slotsShowTheHotListAndATapOpensItsDetails() throws Exception {
		ViewPagerFragment main = AppHost.mainScreen();
		View first = main.findViewById(R.id.news1);
		assertEquals(Const.models.get(0).getTableTitle(), text(first, 0));
		// The slot shows the body cut to its first 30 characters.
		assertEquals(Const.models.get(0).getTableText().substring(0, 30), text(first, 1));
		// Slots count from 1 and models from 0: news18 shows model 17, and news3 shows model 2.
		assertEquals(Const.models.get(17).getTableTitle(), text(main.findViewById(R.id.news18), 0));

		tap(main.findViewById(R.id.news3));
		Intent details = AppHost.next(5000);
		assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("index", -1));
		assertEquals(1, details.getIntExtra("colum", -1));
		assertEquals(Const.models.get(2).getTableTitle(),
				((NewsDetailsModel) details.getSerializableExtra("newsDetails")).getZtitle());
	}

	@Test
	public void aMainScreenStartedWithoutTheHotListShowsItOnceItLoads() throws Exception {
		// as Android restores it after ending the app's process: the splash has not run
		ViewPagerFragment main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ViewPagerFragment.class));
		// Const.models starts null for each test, so this waits until the screen's own load fills
		// it.
		AppHost.until(() -> Const.models != null, 5000);
		AppHost.run(200);
		assertEquals(Const.models.get(0).getTableTitle(), text(main.findViewById(R.id.news1), 0));
		tap(main.findViewById(R.id.news1));
		assertEquals(NewsDetailsActivity.class.getName(), AppHost.next(5000).getComponent().getClassName());
	}

	@Test
	public void aTapWithTheServerDownShowsTheTimeoutAndOpensNothing() throws Exception {
		ViewPagerFragment main = AppHost.mainScreen();
		host.stopServer();
		tap(main.findViewById(R.id.news3));
		// next waits 3 s and returns null, meaning no activity was started.
		assertNull(AppHost.next(3000));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("网络超时!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
