/*
 * Checks for an active network and builds the alert dialog used when none is found. getNetWork
 * shows that dialog and keeps it in the static dialog field, while getNetWork1 only reports the
 * result. The dialog's confirm button may open the wireless settings and notify a caller's
 * Handler; its cancel button goes to the home screen and ends the process.
 */
package com.garlaria.newsapp.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;

public class NetWorkUtil {

	/**
	 * Holds the dialog getNetWork showed last; each failed check replaces it.
	 */
	public static Dialog dialog;

	public static boolean getNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		// No active network, or one that is not available, counts as offline.
		if (info == null || !info.isAvailable()) {
			// With a null handler the confirm button sends no message, so code 0 is never sent.
			dialog = NetWorkUtil.onCreateDialog(null, 0, context, "没有网络!");
			dialog.show();
			return false;
		} else {
			return true;
		}

	}

	public static boolean getNetWork1(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		if (info == null || !info.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	public static Dialog onCreateDialog(final Handler handler, final int code,
			final Context context, final String msg) {
		// 创建一个AlertDialog对象
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		// 点击确定时：没有网络则打开网络设置，并通知handler
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Settings open only for the exact message getNetWork passes; any other
						// message skips straight to the steps below.
						if (msg.equals("没有网络!")) {
							Intent in = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							context.startActivity(in);
						}
						Const.isHasNet = false;
						if (handler != null) {
							handler.sendEmptyMessage(code);
						}
					}
				});

		// 点击取消时调用
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 回到桌面并退出程序
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addCategory(Intent.CATEGORY_HOME);
						context.startActivity(i);
						// System.exit ends the process right after the home intent is sent, so
						// nothing after this runs.
						System.exit(0);

					}
				});
		return builder.create();
	}

}
