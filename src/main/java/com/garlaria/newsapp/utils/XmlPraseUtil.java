package com.garlaria.newsapp.utils;

import android.util.Log;
import android.util.Xml;

import com.garlaria.newsapp.bean.NewsBean;
import com.garlaria.newsapp.bean.NewsDetailsModel;
import com.garlaria.newsapp.bean.NewsModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Pull-parser readers for server XML strings. A parse exception is swallowed, and the items
 * completed so far are returned.
 */
public class XmlPraseUtil {
	static String result = "", result2 = "";

	public static List<NewsBean> parse(String is2) throws Exception {

		// A null is2 throws NullPointerException out of the method before the try. On Android,
		// getBytes encodes as UTF-8, matching the parser input.
		InputStream is = new ByteArrayInputStream(is2.getBytes());

		List<NewsBean> demos = new ArrayList<NewsBean>();

		try {

			NewsBean demo = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					demos = new ArrayList<NewsBean>();
					break;
				case XmlPullParser.START_TAG:

					if (parser.getName().equals("keyName")) {

						demo = new NewsBean();
						// For an empty element this step consumes its end tag, so that entry is
						// never added to demos.
						parser.next();
						demo.setKeyName(parser.getText());
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("keyName")) {
						// Entries are added only at their end tag; an unclosed last element is
						// dropped.
						demos.add(demo);
						demo = null;
					}

					break;
				}
				type = parser.next();
			}

		} catch (Exception e) {

		}
		return demos;
	}

	/**
	 * 解析News类容
	 * 
	 * @param width
	 *            条目宽度
	 * @param is2
	 *            资源
	 * @return
	 * @throws Exception
	 */
	public static List<NewsModel> parseNewsModel(int width, String is2)
			throws Exception {
		// A null is2 throws NullPointerException out of the method, unlike parseNewsDetailsModel,
		// which returns an empty list.
		InputStream is = new ByteArrayInputStream(is2.getBytes());

		List<NewsModel> demos = new ArrayList<NewsModel>();

		NewsModel demo = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					demos = new ArrayList<NewsModel>();
					break;
				case XmlPullParser.START_TAG:

					// A field tag before any Item leaves demo null. The resulting exception stops
					// parsing and returns the items already collected.
					if (parser.getName().equals("Item")) {
						demo = new NewsModel();
						demo.setItemWidth(width);
					} else if (parser.getName().equals("tableId")) {
						// Each field reads the text event right after its start tag. Markup nested
						// inside a field reaches the setter as null or partial text.
						parser.next();
						demo.setTableId(parser.getText());
					} else if (parser.getName().equals("tableTitle")) {
						parser.next();
						demo.setTableTitle(parser.getText());
					} else if (parser.getName().equals("tableText")) {
						parser.next();
						demo.setTableText(parser.getText());
					} else if (parser.getName().equals("tablePic")) {
						parser.next();
						demo.setTablePic(parser.getText());
					} else if (parser.getName().equals("tableUrl")) {
						parser.next();
						demo.setTableUrl(parser.getText());
					} else if (parser.getName().equals("time")) {
						parser.next();
						demo.setTime(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("Item")) {
						demos.add(demo);
						demo = null;
					}
					break;
				}
				type = parser.next();
			}

		} catch (Exception e) {
		}
		// Keeps the raw XML in the static result, even when parsing stopped early.
		result = is2;
		Log.i("info", "size--->:" + demos.size());
		return demos;
	}

	/**
	 * 解析News详细类容
	 * 
	 */
	public static List<NewsDetailsModel> parseNewsDetailsModel(String is2)
			throws Exception {

		List<NewsDetailsModel> demos = new ArrayList<NewsDetailsModel>();
		
		// Null input returns an empty list instead of throwing.
		if (is2 != null) {

			InputStream is = new ByteArrayInputStream(is2.getBytes());

			NewsDetailsModel demo = null;
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int type = parser.getEventType();

				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_DOCUMENT:
						demos = new ArrayList<NewsDetailsModel>();

						break;
					case XmlPullParser.START_TAG:

						// As in parseNewsModel, a field tag outside an Item ends parsing with the
						// items collected so far.
						if (parser.getName().equals("Item")) {
							demo = new NewsDetailsModel();
						} else if (parser.getName().equals("zid")) {
							parser.next();
							demo.setZid(parser.getText());
						} else if (parser.getName().equals("ztitle")) {
							parser.next();
							demo.setZtitle(parser.getText());
						} else if (parser.getName().equals("nodename")) {
							parser.next();
							demo.setNodeName(parser.getText());
						} else if (parser.getName().equals("imageurl")) {
							parser.next();
							demo.setImageurl(parser.getText());
						} else if (parser.getName().equals("lasthitsdate")) {
							parser.next();
							demo.setLasthitsdate(parser.getText());
							Log.i("info", "demo.gette--->:"
									+ demo.getLasthitsdate());
						} else if (parser.getName().equals("source")) {
							parser.next();
							demo.setSource(parser.getText());
						} else if (parser.getName().equals("bianji")) {
							parser.next();
							demo.setBianji(parser.getText());
						} else if (parser.getName().equals("zebian")) {
							parser.next();
							demo.setZebian(parser.getText());
						} else if (parser.getName().equals("zcontent")) {
							parser.next();
							demo.setZcontent(parser.getText());
						} else if (parser.getName().equals("contenturl")) {
							parser.next();
							demo.setContenturl(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals("Item")) {
							demos.add(demo);
							demo = null;
						}

						break;
					}
					type = parser.next();
				}

			} catch (Exception e) {
			}

		}
		return demos;
	}

}
