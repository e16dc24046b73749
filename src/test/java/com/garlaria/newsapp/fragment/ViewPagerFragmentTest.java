/*
 * Tests the main screen. Paging restyles the top bar title and swaps main_first for main_second.
 * The menu popup jumps to a channel both before and after the activity is recreated. The version
 * check either offers a newer version or stays silent.
 */
package com.garlaria.newsapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.newsapp.AppHost;
import com.garlaria.newsapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerFragmentTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void pagesRestyleTheTopBarAndTheMenuOpensAChannelAlsoAfterTheScreenIsRecreated() throws Exception {
		// Keeps the controller so the screen can be recreated later, as on rotation.
		ActivityController<ViewPagerFragment> controller = AppHost.mainController();
		ViewPagerFragment main = controller.get();
		TextView title = (TextView) main.findViewById(R.id.title);
		assertEquals(main.getString(R.string.title0), title.getText().toString());

		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
		// Lets the page change reach the title bar.
		AppHost.run(200);
		assertEquals(main.getString(R.string.title3), title.getText().toString());
		// On page 3 the second top layout shows and the first hides.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_second).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_first).getVisibility());

		main.findViewById(R.id.menu_btn).performClick();
		// The menu lives in the static ViewPagerFragment.pw popup, reached through the class
		// rather than the activity.
		ListView menu = (ListView) ViewPagerFragment.pw.getContentView().findViewById(R.id.menu_list);
		View row = menu.getAdapter().getView(0, null, menu);
		// Menu rows start at the second channel: row 0 is title1 and selects page 1, so row 4
		// later selects page 5.
		assertEquals(main.getString(R.string.title1), ((TextView) row.findViewById(R.id.menu_title)).getText());
		menu.performItemClick(row, 0, 0);
		AppHost.run(500);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(main.getString(R.string.title1), title.getText().toString());

		// a rotation: the new screen's menu drives the new pager
		ViewPagerFragment rotated = controller.recreate().get();
		AppHost.run(500);
		rotated.findViewById(R.id.menu_btn).performClick();
		// Read again from pw after the recreated screen's menu button is tapped.
		menu = (ListView) ViewPagerFragment.pw.getContentView().findViewById(R.id.menu_list);
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 0);
		AppHost.run(500);
		assertEquals(5, ((ViewPager) rotated.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(main.getString(R.string.title5), ((TextView) rotated.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void versionCheckOffersTheNewerVersion() throws Exception {
		AppHost.mainScreen();
		// The version check runs off the main thread after the main screen starts, so this waits
		// up to 10 s for its dialog.
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
		// The negative button carries the confirm label and starts a VIEW intent for the download
		// link.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(100);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.newsportal.example/download/newsapp.apk", view.getDataString());
	}

	@Test
	public void versionCheckIsSilentWhenTheServerHasTheAppsVersion() throws Exception {
		// Makes the installed versionCode 2; the server's version is not above that, so the strict
		// comparison shows no dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		AppHost.mainScreen();
		// Gives the check 2 s to run before asserting that no dialog appeared.
		AppHost.run(2000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
