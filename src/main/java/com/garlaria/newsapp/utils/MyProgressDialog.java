/*
 * A Dialog with a custom theme and the my_progress_dialog layout; createDialog builds it and
 * setMessage writes into that layout's loading text.
 */
package com.garlaria.newsapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garlaria.newsapp.R;

/**
 * 加载进度框
 * 
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.my_progress_dialog);
		return dialog;
	}

	/**
	 * Works only once the layout is set, as createDialog does; otherwise findViewById finds no
	 * text view.
	 */
	public void setMessage(String msg) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
	}
}
