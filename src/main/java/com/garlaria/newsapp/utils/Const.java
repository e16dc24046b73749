/*
 * Holds app-wide state in static fields: cached news lists, the screen size, status flags and
 * fixed key strings. The app's classes read and write these fields directly, with no locking, and
 * values last as long as the process.
 */
package com.garlaria.newsapp.utils;

import com.garlaria.newsapp.bean.NewsDetailsModel;
import com.garlaria.newsapp.bean.NewsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Const {

	public static boolean isLoad = true;
	public static int vp_pos = -1;
	/**
	 * Each of these key strings equals its own field name.
	 */
	public static final String xuxian = "xuxian";

	public static final String colum_bg = "colum_bg";
	public static final String free_course_bg = "free_course_bg";
	public static final String rec_bg = "rec_bg";
	public static final String teacher_bg = "teacher_bg";
	public static final String content_bg = "content_bg";
	public static final String title_bg = "title_bg";
	public static final String teacher = "teacher";
	public static final String free_course = "free_course";
	public static final String content = "content";
	public static final String power = "power";
	public static final String title = "title";
	public static final String rec = "rec";
	public static final String free = "free";
	public static int FONT_SIZE = 25;// 字体大小

	public static final String hui = "hui";
	public static boolean Tag = true;

	public static List<NewsModel> models;
	public static List<NewsModel> models7;
	public static List<NewsModel> models8;
	public static List<NewsModel> models70;
	public static List<NewsModel> news_models;
	public static List<NewsModel> models119;
	public static List<NewsModel> models123;
	public static List<NewsModel> models124;
	public static List<NewsModel> models125;

	public static List<NewsDetailsModel> deModels;

	public static Map<String, ArrayList<NewsModel>> maps;

	/**
	 * Read by SearchWaterItemLoaderTask as the height of every search picture; 0 until assigned.
	 */
	public static int height;
	public static int width;

	/**
	 * Set by RequestUtils.doPost: true after a request throws, false after a 200 response.
	 */
	public static boolean isTimeOut = false;

	/**
	 * Cleared by the confirm button of NetWorkUtil's dialog, whatever message that dialog shows.
	 */
	public static boolean isHasNet = true;
	public static int count = 1;
}
