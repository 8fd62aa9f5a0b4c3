/*
 * Parses a pushed message body into an InMessage by reflection.
 */
package com.ralvovik.wx.util;

import com.ralvovik.wx.message.req.InMessage;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StreamTools {

	/**
	 * 把微信推送的 XML 解析为 InMessage，每个子元素交给同名的 setter，没有 setter 的元素忽略
	 */
	public static InMessage parsingInMessage(InputStream in) throws IOException {
		InMessage im = new InMessage();
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()
					.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Whitespace text between elements is skipped. Each child's text, with any CDATA
				// unwrapped, goes to a public one-String setter of the same name, so Content
				// reaches setContent.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					try {
						InMessage.class.getMethod("set" + node.getNodeName(), String.class).invoke(im, node.getTextContent());
					} catch (NoSuchMethodException e) {
						// 不需要的元素
					}
				}
			}
		} catch (Exception e) {
			// Any parse error or setter failure comes out as an IOException that keeps the cause;
			// elements with no setter, such as CreateTime, are skipped before this point.
			throw new IOException("无法解析微信消息", e);
		}
		return im;
	}
}
