/*
 * Base for passive replies: toXml writes the common header, then the subclass's MsgType and
 * bodyXml.
 */
package com.ralvovik.wx.message.resp;

/**
 * 回复微信的消息
 */
public abstract class OutMessage {

	private String ToUserName;
	private String FromUserName;
	private Long CreateTime;

	public abstract String getMsgType();

	/**
	 * MsgType 之后的元素
	 */
	protected abstract String bodyXml();

	public String toXml() {
		// Elements come out in a fixed order, and CreateTime is a bare number rather than CDATA; a
		// null CreateTime is written as the text null.
		return "<xml>" + element("ToUserName", ToUserName) + element("FromUserName", FromUserName) + "<CreateTime>"
				+ CreateTime + "</CreateTime>" + element("MsgType", getMsgType()) + bodyXml() + "</xml>";
	}

	protected static String element(String name, String value) {
		// value must not be null. A "]]>" inside it would close the section early, so it is split:
		// a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>, which reads back as a]]>b.
		return "<" + name + "><![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]></" + name + ">";
	}

	public void setToUserName(String toUserName) {
		ToUserName = toUserName;
	}

	public void setFromUserName(String fromUserName) {
		FromUserName = fromUserName;
	}

	public void setCreateTime(Long createTime) {
		CreateTime = createTime;
	}
}
