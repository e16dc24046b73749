/*
 * Checks, under Robolectric, that XmlPraseUtil's three parsers turn inline XML strings into bean
 * lists. The lists are NewsModel items, NewsDetailsModel items and NewsBean key names, and the
 * tests cover item order, a stray field outside an Item, escaped content and a null input.
 */
package com.garlaria.newsapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlaria.newsapp.bean.NewsBean;
import com.garlaria.newsapp.bean.NewsDetailsModel;
import com.garlaria.newsapp.bean.NewsModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlPraseUtilTest {

	/**
	 * Builds one Item whose every field ends with n, so a list made from item("1") and item("2")
	 * shows which parsed entry came from which element.
	 */
	static String item(String n) {
		return "<Item><tableId>" + n + "</tableId><tableTitle>title " + n + "</tableTitle><tableText>text " + n
				+ "</tableText><tablePic>http://p/" + n + ".png</tablePic><tableUrl>http://u/" + n
				+ "</tableUrl><time>2026-0" + n + "</time></Item>";
	}

	@Test
	public void parseNewsModelReadsEveryItemField() throws Exception {
		// The second entry is checked, not the first, so the test also shows that document order
		// is kept.
		List<NewsModel> list = XmlPraseUtil.parseNewsModel(40, "<List>" + item("1") + item("2") + "</List>");
		assertEquals(2, list.size());
		NewsModel m = list.get(1);
		assertEquals("title 2", m.getTableTitle());
		assertEquals("text 2", m.getTableText());
		assertEquals("http://p/2.png", m.getTablePic());
		assertEquals("http://u/2", m.getTableUrl());
		assertEquals("2026-02", m.getTime());
	}

	@Test
	public void parseNewsModelStopsAtAFieldOutsideAnItem() throws Exception {
		// A tableTitle between two Items is expected to end the parse, so only the first Item
		// comes back, and not two.
		List<NewsModel> list = XmlPraseUtil.parseNewsModel(40,
				"<List>" + item("1") + "<tableTitle>stray</tableTitle>" + item("2") + "</List>");
		assertEquals(1, list.size());
		assertEquals("title 1", list.get(0).getTableTitle());
	}

	@Test
	public void parseNewsDetailsModelReadsEveryFieldAndEmptyForNull() throws Exception {
		List<NewsDetailsModel> list = XmlPraseUtil.parseNewsDetailsModel("<List><Item><zid>9</zid>"
				+ "<ztitle>T</ztitle><nodename>N</nodename><imageurl>I</imageurl>"
				+ "<lasthitsdate>D</lasthitsdate><source>S</source><bianji>B</bianji><zebian>Z</zebian>"
				+ "<zcontent>&lt;p&gt;C&lt;/p&gt;</zcontent><contenturl>U</contenturl></Item></List>");
		assertEquals(1, list.size());
		NewsDetailsModel d = list.get(0);
		// All ten getters are joined with "|" so one assertion covers every field. The escaped
		// zcontent text must come back as the literal tags <p>C</p>.
		assertEquals("9|T|N|I|D|S|B|Z|<p>C</p>|U",
				String.join("|", d.getZid(), d.getZtitle(), d.getNodeName(), d.getImageurl(), d.getLasthitsdate(),
						d.getSource(), d.getBianji(), d.getZebian(), d.getZcontent(), d.getContenturl()));
		// A null document gives an empty list, not an exception.
		assertTrue(XmlPraseUtil.parseNewsDetailsModel(null).isEmpty());
	}

	@Test
	public void parseReadsTheKeyNames() throws Exception {
		// Only keyName elements are read, and they keep their order: "b" is the second entry.
		List<NewsBean> list = XmlPraseUtil.parse("<Keys><keyName>a</keyName><keyName>b</keyName></Keys>");
		assertEquals(2, list.size());
		assertEquals("b", list.get(1).getKeyName());
	}
}
