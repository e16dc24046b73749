/*
 * Turns XML response text into model lists with an XmlPullParser. Each method walks the parser
 * events once: an opening record tag starts a new object, each known child tag reads the next
 * event's text into a setter, and the closing record tag adds the object to the list. Any parse
 * error is swallowed and the list built so far is returned, so malformed input gives a partial or
 * empty list instead of an exception.
 */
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

public class XmlPraseUtil {
	/**
	 * result keeps the last xml passed to parseNewsModel.
	 */
	static String result = "", result2 = "";

	/**
	 * Collects one NewsBean per keyName element, with the element's text as its key name.
	 */
	public static List<NewsBean> parse(String xml) throws Exception {

		// A null xml throws NullPointerException out of the method before the try. On Android,
		// getBytes encodes as UTF-8, matching the parser input.
		InputStream is = new ByteArrayInputStream(xml.getBytes());

		List<NewsBean> beans = new ArrayList<NewsBean>();

		try {

			NewsBean bean = null;
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// Replaces the list created above; both are empty at this point, so the
					// outcome is the same.
					beans = new ArrayList<NewsBean>();
					break;
				case XmlPullParser.START_TAG:

					if (parser.getName().equals("keyName")) {

						bean = new NewsBean();
						// For an empty element this step consumes its end tag, so that entry is
						// never added to beans.
						parser.next();
						// getText returns the text only when the next event is text; for a nested
						// element it returns null.
						bean.setKeyName(parser.getText());
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("keyName")) {
						beans.add(bean);
						bean = null;
					}

					break;
				}
				type = parser.next();
			}

		} catch (Exception e) {

		}
		// When the method returns, the list is not null: an error before the first element still
		// returns the empty list.
		return beans;
	}

	/**
	 * 解析News类容
	 * 
	 * @param width
	 *            条目宽度
	 * @param xml
	 *            资源
	 * @return
	 * @throws Exception
	 */
	public static List<NewsModel> parseNewsModel(int width, String xml)
			throws Exception {
		// A null xml throws NullPointerException out of the method, unlike parseNewsDetailsModel,
		// which returns an empty list.
		InputStream is = new ByteArrayInputStream(xml.getBytes());

		List<NewsModel> models = new ArrayList<NewsModel>();

		NewsModel model = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					models = new ArrayList<NewsModel>();
					break;
				case XmlPullParser.START_TAG:

					// A field tag before any Item leaves model null. The resulting exception stops
					// parsing and returns the items already collected.
					if (parser.getName().equals("Item")) {
						model = new NewsModel();
						// Every item gets the same width the caller passed in.
						model.setItemWidth(width);
					} else if (parser.getName().equals("tableId")) {
						// A field missing from an item leaves its setter uncalled; an empty field
						// element lands on its end tag, so getText sets null.
						parser.next();
						model.setTableId(parser.getText());
					} else if (parser.getName().equals("tableTitle")) {
						parser.next();
						model.setTableTitle(parser.getText());
					} else if (parser.getName().equals("tableText")) {
						parser.next();
						model.setTableText(parser.getText());
					} else if (parser.getName().equals("tablePic")) {
						parser.next();
						model.setTablePic(parser.getText());
					} else if (parser.getName().equals("tableUrl")) {
						parser.next();
						model.setTableUrl(parser.getText());
					} else if (parser.getName().equals("time")) {
						parser.next();
						model.setTime(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Models are added only on a closing Item tag, so an item cut off by an error
					// is dropped.
					if (parser.getName().equals("Item")) {
						models.add(model);
						model = null;
					}
					break;
				}
				type = parser.next();
			}

		} catch (Exception e) {
		}
		// Reached even after a swallowed error, so result holds the input whenever the method
		// returns.
		result = xml;
		Log.i("info", "size--->:" + models.size());
		return models;
	}

	/**
	 * 解析News详细类容
	 * 
	 */
	public static List<NewsDetailsModel> parseNewsDetailsModel(String xml)
			throws Exception {

		List<NewsDetailsModel> models = new ArrayList<NewsDetailsModel>();
		
		// A null xml returns an empty list with no parsing.
		if (xml != null) {

			InputStream is = new ByteArrayInputStream(xml.getBytes());

			NewsDetailsModel model = null;
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int type = parser.getEventType();

				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_DOCUMENT:
						models = new ArrayList<NewsDetailsModel>();

						break;
					case XmlPullParser.START_TAG:

						// Details items use lowercase field tags and unlisted tags are ignored; a
						// listed tag before any Item leaves model null, and the swallowed
						// exception ends the parse.
						if (parser.getName().equals("Item")) {
							model = new NewsDetailsModel();
						} else if (parser.getName().equals("zid")) {
							parser.next();
							model.setZid(parser.getText());
						} else if (parser.getName().equals("ztitle")) {
							parser.next();
							model.setZtitle(parser.getText());
						} else if (parser.getName().equals("nodename")) {
							parser.next();
							model.setNodeName(parser.getText());
						} else if (parser.getName().equals("imageurl")) {
							parser.next();
							model.setImageurl(parser.getText());
						} else if (parser.getName().equals("lasthitsdate")) {
							parser.next();
							model.setLasthitsdate(parser.getText());
							Log.i("info", "model.gette--->:"
									+ model.getLasthitsdate());
						} else if (parser.getName().equals("source")) {
							parser.next();
							model.setSource(parser.getText());
						} else if (parser.getName().equals("bianji")) {
							parser.next();
							model.setBianji(parser.getText());
						} else if (parser.getName().equals("zebian")) {
							parser.next();
							model.setZebian(parser.getText());
						} else if (parser.getName().equals("zcontent")) {
							parser.next();
							model.setZcontent(parser.getText());
						} else if (parser.getName().equals("contenturl")) {
							parser.next();
							model.setContenturl(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals("Item")) {
							// An Item with no known fields is still added, with every field left
							// unset.
							models.add(model);
							model = null;
						}

						break;
					}
					type = parser.next();
				}

			} catch (Exception e) {
			}

		}
		return models;
	}

}
