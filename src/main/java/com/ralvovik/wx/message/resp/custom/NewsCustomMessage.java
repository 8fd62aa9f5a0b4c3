/*
 * Body of a customer-service news message, built for fastjson.
 */
package com.ralvovik.wx.message.resp.custom;

/**
 * 客服图文消息
 */
public class NewsCustomMessage {

	private String touser;
	private CustomNews news;

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	/**
	 * This getter has no field behind it, so serialization always emits msgtype news and nothing
	 * can change that.
	 */
	public String getMsgtype() {
		return "news";
	}

	public CustomNews getNews() {
		return news;
	}

	public void setNews(CustomNews news) {
		this.news = news;
	}
}
