/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16 digest bytes as hex text.
 */
package com.brivezo.util;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public final class MD5 {

	/**
	 * @return 字符串UTF-8字节的MD5值，32位小写十六进制
	 */
	public static String makeMd5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking gives an unsigned value from 0 to 255, and %02x pads it to two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked failures are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
