/*
 * Sends one request to a WeChat API URL, with the host swapped, and parses the answer as JSON.
 */
package com.ralvovik.wx.util;

import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.log4j.Logger;

public class HttpKit {

	private static final Logger _log = Logger.getLogger(HttpKit.class);

	private static final String API_URL = "https://api.weixin.qq.com";

	/**
	 * 请求微信接口（地址换成 ConfKit.apiUrl），返回解析后的 JSON，失败时返回 null
	 */
	public static JSONObject httpRequest(String requestUrl, String requestMethod, String outputStr) {
		try {
			// Only the host prefix is replaced: the token path on the WeChat host goes to the same
			// path and query under ConfKit.apiUrl, and a URL on any other host is used unchanged.
			URL url = new URL(requestUrl.replace(API_URL, ConfKit.apiUrl));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(requestMethod);
			if (outputStr != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(outputStr.getBytes("UTF-8"));
				out.close();
			}
			// The \A delimiter makes the whole body one token. An empty body, a non-2xx status or
			// a body that is not JSON throws and ends in the catch, giving null.
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String body = in.next();
			in.close();
			return JSONObject.parseObject(body);
		} catch (Exception e) {
			_log.error("微信接口请求失败", e);
			return null;
		}
	}
}
