/*
 * Fetches WeChat credentials over HTTP. The app access token and the jsapi ticket are each cached
 * per appid in the one-hour LRU region, while the OAuth page token is fetched fresh for each code.
 * getJsToken depends on getAccessToken, so a failed token fetch yields a null ticket. Each method
 * replaces placeholders in a URL template, sends a GET through HttpKit and maps the JSON response
 * onto a pojo.
 */
package com.ralvovik.wx.action;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.plugin.ehcache.CacheKit;
import com.ralvovik.wx.CacheTimeout;
import com.ralvovik.wx.pojo.AccessToken;
import com.ralvovik.wx.pojo.OauthAccessToken;
import com.ralvovik.wx.util.ConfKit;
import com.ralvovik.wx.util.HttpKit;

import org.apache.log4j.Logger;

public class CommonAction {

	private static final Logger _log = Logger.getLogger(CommonAction.class);
	
	private static final String access_token_url = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=APPID&secret=APPSECRET";

	private static final String page_access_token_url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";

	/**
	 * 获取普通access_token，优先从缓存中读取
	 * 
	 * @param appid
	 * @param appsecret
	 * @return
	 */
	public static AccessToken getAccessToken(String appid, String appsecret) {

			// 先从缓存中获取
			// The key carries the appid, so tokens of different apps never overwrite each other.
			// The entry's lifetime comes from the region's configuration, not from expires_in.
			AccessToken accessToken = CacheKit.get(CacheTimeout.LRUCache_1h, "wx_access_token_" + appid);

			// Prints the cached value to standard output on every call, which is null on a cache
			// miss.
			System.out.println("得到缓存里的数据：" + accessToken);

			if (accessToken == null) {
				String requestUrl = access_token_url.replace("APPID", appid).replace("APPSECRET", appsecret);
				JSONObject jsonObject = HttpKit.httpRequest(requestUrl, "GET", null);
				// A response carrying any errcode key counts as failure, which leaves accessToken
				// null and caches nothing.
				if (jsonObject != null && !jsonObject.containsKey("errcode")) {
					try {
						accessToken = new AccessToken();
						accessToken.setToken(jsonObject.getString("access_token"));
						accessToken.setExpiresIn(jsonObject.getIntValue("expires_in"));
						// Only a successful response is cached, so later calls within the region's
						// lifetime skip the HTTP request.
						CacheKit.put(CacheTimeout.LRUCache_1h, "wx_access_token_" + appid, accessToken);
					} catch (JSONException e) {
						e.printStackTrace();
						// If field extraction throws, null is returned and nothing is cached.
						accessToken = null;
						_log.error(
								"获取token失败 errcode:{" + jsonObject.getIntValue("errcode") + "} errmsg:{" + jsonObject
										.getString("errmsg") + "}");
					}
				}
			}
		return accessToken;
	}

	/**
	 * 获取微信jsapi接口的ticket
	 * @param appid
	 * @param appsecret
	 * @return
	 */
	public static String getJsToken(String appid, String appsecret) {
		String key = "wx_js_token_" + appid;
		// 先从缓存中获取
		String jsToken = CacheKit.get(CacheTimeout.LRUCache_1h, key);
		
		if (jsToken == null) {
			AccessToken at = getAccessToken(appid, appsecret);
			// Without an access token there is no ticket either.
			if (at == null) {
				return null;
			}
			JSONObject jo = HttpKit.httpRequest("https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token="+at.getToken()+"&type=jsapi", "GET", null);
			// errcode must be present and exactly 0; otherwise jsToken stays null and nothing is
			// cached, so the next call retries.
			if (jo != null && Integer.valueOf(0).equals(jo.getInteger("errcode"))) {
				jsToken = jo.getString("ticket");
				CacheKit.put(CacheTimeout.LRUCache_1h, key, jsToken);
			}
		}
		return jsToken;
	}
	
	/**
	 * 根据code获取openId,用于菜单栏网页授权
	 * access_token和openid和普通access_toknen有区别
	 * @param code
	 * @return
	 */
	public static OauthAccessToken oauthGetAccessTokenByCode(String code) {

		OauthAccessToken oauthAccessToken = null;
		// Takes the app id and secret from ConfKit, not from parameters; for example, code abc
		// turns CODE into code=abc.
		String requestUrl = page_access_token_url.replace("APPID", ConfKit.AppId).replace("SECRET", ConfKit.AppSecret)
				.replace("CODE", code);
		JSONObject jo = HttpKit.httpRequest(requestUrl, "GET", null);
		if (jo != null) {
			try {
				oauthAccessToken = new OauthAccessToken();
				oauthAccessToken.setAccessToken(jo.getString("access_token"));
				oauthAccessToken.setExpiresIn(jo.getIntValue("expires_in"));
				oauthAccessToken.setRefreshToken(jo.getString("refresh_token"));
				oauthAccessToken.setOpenId(jo.getString("openid"));
				oauthAccessToken.setScope(jo.getString("scope"));
			} catch (Exception e) {
				e.printStackTrace();
				// On any exception during mapping, the partly filled object is discarded and null
				// is returned.
				oauthAccessToken = null;
				// 获取token失败
				_log.error("获取网页授权access_token失败errcode:{" + jo.getInteger("errcode") + "} errormsg:{" + jo
						.getString("errmsg") + "}");
			}
		}

		return oauthAccessToken;
	}
}
