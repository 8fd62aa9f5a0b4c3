/*
 * Sends customer-service messages to a user. sendText and sendNews build a message body and
 * serialize it with fastjson, then hand it to sendMsg, which adds the cached access token of the
 * ConfKit app and POSTs it.
 */
package com.ralvovik.wx.action;

import com.alibaba.fastjson.JSONObject;
import com.ralvovik.wx.message.resp.Articles;
import com.ralvovik.wx.message.resp.custom.CustomNews;
import com.ralvovik.wx.message.resp.custom.NewsCustomMessage;
import com.ralvovik.wx.pojo.AccessToken;
import com.ralvovik.wx.util.ConfKit;
import com.ralvovik.wx.util.HttpKit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MessageCustomAction {

	private static final Logger _log = Logger.getLogger(MessageCustomAction.class);
	
	private static String MESSAGE_CUSTOM_URL = "https://api.weixin.qq.com/cgi-bin/message/custom/send?access_token=ACCESS_TOKEN";

	/**
	 * 发送客服文本消息
	 * @param openId
	 * @param text
	 * @return
	 */
	public static String sendText(String openId, String text) {
		_log.info("发送客服文本消息："+openId+","+text);
		// Builds {"touser":openId,"msgtype":"text","text":{"content":text}}; because these are
		// HashMaps, key order in the output may vary.
		Map<String, Object> json = new HashMap<String, Object>();

		Map<String, Object> textObj = new HashMap<String, Object>();
		textObj.put("content", text);

		json.put("touser", openId);
		json.put("msgtype", "text");
		json.put("text", textObj);
		// The result is the raw JSON response text, or null when no response came; callers inspect
		// errcode themselves.
		String result = sendMsg(JSONObject.toJSONString(json));
		_log.info("客服文本消息发送结果："+result);
		return result;
	}

	/**
	 * 发送图文客服消息
	 * @param openId
	 * @param articles
	 * @return
	 */
	public static String sendNews(String openId, List<Articles> articles) {
		_log.info("发送客服图文消息："+openId);
		NewsCustomMessage message = new NewsCustomMessage();
		message.setTouser(openId);
		CustomNews news = new CustomNews();
		news.setArticles(articles);
		message.setNews(news);
		String result = sendMsg(JSONObject.toJSONString(message));
		_log.info("客服图文消息发送结果： "+result);
		return result;
	}

	/**
	 * Returns null both when no access token could be got and when the request gave no response,
	 * so callers cannot tell the two cases apart.
	 */
	private static String sendMsg(String json) {
		AccessToken at = CommonAction.getAccessToken(ConfKit.AppId, ConfKit.AppSecret);
		if (at == null) {
			return null;
		}
		String requestUrl = MESSAGE_CUSTOM_URL.replace("ACCESS_TOKEN", at.getToken());
		JSONObject jo = HttpKit.httpRequest(requestUrl, "POST", json);
		
		// Returns the response re-serialized as JSON text rather than the parsed object.
		return jo == null ? null : jo.toString();
	}

}
