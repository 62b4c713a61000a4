/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding. encrypt turns UTF-8 text
 * into cipher bytes through encryptByte and then Base64; decrypt reverses those steps through
 * decryptByte. Both byte helpers build the key from the string and share one fixed IV, so the pair
 * round-trips with the same key. Any failure becomes a RuntimeException in the helpers, and the
 * public methods catch it and return null.
 */
package com.brivezo.util;

import android.util.Log;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * DES 加密解密工具类
 */
public final class DES {
	private static final String TAG = "util.DES";

	/**
	 * The same IV is used in both directions, so decryption matches encryption.
	 */
	private static byte[] _iv = { (byte) 0x01, (byte) 0x02, (byte) 0x03,
			(byte) 0x04, (byte) 0x05, (byte) 0x06, (byte) 0x07, (byte) 0x08 };

	public static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF gives the unsigned byte value, and single digits get a leading
			// zero: 0x0A becomes "0A" and -1 becomes "FF".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase(Locale.getDefault()));
		}
		return sb.toString();
	}

	/**
	 * 生成key
	 */
	static private SecretKeySpec generateKey(String strKey) {
		// Key bytes come from the platform default charset, not an explicit one.
		return new SecretKeySpec(strKey.getBytes(), "DES");
	}

	/**
	 * 加密
	 * 
	 * @param plain
	 *            需要加密数据
	 * @param key
	 *            加密KEY
	 * @return 加密后的Base64数据
	 */
	public static String encrypt(String plain, String key) {
		String base64 = null;
		try {
			byte[] data = plain.getBytes("UTF-8");
			data = encryptByte(data, key);
			// Logs the ciphertext as hex at info level before it is encoded.
			Log.i(TAG, "before Base64:" + parseByte2HexStr(data)); // 调试加密后数据
			base64 = Base64.encode(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return base64;
	}

	/**
	 * 加密
	 * 
	 * @param byteS
	 *            需要加密的数据
	 * @param key
	 *            加密KEY
	 * @return 加密后的Byte[]数据
	 */
	private static byte[] encryptByte(byte[] byteS, String key) {
		IvParameterSpec ivSpec = new IvParameterSpec(_iv);
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, generateKey(key), ivSpec);
			return cipher.doFinal(byteS);
		} catch (Exception e) {
			// Wraps any cipher failure; encrypt catches it and returns null.
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}

	/**
	 * 解密
	 * 
	 * @param encrypt
	 *            Base64格式的加密字符串
	 * @param key
	 *            解密的key
	 * @return 解密后的字符串
	 */
	public static String decrypt(String encrypt, String key) {
		String strDe = null;
		try {
			// A wrong key, corrupt Base64 or bad padding throws inside the try, so null is
			// returned.
			byte[] decryptData = decryptByte(Base64.decode(encrypt), key);
			strDe = new String(decryptData, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDe;
	}

	/**
	 * 解密
	 * 
	 * @param byteD
	 *            待解密的Byte[]
	 * @param key
	 *            解密的key
	 * @return 解密后的Byte[]
	 */
	private static byte[] decryptByte(byte[] byteD, String key) {
		IvParameterSpec ivSpec = new IvParameterSpec(_iv);
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, generateKey(key), ivSpec);
			return cipher.doFinal(byteD);
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}

}
