/*
 * Stand-in for the analytics SDK's MobileProbe, which cannot be had here. It only keeps the calls
 * that the app makes; it sends nothing anywhere.
 */
package com.cnzz.mobile.android.sdk;

import android.content.Context;

public class MobileProbe {

	public static void onResume(Context context, String page) {
	}

	public static void onPause(Context context, String page) {
	}
}
