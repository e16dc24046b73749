/*
 * FragmentActivity base whose every onCreate calls NetWorkUtil.getNetWork with the activity before
 * subclass code continues.
 */
package com.garlaria.newsapp.guide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garlaria.newsapp.utils.NetWorkUtil;

public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetWorkUtil.getNetWork(this);
	}
	 
}
