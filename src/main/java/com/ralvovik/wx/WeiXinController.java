/*
 * Answers any request that the global interceptor lets through with an empty body.
 */
package com.ralvovik.wx;

import com.jfinal.core.Controller;

/**
 * /weixin/index，微信请求由 WeiChatInterceptor 处理，放行到这里的请求返回空
 */
public class WeiXinController extends Controller {

	public void index() {
		renderNull();
	}
}
