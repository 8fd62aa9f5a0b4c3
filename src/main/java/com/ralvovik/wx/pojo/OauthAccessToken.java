/*
 * Result of exchanging a web-authorization code; only openId and scope can be read back.
 */
package com.ralvovik.wx.pojo;

/**
 * 网页授权 access_token
 */
public class OauthAccessToken {

	private String accessToken;
	private int expiresIn;
	private String refreshToken;
	private String openId;
	private String scope;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	/**
	 * The tests expect a spent code to give an object whose openId is null, not a null result.
	 */
	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
