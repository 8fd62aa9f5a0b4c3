/*
 * Text reply whose body is a single Content element after the fixed MsgType text.
 */
package com.ralvovik.wx.message.resp;

/**
 * 文本回复
 */
public class TextOutMessage extends OutMessage {

	private String Content;

	public String getMsgType() {
		return "text";
	}

	protected String bodyXml() {
		return element("Content", Content);
	}

	public void setContent(String content) {
		Content = content;
	}
}
