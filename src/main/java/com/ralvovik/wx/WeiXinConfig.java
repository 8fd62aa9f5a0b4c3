/*
 * Starts the JFinal back end. Its one route sends /weixin/index to WeiXinController, and
 * EhCachePlugin starts with the other plugins. WeiChatInterceptor is registered globally, so it
 * runs before every action, including that controller's index.
 */
package com.ralvovik.wx;

import com.jfinal.config.Constants;
import com.jfinal.config.Handlers;
import com.jfinal.config.Interceptors;
import com.jfinal.config.JFinalConfig;
import com.jfinal.config.Plugins;
import com.jfinal.config.Routes;
import com.jfinal.core.JFinal;
import com.jfinal.plugin.ehcache.EhCachePlugin;
import com.ralvovik.wx.interceptor.WeiChatInterceptor;

public class WeiXinConfig extends JFinalConfig {

	@Override
	public void configConstant(Constants me) {
	}

	@Override
	public void configRoute(Routes me) {
		me.add("/weixin/index", WeiXinController.class);
	}

	@Override
	public void configPlugin(Plugins me) {
		me.add(new EhCachePlugin());
	}

	@Override
	public void configInterceptor(Interceptors me) {
		me.add(new WeiChatInterceptor());
	}

	@Override
	public void configHandler(Handlers me) {
	}

	/**
	 * 在项目根目录运行，参数为端口，默认 8080
	 */
	public static void main(String[] args) {
		// The web app path is relative, so the working directory decides what is served; a
		// non-numeric first argument throws NumberFormatException before anything starts.
		JFinal.start("src/main/webapp", args.length > 0 ? Integer.parseInt(args[0]) : 8080, "/", 0);
	}
}
