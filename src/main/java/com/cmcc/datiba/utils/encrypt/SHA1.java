/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and returns 40 lowercase hex characters.
 */
package com.cmcc.datiba.utils.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1摘要，结果为小写十六进制字符串
 */
public class SHA1 {

	public static String digest(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] bytes = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so -1
				// becomes ff and 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support SHA-1 and UTF-8, so these are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
