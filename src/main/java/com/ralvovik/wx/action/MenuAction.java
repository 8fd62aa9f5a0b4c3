/*
 * Creates a custom menu: it gets the cached access token, serializes the Menu to JSON with
 * fastjson and POSTs it to the menu creation endpoint.
 */
package com.ralvovik.wx.action;

import com.alibaba.fastjson.JSONObject;
import com.ralvovik.wx.pojo.AccessToken;
import com.ralvovik.wx.pojo.Menu;
import com.ralvovik.wx.util.HttpKit;

import org.apache.log4j.Logger;

public class MenuAction {
	
	private static final Logger _log = Logger.getLogger(MenuAction.class);
	
	public static String menu_create_url = "https://api.weixin.qq.com/cgi-bin/menu/create?access_token=ACCESS_TOKEN";
	
	/**
	 * 创建对应的菜单
	 * @param menu
	 * @param appId
	 * @param appSecret
	 * @return
	 */
	public static boolean createMenu(Menu menu, String appId, String appSecret) {
		AccessToken accessToken = CommonAction.getAccessToken(appId, appSecret);
		if (accessToken == null) {
			return false;
		}
		String url = menu_create_url.replace("ACCESS_TOKEN", accessToken.getToken());
		String jsonMenu = JSONObject.toJSONString(menu);
		
		JSONObject jsonObject = HttpKit.httpRequest(url, "POST", jsonMenu);
		// getIntValue gives 0 for a missing errcode, so a non-null response without errcode also
		// counts as success; a null response or null token gives false.
		if(jsonObject != null && jsonObject.getIntValue("errcode") == 0){
			return true;
		}
		
		return false;
	}
	
}
