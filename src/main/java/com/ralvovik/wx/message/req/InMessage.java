/*
 * Holds the fields of one pushed WeChat message, filled by StreamTools through the setters below.
 */
package com.ralvovik.wx.message.req;

/**
 * 微信推送的消息，字段名与 XML 元素名相同
 */
public class InMessage {

	/**
	 * Setter names must match the XML element names exactly, because StreamTools calls "set" plus
	 * the element name; renaming setMsgType would silently drop the MsgType element.
	 */
	private String ToUserName;
	private String FromUserName;
	private String MsgType;
	private String Content;
	private String PicUrl;
	private String Event;
	/**
	 * 接入链接中的第三方 token
	 */
	private String _token;

	public String getToUserName() {
		return ToUserName;
	}

	public void setToUserName(String toUserName) {
		ToUserName = toUserName;
	}

	public String getFromUserName() {
		return FromUserName;
	}

	public void setFromUserName(String fromUserName) {
		FromUserName = fromUserName;
	}

	public String getMsgType() {
		return MsgType;
	}

	public void setMsgType(String msgType) {
		MsgType = msgType;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getEvent() {
		return Event;
	}

	public void setEvent(String event) {
		Event = event;
	}

	public void set_token(String _token) {
		this._token = _token;
	}
}
