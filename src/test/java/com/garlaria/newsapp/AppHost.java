package com.garlaria.newsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.garlaria.newsapp.fragment.ViewPagerFragment;
import com.garlaria.newsapp.utils.Const;
import com.garlaria.newsapp.waterfall_pull.ChannelFragment;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the host's part for the tests and the start: the news stand-in server, the main looper and
 * the app's threads, and the activities that the app starts.
 */
public class AppHost extends ExternalResource {
	public NewsServer server;

	@Override
	protected void before() throws Throwable {
		Const.models = null;
		Const.maps = null;
		Const.vp_pos = -1;
		// a new process has none of the screens' static state of an earlier test
		reset(ViewPagerFragment.class, "pw");
		reset(ChannelFragment.class, "progressDialog");
		server = NewsServer.start();
	}

	@Override
	protected void after() {
		stopServer();
	}

	public void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Lets the main looper and the app's threads run for ms. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app until the condition holds, at most ms. */
	public static void until(BooleanSupplier condition, long ms) {
		for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) {
			run(50);
		}
	}

	/** Waits until the app's threads make the condition hold, at most ms, with the main looper held. */
	public static void awaitThreads(BooleanSupplier condition, long ms) throws InterruptedException {
		for (long t = 0; t < ms && !condition.getAsBoolean(); t += 50) {
			Thread.sleep(50);
		}
	}

	/** Runs the app until it starts an activity, at most ms; null when it starts none. */
	public static Intent next(long ms) {
		for (long t = 0; t < ms; t += 50) {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null) {
				return i;
			}
			run(50);
		}
		return null;
	}

	/** Creates the activity that the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent i) throws ClassNotFoundException {
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The launcher activity of the manifest, started. */
	public static <T extends Activity> T launch() throws ClassNotFoundException {
		return open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** From the app's first start through the guide's start button to the main screen. */
	public static ViewPagerFragment mainScreen() throws Exception {
		return mainController().get();
	}

	/** The main screen as mainScreen() reaches it, with its controller to pause, resume or recreate it. */
	public static ActivityController<ViewPagerFragment> mainController() throws Exception {
		launch();
		Activity guide = open(next(10000));
		guide.findViewById(R.id.begin_news).performClick();
		ActivityController<ViewPagerFragment> main = Robolectric.buildActivity(ViewPagerFragment.class, next(1000))
				.setup();
		run(500);
		return main;
	}

	static void reset(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	public static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}
}
