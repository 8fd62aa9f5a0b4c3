/*
 * Echoes an incoming message back as a text reply, choosing the content by MsgType.
 */
package com.ralvovik.wx.handler;

import com.ralvovik.wx.message.MessageHandler;
import com.ralvovik.wx.message.req.InMessage;
import com.ralvovik.wx.message.resp.OutMessage;
import com.ralvovik.wx.message.resp.TextOutMessage;
import com.ralvovik.wx.pojo.MsgTypes;

/**
 * 以文本回复收到的消息：文本回复内容，图片回复 PicUrl，事件回复事件名
 */
public class DefaultMessageHandler implements MessageHandler {

	public OutMessage process(InMessage im) {
		// Only Content is set; the reply's ToUserName, FromUserName and CreateTime stay unset
		// here.
		TextOutMessage out = new TextOutMessage();
		if (MsgTypes.TEXT.getType().equals(im.getMsgType())) {
			out.setContent(im.getContent());
		} else if (MsgTypes.IMAGE.getType().equals(im.getMsgType())) {
			out.setContent(im.getPicUrl());
		} else {
			// Every other MsgType, event included, lands here; Event is null when the message had
			// no Event element.
			out.setContent(im.getEvent());
		}
		return out;
	}
}
