/*
 * Starts the real back end on a free port in a daemon thread and waits until it answers. It then
 * sends signed handshakes and XML messages to /weixin/index and checks the exact bodies. A path
 * segment after index, such as /thirdPartyToken1, carries a third-party token. The tests change
 * and restore ConfKit's shared static fields, and they capture System.out for
 * WeiChatInterceptor.main.
 */
package com.ralvovik.wx;

import static org.junit.Assert.*;

import com.ralvovik.wx.interceptor.WeiChatInterceptor;
import com.ralvovik.wx.util.ConfKit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The back end started by WeiXinConfig.main with the shipped weixin.properties, asked as WeChat asks.
 */
public class BackEndTest {

	// signed with the system token and with thirdPartyToken1: sha1 of the sorted token, timestamp and nonce
	private static final String SYSTEM = "?timestamp=1700000000&nonce=n1&signature=53f94151f16110cecee5d7f98df600bd3b54cf35";
	private static final String THIRD = "?timestamp=1700000000&nonce=n1&signature=0b189a5edfd83930bcbf8ce1bbf7520ee27a259e";

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Binding port 0 finds a free port; the socket is then closed so the back end can bind
		// that port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Thread server = new Thread(() -> WeiXinConfig.main(new String[] { String.valueOf(port) }));
		// A daemon thread, so the server thread does not keep the JVM alive after the tests.
		server.setDaemon(true);
		server.start();
		base = "http://127.0.0.1:" + port + "/weixin/index";
		// Polls up to 300 times, 100 ms apart, for about 30 seconds; a connection error means the
		// server is not listening yet.
		for (int i = 0; i < 300; i++) {
			try {
				if (http("", null).isEmpty()) // the back end's empty answer, not a connection to itself
					return;
			} catch (IOException e) {
			}
			Thread.sleep(100);
		}
	}

	/**
	 * Sends a GET, or sends xml as the request body when it is given. Returns the whole answer, or
	 * "" for an empty one; a non-2xx status throws IOException.
	 */
	private static String http(String pathAndQuery, String xml) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
		// A 5 second read timeout keeps a stalled answer from hanging the suite.
		conn.setReadTimeout(5000);
		if (xml != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.getOutputStream().write(xml.getBytes("UTF-8"));
		}
		Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	/**
	 * Builds a message the way WeChat pushes one; InMessage has no CreateTime setter, so parsing
	 * ignores that element.
	 */
	private static String message(String type, String element) {
		return "<xml><ToUserName>gh_account</ToUserName><FromUserName>oUser1</FromUserName>"
				+ "<CreateTime>1700000000</CreateTime><MsgType>" + type + "</MsgType>" + element + "</xml>";
	}

	@Test
	public void handshake() throws Exception {
		// A system-signed request echoes echostr. The THIRD signature on the bare path, or no
		// parameters at all, gives an empty body, while an unregistered token in the path gives
		// failure.
		assertEquals("hello", http(SYSTEM + "&echostr=hello", null));
		assertEquals("", http(THIRD + "&echostr=hello", null));
		assertEquals("", http("", null));
		assertEquals("failure", http("/unknownToken" + THIRD + "&echostr=hello", null));
		assertEquals("hello", http("/thirdPartyToken1" + THIRD + "&echostr=hello", null));
		String handler = ConfKit.serverConfigHandler;
		// The running back end reads this shared static field, so it is restored in finally for
		// the other tests.
		ConfKit.serverConfigHandler = ""; // no handler: the system token alone decides
		try {
			assertEquals("hello", http(SYSTEM + "&echostr=hello", null));
		} finally {
			ConfKit.serverConfigHandler = handler;
		}
	}

	@Test
	public void messagesAreAnsweredByTheirHandlers() throws Exception {
		String reply = http(SYSTEM, message("text", "<Content><![CDATA[你好]]></Content>"));
		// The reply's CreateTime is the server clock in seconds, so it is checked to be within a
		// minute of now and then used to build the exact expected reply.
		long sent = Long.parseLong(reply.replaceAll(".*<CreateTime>(\\d+)<.*", "$1"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent) < 60);
		// The reply swaps the addresses, so the request's FromUserName becomes the reply's
		// ToUserName.
		assertEquals("<xml><ToUserName><![CDATA[oUser1]]></ToUserName><FromUserName><![CDATA[gh_account]]></FromUserName>"
				+ "<CreateTime>" + sent + "</CreateTime><MsgType><![CDATA[text]]></MsgType><Content><![CDATA[你好]]></Content>"
				+ "</xml>", reply);
		reply = http(SYSTEM, message("image", "<PicUrl>http://img.example/1.jpg</PicUrl>"));
		assertTrue(reply, reply.contains("<Content><![CDATA[http://img.example/1.jpg]]></Content>"));
		// A third-party token path with its own signature gets the same kind of answer as the
		// system token.
		reply = http("/thirdPartyToken1" + THIRD, message("event", "<Event>subscribe</Event>"));
		assertTrue(reply, reply.contains("<Content><![CDATA[subscribe]]></Content>"));
	}

	@Test
	public void messagesRefusedOrUnanswered() throws Exception {
		// For messages, a bad signature gives failure, where a handshake gets an empty body.
		assertEquals("failure", http(THIRD, message("text", "<Content>hi</Content>")));
		assertEquals("failure", http("/unknownToken" + THIRD, message("text", "<Content>hi</Content>")));
		// A message type with no handler and a body that is not XML both get an empty answer.
		assertEquals("", http(SYSTEM, message("voice", "<MediaId>m1</MediaId>")));
		assertEquals("", http(SYSTEM, "not xml"));
	}

	@Test
	public void interceptorMainPrintsRandomToken() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		// System.out is swapped only around this call so the printed lines can be matched; the
		// test expects one line of exactly 30 letters and digits.
		WeiChatInterceptor.main(new String[0]);
		System.setOut(out);
		assertTrue(printed.toString(), Pattern.compile("(?m)^[A-Za-z0-9]{30}$").matcher(printed.toString()).find());
	}
}
