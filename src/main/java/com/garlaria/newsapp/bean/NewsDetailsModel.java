/*
 * Plain serializable holder for one news item's detail fields. All ten values are strings with
 * simple getters and setters, so an instance can be put into a Bundle with putSerializable and
 * passed to another screen.
 */
package com.garlaria.newsapp.bean;

import java.io.Serializable;

/**
 * 咨询详情Model类
 * 
 */
public class NewsDetailsModel implements Serializable {
	/**
	 * Java serialization compares this fixed value when an instance is read back; changing it
	 * makes data saved with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as null and stays null until its setter is called, since no constructor
	 * or default assigns them.
	 */
	private String nodeName,zid,ztitle,imageurl,lasthitsdate;
	private String source,bianji,zebian,zcontent,contenturl;
	
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getZid() {
		return zid;
	}
	public void setZid(String zid) {
		this.zid = zid;
	}
	public String getZtitle() {
		return ztitle;
	}
	public void setZtitle(String ztitle) {
		this.ztitle = ztitle;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getLasthitsdate() {
		return lasthitsdate;
	}
	public void setLasthitsdate(String lasthitsdate) {
		this.lasthitsdate = lasthitsdate;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getBianji() {
		return bianji;
	}
	public void setBianji(String bianji) {
		this.bianji = bianji;
	}
	public String getZebian() {
		return zebian;
	}
	public void setZebian(String zebian) {
		this.zebian = zebian;
	}
	public String getZcontent() {
		return zcontent;
	}
	public void setZcontent(String zcontent) {
		this.zcontent = zcontent;
	}
	public String getContenturl() {
		return contenturl;
	}
	public void setContenturl(String contenturl) {
		this.contenturl = contenturl;
	}
}
