/*
 * Configuration held in public static fields. It is loaded from weixin.properties when the class
 * is first used, and every reader in the JVM shares it.
 */
package com.ralvovik.wx.util;

import com.jfinal.kit.Prop;

/**
 * 微信配置，启动时从 classpath 中的 weixin.properties 读取一次
 */
public class ConfKit {

	/**
	 * Must stay above the fields: static initializers run in text order, so prop would still be
	 * null when they read it.
	 */
	private static final Prop prop = new Prop("weixin.properties");

	public static String AppId = prop.get("AppId");
	public static String AppSecret = prop.get("AppSecret");
	public static String token = prop.get("token");
	public static String thirdTokens = prop.get("thirdTokens");
	/**
	 * Tests reassign this to point requests at another server; HttpKit reads it anew on every
	 * request.
	 */
	public static String apiUrl = prop.get("apiUrl");
	public static String serverConfigHandler = prop.get("serverConfigHandler");
	public static String eventHandler = prop.get("eventHandler");
	public static String textHandler = prop.get("textHandler");
	public static String imageHandler = prop.get("imageHandler");
}
