/*
 * One article of a news message, a plain bean that fastjson reads and writes.
 */
package com.ralvovik.wx.message.resp;

/**
 * 图文消息中的一篇文章
 */
public class Articles {

	/**
	 * fastjson takes JSON keys from the accessors, so getPicurl gives the key picurl, the one the
	 * tests' article JSON uses.
	 */
	private String title;
	private String description;
	private String url;
	private String picurl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
