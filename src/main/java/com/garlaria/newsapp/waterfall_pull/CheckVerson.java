/*
 * Asks the server for its current version as XML, reads versionCode and downloadUrl with a pull
 * parser, and compares the code with the installed package's versionCode. Only a strictly greater
 * server code leads to a dialog, posted to the UI thread, whose confirm button opens the download
 * link through a VIEW intent. A null response returns early, and any exception is caught and only
 * printed.
 */
package com.garlaria.newsapp.waterfall_pull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;

import com.garlaria.newsapp.utils.RequestUtils;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 版本检查
 * 
 */
public class CheckVerson extends FragmentActivity {

	/**
	 * Runs on a worker thread: asks the server for the newest version and, when it is newer than
	 * this app's versionCode, offers the update on the main thread.
	 */
	public void CheckVerson() {
		String xml = RequestUtils.getXmlFromUrl(
				"http://api.newsportal.example/GetList.aspx?Command-Request-Type=getversion", null, 0, 0);
		if (xml == null) {
			return;
		}
		try {
			int versionCode = 0;
			String url = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && parser.getName().equals("versionCode")) {
					// Steps from the start tag to its text event, whose getText is the element's
					// content.
					parser.next();
					versionCode = Integer.parseInt(parser.getText());
				} else if (type == XmlPullParser.START_TAG && parser.getName().equals("downloadUrl")) {
					parser.next();
					url = parser.getText();
				}
			}
			// The comparison is strict: a server code of 3 against an installed 2 shows the
			// dialog, while 2 against 2, or a missing versionCode left at 0, does not.
			if (versionCode > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
				final String downloadUrl = url;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(CheckVerson.this).setTitle("提示")
								.setMessage("发现新版本，是否更新？")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
									}
								}).setPositiveButton("取消", null).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
