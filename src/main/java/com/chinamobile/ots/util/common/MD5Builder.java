/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.chinamobile.ots.util.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Builder {

	/**
	 * 返回字符串UTF-8编码的MD5，32位小写十六进制
	 */
	public static String getMD5(String str) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff makes the byte non-negative, so -1 prints as "ff" with no sign.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
