/*
 * Thin wrapper over android.util.Base64: encoding emits one unwrapped line, and decoding uses
 * default flags.
 */
package com.cmcc.datiba.utils.encrypt;

/**
 * Base64编码（标准字母表，不换行），由android.util.Base64完成
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
