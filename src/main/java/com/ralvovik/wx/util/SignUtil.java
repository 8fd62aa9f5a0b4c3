/*
 * Checks the signature WeChat sends with each request.
 */
package com.ralvovik.wx.util;

import com.jfinal.kit.EncryptionKit;

import java.util.Arrays;

public class SignUtil {

	/**
	 * 验证微信签名：token、timestamp、nonce 按字典序排序后拼接，SHA-1 结果与 signature 相同
	 */
	public static boolean checkSignature(String token, String signature, String timestamp, String nonce) {
		if (token == null || signature == null || timestamp == null || nonce == null) {
			return false;
		}
		String[] arr = new String[] { token, timestamp, nonce };
		// Sorting uses String order: token tok, timestamp 1700000000 and nonce n1 join as
		// 1700000000n1tok, because digits sort before letters; the final comparison is
		// case-sensitive.
		Arrays.sort(arr);
		return signature.equals(EncryptionKit.sha1Encrypt(arr[0] + arr[1] + arr[2]));
	}
}
