/*
 * Runs the action calls against WeixinApiStub on loopback, which knows the app from
 * weixin.properties. ConfKit.apiUrl points at the stub, so HttpKit's requests land there. The
 * cache plugin is started by hand because JFinal is not booted. The tests expect tokens and
 * tickets to be cached per app, and an OAuth code to work only once.
 */
package com.ralvovik.wx;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.jfinal.plugin.ehcache.EhCachePlugin;
import com.ralvovik.wx.action.CommonAction;
import com.ralvovik.wx.action.MenuAction;
import com.ralvovik.wx.action.MessageCustomAction;
import com.ralvovik.wx.message.resp.Articles;
import com.ralvovik.wx.pojo.AccessToken;
import com.ralvovik.wx.pojo.Menu;
import com.ralvovik.wx.pojo.OauthAccessToken;
import com.ralvovik.wx.util.ConfKit;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import weixin.WeixinApiStub;

/**
 * The public calls in action/ against the WeChat API stand-in, which knows the shipped app.
 */
public class ActionsTest {

	/**
	 * Shared with the stub, which reads it on every request, so an app added mid-test is known at
	 * once; it is concurrent because the stub reads it on its own server thread.
	 */
	private static final Map<String, String> apps = new ConcurrentHashMap<String, String>();
	private static WeixinApiStub stub;

	@BeforeClass
	public static void start() throws Exception {
		apps.put(ConfKit.AppId, ConfKit.AppSecret);
		// Port 0 lets the stub take any free port, which getUrl then reports.
		stub = new WeixinApiStub(0, apps);
		// Must come before any action call, or the requests would go to the configured host.
		ConfKit.apiUrl = stub.getUrl();
		new EhCachePlugin().start();
	}

	@AfterClass
	public static void stop() {
		stub.stop();
	}

	@Test
	public void accessTokenIsCachedPerApp() {
		AccessToken token = CommonAction.getAccessToken(ConfKit.AppId, ConfKit.AppSecret);
		assertNotNull(token.getToken());
		assertSame(token, CommonAction.getAccessToken(ConfKit.AppId, ConfKit.AppSecret));

		// An app the server does not know gives null, and that null is expected not to be cached:
		// once wxlater is registered, the next call reaches the server and gets a new token.
		assertNull(CommonAction.getAccessToken("wxlater", "secret"));
		apps.put("wxlater", "secret");
		assertNotEquals(token.getToken(), CommonAction.getAccessToken("wxlater", "secret").getToken());
	}

	@Test
	public void jsTicketIsCached() {
		String ticket = CommonAction.getJsToken(ConfKit.AppId, ConfKit.AppSecret);
		assertNotNull(ticket);
		// A second request would get a new random ticket from the stub, so equality shows that the
		// first ticket was cached.
		assertEquals(ticket, CommonAction.getJsToken(ConfKit.AppId, ConfKit.AppSecret));
	}

	@Test
	public void oauthCodeGivesOpenIdOnce() throws Exception {
		HttpURLConnection authorize = (HttpURLConnection) new URL(stub.getUrl() + "/connect/oauth2/authorize?appid="
				+ ConfKit.AppId + "&redirect_uri=http://wx.example/&scope=snsapi_base&state=1&openid=oUser1").openConnection();
		// Redirects are not followed, so the 302's Location header can be read; from
		// ...?code=abc&state=1 the regex keeps abc.
		authorize.setInstanceFollowRedirects(false);
		String code = authorize.getHeaderField("Location").replaceAll(".*code=([^&]+).*", "$1");

		OauthAccessToken token = CommonAction.oauthGetAccessTokenByCode(code);
		assertEquals("oUser1", token.getOpenId());
		assertEquals("snsapi_base", token.getScope());
		// The stub removes a code once it is exchanged, so the second exchange gets errcode 40029,
		// and the result is expected to carry a null openId.
		assertNull(CommonAction.oauthGetAccessTokenByCode(code).getOpenId());
	}

	@Test
	public void createMenu() {
		Menu menu = JSON.parseObject("{'button':[{'name':'News','type':'click','key':'NEWS'},"
				+ "{'name':'More','sub_button':[{'name':'Site','type':'view','url':'http://wx.example/'}]}]}", Menu.class);
		assertTrue(MenuAction.createMenu(menu, ConfKit.AppId, ConfKit.AppSecret));
		// A new Menu has no button list, so the server rejects it and createMenu gives false.
		assertFalse(MenuAction.createMenu(new Menu(), ConfKit.AppId, ConfKit.AppSecret));
	}

	@Test
	public void sendCustomMessages() {
		// sendText and sendNews return text, and success is checked by looking for errcode 0
		// inside it.
		assertTrue(MessageCustomAction.sendText("oUser1", "你好").contains("\"errcode\":0"));
		List<Articles> articles = JSON.parseArray("[{'title':'First','url':'http://wx.example/1'},"
				+ "{'title':'Second','picurl':'http://wx.example/2.jpg'}]", Articles.class);
		// The second article has only a picurl and no url; the stub checks only the first
		// article's title.
		assertTrue(MessageCustomAction.sendNews("oUser1", articles).contains("\"errcode\":0"));
	}
}
