/*
 * Carries one news list item as plain strings (id, title, body text, picture, link, time) plus an
 * item width. Being Serializable lets the whole object be put into an Intent or Bundle.
 */
package com.garlaria.newsapp.bean;

import java.io.Serializable;

/**
 * 资讯列表Model类
 * 
 */
public class NewsModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * tableId and itemWidth have setters only; nothing in this class reads them back.
	 */
	private String tableId, tableTitle, tableText, tablePic, tableUrl, time;
	private int itemWidth;

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
	public String getTableTitle() {
		return tableTitle;
	}
	public void setTableTitle(String tableTitle) {
		this.tableTitle = tableTitle;
	}
	public String getTableText() {
		return tableText;
	}
	public void setTableText(String tableText) {
		this.tableText = tableText;
	}
	public String getTablePic() {
		return tablePic;
	}
	public void setTablePic(String tablePic) {
		this.tablePic = tablePic;
	}
	public String getTableUrl() {
		return tableUrl;
	}
	public void setTableUrl(String tableUrl) {
		this.tableUrl = tableUrl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
