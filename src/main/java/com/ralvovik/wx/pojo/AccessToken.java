/*
 * Bean for the result of the WeChat token call; only the token value can be read back.
 */
package com.ralvovik.wx.pojo;

/**
 * 普通 access_token
 */
public class AccessToken {

	private String token;
	private int expiresIn;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}
}
