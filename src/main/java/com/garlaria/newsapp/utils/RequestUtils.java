/*
 * Sends HTTP requests with the Apache HttpClient and returns response bodies as strings. doPost is
 * the shared path: the list, search and course helpers build form fields, call doPost, then return
 * the static result it filled, some posting a message to the caller's Handler afterwards.
 * getXmlFromUrl does a plain GET and getBitmapNet decodes an image from an address. Network
 * failures are reported mainly through Handler messages and the isNet and Const.isTimeOut flags.
 */
package com.garlaria.newsapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Responses are kept in static fields shared by every call. doPost clears result first, so a failed
 * doPost returns an empty body.
 */
public class RequestUtils {

	/**
	 * Prefix for doPost addresses unless failCode selects one of its fixed endpoints.
	 */
	static String baseUrl = "http://api.newsportal.example/";
	/**
	 * Last address doPost built, shared by all calls.
	 */
	static String url;
	static String result1 = "", result = "";
	/**
	 * True after getXmlFromUrl succeeds and false after it throws; doPost does not change it.
	 */
	static boolean isNet = true;

	/*
	 * 从url获取xml内容
	 */
	public static String getXmlFromUrl(final String url, final Handler handler,
			final int sucessCode, final int errorCode) {
		// Stays null when the request throws, so callers get null on failure.
		String xml = null;

		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			int timeoutConnection = 8 * 1000;
			// Only the connect timeout is set: 8000 ms to establish the connection.
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);

			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(url);

			HttpResponse httpResponse = client.execute(httpGet);
			// The utf-8 charset applies only when the response does not declare one.
			xml = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			client.getConnectionManager().shutdown();
			if (handler != null) {
				if (xml == null) {
					handler.sendEmptyMessage(errorCode);
				}
				handler.sendEmptyMessage(sucessCode);
			}

			isNet = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(errorCode);
			}
			isNet = false;

		}

		return xml;
	}

	public static String doPost(String customUrl, List<NameValuePair> requestBody,
			 Handler handler, int failCode)
			throws Exception {
		// failCode also picks the endpoint: 505 or 24 use the fixed hot-list address and 14 the
		// search address, ignoring customUrl; any other code, e.g. 3 with customUrl GetList.aspx,
		// gives baseUrl + GetList.aspx?.
		if(failCode == 505 || failCode==24){
			url = "http://api.newsportal.example/GetList.aspx?Command-Request-Type=gethotlist";
		}else if(failCode == 14){
			url = "http://api.newsportal.example/searchZx.aspx/GetList?";
		}else{
			url = baseUrl + customUrl + "?";
		}
		
		// 设置连接超时、关闭旧连接检查、启用TcpNoDelay
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8 * 1000);
		// Each call builds a new client, so skipping the stale-connection check only saves that
		// check before the request.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(url);
		result = "";

		try {
			HttpEntity entity = new UrlEncodedFormEntity(requestBody, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			// A non-200 response leaves result empty and Const.isTimeOut unchanged.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				Const.isTimeOut = false;
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			// handler must be non-null here, or this line throws out of doPost.
			handler.sendEmptyMessage(failCode);
			Const.isTimeOut = true;
		}

		return result;
	}

	public static Bitmap getBitmapNet(String imageUrl) throws IOException {
		URL uri = new URL(imageUrl);
		Bitmap bm = null;
		// A malformed address throws before this block; a failed read is caught and gives null, as
		// does data BitmapFactory cannot decode.
		try (InputStream in = uri.openStream()) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			bm = BitmapFactory
					.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bm;
	}

	/**
	 * index is the page number as text, logged and sent as PageIndex.
	 */
	public static String doNewsList(String columId,
			 Handler handler, int failCode, String index)
			throws Exception {
		
		Log.i("info", "第"+index+"页");
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		listParams.add(new BasicNameValuePair("Command-Request-Type","getzxlist"));
		listParams.add(new BasicNameValuePair("PageCount", "18"));
		listParams.add(new BasicNameValuePair("ColumnId", columId));
		listParams.add(new BasicNameValuePair("PageIndex", index));
		listParams.add(new BasicNameValuePair("PageCount", "15"));
		// doPost's return value is dropped; the static result field holds the same body.
		doPost("GetList.aspx", listParams,  handler, failCode);
		return result;
	}

	/**
	 * Searches with fixed page 1 and size 20; a failCode of 14 sends the fields to the search
	 * address instead of GetList.aspx.
	 */
	public static String doSearchList(Handler handler, int start, int failCode,
			String key) throws Exception {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		listParams.add(new BasicNameValuePair("key", key));
		listParams.add(new BasicNameValuePair("pindex", "1"));
		listParams.add(new BasicNameValuePair("psize", "20"));

		doPost("GetList.aspx",listParams,
				handler, failCode);

		// start is sent after doPost returns, whether or not the request succeeded.
		handler.sendEmptyMessage(start);
		return result;
	}
	
	/**
	 * 获取新闻列表
	 * @param columId  栏目Id
	 * @param handler  Handler
	 * @param failCode Handler  错误码
	 * @return
	 * @throws Exception
	 */
	public static String doNewsList(Context context,String columId,
			 Handler handler, int failCode) throws Exception{
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		listParams.add(new BasicNameValuePair("Command-Request-Type","getzxlist"));
		listParams.add(new BasicNameValuePair("PageCount", "18"));
		listParams.add(new BasicNameValuePair("ColumnId", columId));
		
		doPost("GetList.aspx", listParams,  handler, failCode);
		handler.sendEmptyMessage(failCode);
		return result;
	}
	
	/**
	 * 获取免费公开课信息
	 * @param columId  栏目Id（未使用，固定为119）
	 * @param failCode Handler  错误码
	 * @return
	 * @throws Exception
	 */
	public static String doFreeCourse(String columId, Handler handler, int failCode)
			throws Exception {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		listParams.add(new BasicNameValuePair("Command-Request-Type",
				"getfreelist"));
		// Content-type goes as a form field, not as an HTTP header.
		listParams.add(new BasicNameValuePair("Content-type",
				"application/vbs.xml"));
		listParams.add(new BasicNameValuePair("ClientType", "2"));
		listParams.add(new BasicNameValuePair("ColumnID", "119"));
		listParams.add(new BasicNameValuePair("PageIndex", "1"));
		doPost("GetList.aspx", listParams, handler, failCode);
		handler.sendEmptyMessage(failCode);
		return result;

	}

}
