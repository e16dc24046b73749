/*
 * Tests the launcher activity. The first launch loads the 18-item hot list and the channel maps,
 * records the launch in shared preferences and opens the guide. A later launch goes straight to
 * the main screen. A stopped server shows the timeout dialog.
 */
package com.garlaria.newsapp.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garlaria.newsapp.AppHost;
import com.garlaria.newsapp.fragment.ViewPagerFragment;
import com.garlaria.newsapp.utils.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void firstLaunchLoadsTheHotListAndOpensTheGuideLaterLaunchesTheMainScreen() throws Exception {
		AppHost.launch();
		Intent first = AppHost.next(10000);
		assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(18, Const.models.size());
		assertEquals("杭州奖学金公布结果", Const.models.get(0).getTableTitle());
		assertNotNull(Const.maps);
		// After the first launch the lauch preference holds first, and the second launch then
		// opens ViewPagerFragment.
		assertEquals("first", AppActivity.sharedata.getString("lauch", null));

		AppHost.launch();
		Intent later = AppHost.next(10000);
		assertEquals(ViewPagerFragment.class.getName(), later.getComponent().getClassName());
	}

	@Test
	public void serverDownShowsTheTimeoutDialogAndStays() throws Exception {
		host.stopServer();
		AppHost.launch();
		// With the server stopped no activity starts within 4 s, and the dialog says 网络超时 without
		// the exclamation mark that the main screen's tap uses.
		assertNull(AppHost.next(4000));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("网络超时", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
