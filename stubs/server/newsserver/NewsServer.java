/*
 * Stand-in for the news API server, which can't be had here. It serves, on 127.0.0.1:80, what the
 * app asks for, worked out from each request over the data in stubs/news.xml: the hot list, a
 * column's pages, details by id, search by key, the hot search words, item pictures and the newest
 * version. The app's host names reach it through the JVM hosts file stubs/hosts.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewsServer {
	static final String HOST = "http://api.newsportal.example/";
	final Element data;
	final List<Element> items = new ArrayList<>();
	final byte[] picture;
	final HttpServer server;

	public NewsServer(File dir) throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(dir, "news.xml")).getDocumentElement();
		NodeList list = data.getElementsByTagName("Item");
		for (int i = 0; i < list.getLength(); i++) {
			items.add((Element) list.item(i));
		}
		picture = Files.readAllBytes(new File(dir, "pic.png").toPath());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server on the data in stubs/ under the working folder. */
	public static NewsServer start() throws Exception {
		NewsServer s = new NewsServer(new File("stubs"));
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String path = ex.getRequestURI().getPath();
		String type = p.getOrDefault("Command-Request-Type", "");
		if (path.startsWith("/pic/")) {
			send(ex, "image/png", picture);
		} else if (path.equals("/GetList.aspx") && type.equals("gethotlist")) {
			list(ex, filter(i -> i.getAttribute("hot").equals("1")), 1, Integer.MAX_VALUE, "http://news.example");
		} else if (path.equals("/GetList.aspx") && type.equals("getzxlist")) {
			String column = p.getOrDefault("ColumnId", "");
			list(ex, filter(i -> i.getAttribute("column").equals(column)), number(p, "PageIndex"),
					number(p, "PageCount"), "http://news.example");
		} else if (path.equals("/GetList.aspx") && type.equals("getversion")) {
			xml(ex, "<Version><versionCode>" + data.getAttribute("versionCode") + "</versionCode><downloadUrl>"
					+ esc(data.getAttribute("download")) + "</downloadUrl></Version>");
		} else if (path.equals("/searchZx.aspx/GetList")) {
			String key = p.getOrDefault("key", "");
			list(ex, filter(i -> text(i, "title").contains(key) || text(i, "text").contains(key)),
					number(p, "pindex"), number(p, "psize"), "http://js.edu.newsportal.example");
		} else if (path.equals("/searchZx.aspx/GetKeys")) {
			StringBuilder b = new StringBuilder("<Keys>");
			NodeList keys = data.getElementsByTagName("Key");
			for (int i = 0; i < keys.getLength() && i < 20; i++) {
				b.append("<keyName>").append(esc(keys.item(i).getTextContent())).append("</keyName>");
			}
			xml(ex, b.append("</Keys>").toString());
		} else if (path.equals("/Details.aspx")) {
			details(ex, filter(i -> i.getAttribute("id").equals(p.get("id"))));
		} else {
			send(ex, "text/plain", null);
		}
	}

	List<Element> filter(Predicate<Element> test) {
		List<Element> found = new ArrayList<>();
		for (Element i : items) {
			if (test.test(i)) {
				found.add(i);
			}
		}
		return found;
	}

	/** Page pageIndex (1 is the first) of pageSize items. */
	void list(HttpExchange ex, List<Element> found, int pageIndex, int pageSize, String noPicture)
			throws IOException {
		StringBuilder b = new StringBuilder("<List>");
		long from = (long) Math.max(pageIndex - 1, 0) * pageSize;
		for (long n = from; n < found.size() && n < from + pageSize; n++) {
			Element i = found.get((int) n);
			String id = i.getAttribute("id");
			b.append("<Item><tableId>").append(id).append("</tableId><tableTitle>").append(esc(text(i, "title")))
					.append("</tableTitle><tableText>").append(esc(text(i, "text"))).append("</tableText><tablePic>")
					.append(picture(i, noPicture))
					.append("</tablePic><tableUrl>").append(HOST).append("Details.aspx?id=").append(id)
					.append("</tableUrl><time>").append(i.getAttribute("time")).append("</time></Item>");
		}
		xml(ex, b.append("</List>").toString());
	}

	void details(HttpExchange ex, List<Element> found) throws IOException {
		StringBuilder b = new StringBuilder("<List>");
		for (Element i : found) {
			String id = i.getAttribute("id");
			b.append("<Item><zid>").append(id).append("</zid><ztitle>").append(esc(text(i, "title")))
					.append("</ztitle><nodename>").append(esc(i.getAttribute("nodename")))
					.append("</nodename><imageurl>")
					.append(picture(i, ""))
					.append("</imageurl><lasthitsdate>").append(i.getAttribute("time"))
					.append("</lasthitsdate><source>").append(esc(i.getAttribute("source")))
					.append("</source><bianji>").append(esc(i.getAttribute("bianji")))
					.append("</bianji><zebian>").append(esc(i.getAttribute("zebian")))
					.append("</zebian><zcontent>").append(esc("<p>" + esc(text(i, "text")) + "</p>"))
					.append("</zcontent><contenturl>http://www.newsportal.example/content/").append(id)
					.append(".html</contenturl></Item>");
		}
		xml(ex, b.append("</List>").toString());
	}

	/** The item's picture address, or noPicture when it has none. */
	static String picture(Element i, String noPicture) {
		return i.getAttribute("pic").equals("1") ? HOST + "pic/" + i.getAttribute("id") + ".png" : noPicture;
	}

	static String text(Element i, String tag) {
		return i.getElementsByTagName(tag).item(0).getTextContent();
	}

	static int number(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(p.get(name));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Reads a form or query; a name given twice keeps its last value. */
	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void xml(HttpExchange ex, String body) throws IOException {
		send(ex, "text/xml; charset=utf-8",
				("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}
}
