/*
 * Contract for turning one parsed incoming message into a reply.
 */
package com.ralvovik.wx.message;

import com.ralvovik.wx.message.req.InMessage;
import com.ralvovik.wx.message.resp.OutMessage;

/**
 * 消息处理类，返回 null 表示不回复
 */
public interface MessageHandler {

	OutMessage process(InMessage im);
}
