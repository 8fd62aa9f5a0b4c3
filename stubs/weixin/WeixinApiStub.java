/*
 * Serves on loopback the WeChat API paths the actions call, keeping tokens, tickets and OAuth
 * codes in memory for the apps in the given map.
 */
package weixin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeChat's API server (api.weixin.qq.com), not WeChat itself: it serves on loopback the calls
 * that action/ makes, keeps tokens and OAuth codes in memory and prints what it is sent. Errors are
 * answered as {"errcode":N,"errmsg":"..."}. Run: WeixinApiStub port appid secret [appid secret ...]
 */
public class WeixinApiStub {

	private final Map<String, String> apps;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** OAuth code -> {appid, openid, scope} */
	private final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
	private final HttpServer server;

	public WeixinApiStub(int port, Map<String, String> apps) throws IOException {
		this.apps = apps;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String path = ex.getRequestURI().getPath();
		Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
		String body = in.hasNext() ? in.next() : "";
		JSONObject res = new JSONObject();
		// WeChat shows the user a consent page and knows the user's openid; this redirects at
		// once, with the openid taken from the query.
		if (path.equals("/connect/oauth2/authorize")) {
			// The user agrees: back to redirect_uri with a one-use code for the openid given here.
			String code = newId();
			codes.put(code, new String[] { q.get("appid"), q.get("openid"), q.get("scope") });
			ex.getResponseHeaders().set("Location", q.get("redirect_uri") + "?code=" + code + "&state=" + q.get("state"));
			ex.sendResponseHeaders(302, -1);
			ex.close();
			return;
		} else if (path.equals("/cgi-bin/token") || path.equals("/sns/oauth2/access_token")) {
			String[] grant = path.startsWith("/sns") ? codes.remove(String.valueOf(q.get("code"))) : null;
			if (!q.containsKey("secret") || !q.get("secret").equals(apps.get(q.get("appid")))) {
				error(res, 40125, "invalid appid or appsecret");
			} else if (path.startsWith("/sns") && (grant == null || !grant[0].equals(q.get("appid")))) {
				error(res, 40029, "invalid code");
			} else {
				res.put("access_token", newId());
				res.put("expires_in", 7200);
				tokens.add(res.getString("access_token"));
				if (grant != null) {
					res.put("refresh_token", newId());
					res.put("openid", grant[1]);
					res.put("scope", grant[2]);
				}
			}
		} else if (!tokens.contains(q.get("access_token"))) {
			error(res, 40001, "invalid access_token");
		} else if (path.equals("/cgi-bin/ticket/getticket")) {
			error(res, 0, "ok");
			res.put("ticket", newId());
			res.put("expires_in", 7200);
		} else if (path.equals("/cgi-bin/menu/create") || path.equals("/cgi-bin/message/custom/send")) {
			JSONObject json = body.startsWith("{") ? JSON.parseObject(body) : new JSONObject();
			// what a valid menu or message must hold
			String part = path.endsWith("create") ? "$.button[0].name" : "text".equals(json.get("msgtype"))
					? "$.text.content" : "news".equals(json.get("msgtype")) ? "$.news.articles[0].title" : "$.none";
			if (path.endsWith("send") && json.get("touser") == null) {
				error(res, 40003, "invalid openid");
			} else if (JSONPath.eval(json, part) == null) {
				error(res, 40016, "invalid or empty content");
			} else {
				System.out.println(path + " received: " + body);
				error(res, 0, "ok");
			}
		} else {
			error(res, 48001, "api unauthorized");
		}
		byte[] out = res.toJSONString().getBytes("UTF-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static void error(JSONObject res, int errcode, String errmsg) {
		res.put("errcode", errcode);
		res.put("errmsg", errmsg);
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> apps = new HashMap<String, String>();
		for (int i = 1; i + 1 < args.length; i += 2) {
			apps.put(args[i], args[i + 1]);
		}
		System.out.println("WeChat API stand-in on " + new WeixinApiStub(Integer.parseInt(args[0]), apps).getUrl());
	}
}
