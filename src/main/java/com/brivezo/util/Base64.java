/*
 * Thin wrapper over android.util.Base64 with NO_WRAP, so encoded output carries no line breaks.
 */
package com.brivezo.util;

/**
 * 标准Base64编码（不换行），供{@link DES}使用。
 */
public final class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
	}
}
