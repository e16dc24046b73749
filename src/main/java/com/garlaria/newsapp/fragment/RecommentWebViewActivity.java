/*
 * Subclasses Activity without overriding anything, so it shows no content of its own.
 */
package com.garlaria.newsapp.fragment;

import android.app.Activity;

public class RecommentWebViewActivity extends Activity {
}
