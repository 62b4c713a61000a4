package com.brivezo.core;

import com.brivezo.util.DES;

/**
 * DESWrapper.java
 * 使用DES算法对内容进行编解码。<br>
 * 使用{@link DES#encrypt(String, String)}和{@link DES#decrypt(String, String)}
 * @see DES
 */
public class DESWrapper {

	/**
	 * Encipher the context by using DES algorithm.
	 * 
	 * @param sourceString
	 * @return 
	 */
	public static String encrypt(String sourceString) {
		return DES.encrypt(sourceString, Constants.DES_KEY);
	}

	/**
	 * Decipher the context by using DES algorithm.
	 * 
	 * @param encryptString
	 * @return
	 */
	public static String decrypt(String encryptString) {
		return DES.decrypt(encryptString, Constants.DES_KEY);
	}
}
