/*
 * Prints an access token, a JS ticket, the menu result and the text-send result, with the cache
 * plugin running around the calls.
 */
package com.ralvovik.wx;

import com.alibaba.fastjson.JSON;
import com.jfinal.plugin.ehcache.EhCachePlugin;
import com.ralvovik.wx.action.CommonAction;
import com.ralvovik.wx.action.MenuAction;
import com.ralvovik.wx.action.MessageCustomAction;
import com.ralvovik.wx.pojo.Menu;
import com.ralvovik.wx.util.ConfKit;

/**
 * The README's example: the action calls against the WeChat API at args[0].
 */
public class ApiExample {

	public static void main(String[] args) {
		// args[0] is required; it replaces the WeChat host in every request that HttpKit makes.
		ConfKit.apiUrl = args[0];
		EhCachePlugin cache = new EhCachePlugin();
		cache.start();
		// Throws NullPointerException if the server does not know the configured app, since
		// getAccessToken then gives null.
		System.out.println("access_token: " + CommonAction.getAccessToken(ConfKit.AppId, ConfKit.AppSecret).getToken());
		System.out.println("jsapi ticket: " + CommonAction.getJsToken(ConfKit.AppId, ConfKit.AppSecret));
		Menu menu = JSON.parseObject("{'button':[{'name':'Home','type':'view','url':'http://wx.example/'}]}", Menu.class);
		System.out.println("menu created: " + MenuAction.createMenu(menu, ConfKit.AppId, ConfKit.AppSecret));
		System.out.println("text sent: " + MessageCustomAction.sendText("oUser1", "Hello"));
		cache.stop();
	}
}
