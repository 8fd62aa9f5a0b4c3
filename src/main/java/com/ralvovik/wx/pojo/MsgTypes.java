/*
 * The MsgType strings that handlers compare against; getType gives the wire value, such as text.
 */
package com.ralvovik.wx.pojo;

/**
 * 微信消息类型
 */
public enum MsgTypes {

	EVENT("event"), TEXT("text"), IMAGE("image");

	private String type;

	private MsgTypes(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
