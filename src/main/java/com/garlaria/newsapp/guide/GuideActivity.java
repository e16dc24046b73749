package com.garlaria.newsapp.guide;

import android.app.Activity;

/**
 * 引导页
 * 
 */
public class GuideActivity extends Activity {
}
