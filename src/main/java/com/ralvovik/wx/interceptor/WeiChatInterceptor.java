/*
 * Intercepts requests under /weixin/index. A GET is the server verification handshake: it checks
 * the signature with the system token, or with a third-party token taken from the first path
 * parameter, and echoes echostr. Any other method is an incoming message, which is
 * signature-checked, parsed from the body and dispatched by MsgType to a handler class named in
 * ConfKit. Handler and config classes are loaded by name and instantiated on each call through
 * reflection, and requests outside this path continue to the action.
 */
package com.ralvovik.wx.interceptor;

import com.jfinal.aop.Interceptor;
import com.jfinal.core.ActionInvocation;
import com.jfinal.core.Controller;
import com.ralvovik.wx.message.MessageHandler;
import com.ralvovik.wx.message.req.InMessage;
import com.ralvovik.wx.message.resp.OutMessage;
import com.ralvovik.wx.pojo.MsgTypes;
import com.ralvovik.wx.util.ConfKit;
import com.ralvovik.wx.util.SignUtil;
import com.ralvovik.wx.util.StreamTools;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.log4j.Logger;

public class WeiChatInterceptor implements Interceptor {

	/**
	 * Reached only through getToken and setToken; intercept reads the path parameter into a local
	 * variable of the same name instead.
	 */
	private String token;
	private static final Logger _log = Logger.getLogger(WeiChatInterceptor.class);

	@Override
	public void intercept(ActionInvocation ai) {
		String actionKey = ai.getActionKey();
		//要求接入链接用 http://wx.example/weixin/index/第三方token
		String token = ai.getController().getPara(0);
		Controller c = ai.getController();
		String actionMethod = c.getRequest().getMethod();

		if (actionKey.startsWith("/weixin/index") && "GET".equalsIgnoreCase(actionMethod)) {
			if (token == null || "".equals(token.trim())) {
				// 使用系统 token
				_log.info("系统微信认证");
				token = ConfKit.token;
			} else {
				// 使用第三方接入时的 token
				_log.info("第三方微信认证：" + token);
				// call returns null when no serverConfigHandler is configured or reflection fails,
				// and that counts as an unknown token, so failure is rendered.
				Boolean boo = (Boolean) call(ConfKit.serverConfigHandler, "checkToken", new Class[] { String.class },
						new Object[] { token });
				if (!Boolean.TRUE.equals(boo)) {
					_log.info("第三方微信认证不存在");
					c.renderText("failure");
					return;
				}
			}
			// 微信加密签名
			String signature = c.getPara("signature");
			// 时间戳
			String timestamp = c.getPara("timestamp");
			// 随机数
			String nonce = c.getPara("nonce");
			// 随机字符串
			String echostr = c.getPara("echostr");

			_log.info("signature=" + signature + ",timestamp=" + timestamp + ",nonce=" + nonce);

			// On a signature mismatch this branch renders nothing and falls through to ai.invoke
			// at the end.
			if (SignUtil.checkSignature(token, signature, timestamp, nonce)) {
				Boolean boo = (Boolean) call(ConfKit.serverConfigHandler, "configSuc", new Class[] { String.class },
						new Object[] { token });
				// echostr is echoed back when configSuc accepts the token, or when no handler is set.
				if (boo != null ? boo : !notNull(ConfKit.serverConfigHandler)) {
					c.renderText(echostr);
				} else {
					c.renderText("failure");
				}
				return;
			}
		}else if(actionKey.startsWith("/weixin/index")){
			
			// Non-GET requests are signed with the system token unless a non-blank path token
			// names a registered third party.
			String signToken = ConfKit.token;
			if (notNull(token)) {
				Boolean registered = (Boolean) call(ConfKit.serverConfigHandler, "checkToken", new Class[] { String.class },
						new Object[] { token });
				if (!Boolean.TRUE.equals(registered)) {
					_log.info("第三方微信认证不存在");
					c.renderText("failure");
					return;
				}
				signToken = token;
			}
			// The signature is checked before the body is read, so an unsigned request never
			// reaches a handler.
			if (!SignUtil.checkSignature(signToken, c.getPara("signature"), c.getPara("timestamp"), c.getPara("nonce"))) {
				_log.info("微信消息签名校验失败");
				c.renderText("failure");
				return;
			}
			
			try {
				InMessage im = StreamTools.parsingInMessage(ai.getController().getRequest().getInputStream());
				// Stores the raw path parameter, which is null or blank for the system account.
				im.set_token(token);
				String className = null;
				// 根据MsgType消息类型调用相应的消息处理类
				if (im.getMsgType().equals(MsgTypes.EVENT.getType())) {
					// Message types other than event, text and image leave className null and get
					// an empty response.
					className = ConfKit.eventHandler;
				} else if (im.getMsgType().equals(MsgTypes.TEXT.getType())) {
					className = ConfKit.textHandler;
				} else if (im.getMsgType().equals(MsgTypes.IMAGE.getType())) {
					className = ConfKit.imageHandler;
				}
				if (notNull(className)) {
					String xml = process(className, im);
					if (xml != null && !xml.trim().equals("")) {
						ai.getController().renderText(xml);
						return;
					}
				}
				//如果没有对应的处理类，则直接返回空
				ai.getController().renderNull();
				// Returns without ai.invoke, so the controller action never runs for a parsed
				// message.
				return;
			} catch (IOException e) {
				// Any reflection or I/O failure is only printed, and control then falls through to
				// ai.invoke.
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
		
		ai.invoke();
	}

	/**
	 * 消息处理回调封装
	 * @param className
	 * @param im
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	private String process(String className, InMessage im) throws InstantiationException, IllegalAccessException, ClassNotFoundException,
			SecurityException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
		// 获得相应的消息处理类后要判断异常情况，现在没有处理
		MessageHandler handler = (MessageHandler) Class.forName(className).newInstance();
		// A fresh handler instance is made for each message, so no handler state carries over
		// between messages.
		Method method = handler.getClass().getMethod("process", InMessage.class);
		OutMessage resp = (OutMessage) method.invoke(handler, im);
		if (resp == null) {
			// 不需要回复
			return null;
		} else {
			// 设置回复时间，并交换收发双方
			resp.setCreateTime(System.currentTimeMillis() / 1000);
			// Swaps the parties, so a message from user U to account A gets a reply from A to U;
			// createTime is in seconds.
			resp.setFromUserName(im.getToUserName());
			resp.setToUserName(im.getFromUserName());
			String xml = resp.toXml();
			_log.info("返回微信：" + xml);
			return xml;
		}
	}

	/**
	 * Returns the invoked method's result, or null when className is blank or any reflective step
	 * fails; it makes a new instance on each call.
	 */
	private Object call(String className, String methodName, Class<?>[] paraTypes, Object[] objs) {
		if (notNull(className)) {
			try {
				Object handler = Class.forName(className).newInstance();
				Method method = handler.getClass().getMethod(methodName, paraTypes);
				return method.invoke(handler, objs);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Treats null, empty and whitespace-only strings as absent.
	 */
	private boolean notNull(String value) {
		if (value != null && !"".equals(value.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * Prints a random 30-character alphanumeric string.
	 */
	public static void main(String[] args) {

		System.out.println(RandomStringUtils.randomAlphanumeric(30));
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
