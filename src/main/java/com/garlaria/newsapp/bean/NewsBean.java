/*
 * Holds one hot search keyword as a plain string with its getter and setter.
 */
package com.garlaria.newsapp.bean;

/**
 * 热门搜索关键字
 * 
 */
public class NewsBean {
	private String keyName;

	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
}
