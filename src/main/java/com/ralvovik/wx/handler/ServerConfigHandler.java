/*
 * Decides whether a token completes access: the system token from ConfKit, or one listed in
 * thirdTokens.
 */
package com.ralvovik.wx.handler;

import com.ralvovik.wx.util.ConfKit;

import java.util.Arrays;

/**
 * 微信接入认证，第三方 token 登记在 weixin.properties 的 thirdTokens 中
 */
public class ServerConfigHandler {

	/**
	 * 第三方 token 是否已登记
	 */
	public Boolean checkToken(String token) {
		// Split on commas without trimming, so "a, b" registers "a" and " b", and "b" then does
		// not match.
		return ConfKit.thirdTokens != null && Arrays.asList(ConfKit.thirdTokens.split(",")).contains(token);
	}

	/**
	 * 签名通过后是否接入：系统 token 或已登记的第三方 token
	 */
	public Boolean configSuc(String token) {
		// token must not be null, since equals is called on it.
		return token.equals(ConfKit.token) || checkToken(token);
	}
}
