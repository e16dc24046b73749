package com.garlaria.newsapp.waterfall_pull;

import android.support.v4.app.FragmentActivity;

/**
 * 版本检查
 * 
 */
public class CheckVerson extends FragmentActivity {

	public void CheckVerson() {
	}
}
