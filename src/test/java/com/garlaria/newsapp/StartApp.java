package com.garlaria.newsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The app's start under Robolectric (README): starts the manifest's launcher activity with the
 * news stand-in server up, lets the app run, creates each activity that it starts and prints each
 * screen. -Dtaps=id,id,... names views for the user to tap, in order, once a screen shows them.
 * Kept out of the test suite by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Rule
	public AppHost host = new AppHost();

	List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));

	@Test
	public void start() throws Exception {
		Activity screen = AppHost.launch();
		while (screen != null) {
			AppHost.run(500);
			print(screen);
			View v;
			while (!taps.isEmpty() && (v = screen.findViewById(
					screen.getResources().getIdentifier(taps.get(0), "id", screen.getPackageName()))) != null) {
				System.out.println("   (tap " + taps.remove(0) + ")");
				v.performClick();
				AppHost.run(500);
			}
			Intent next = AppHost.next(10000);
			screen = next == null ? null : AppHost.open(next);
		}
	}

	static void print(Activity a) {
		StringBuilder b = new StringBuilder("== " + a.getClass().getSimpleName() + ":");
		texts(a.getWindow().getDecorView(), b);
		Dialog d = AppHost.shownDialog();
		if (d instanceof AlertDialog) {
			b.append("\n   dialog: ").append(Shadows.shadowOf((AlertDialog) d).getMessage());
		}
		System.out.println(b);
	}

	static void texts(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append("\n   ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
