/*
 * Builds a cache file name from the decimal string of the URI's String hash code.
 */
package com.brivezo.universalimageloader.cache.disc.naming;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * 以HashCode生成缓存文件名称的类。
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	/**
	 * 获取指定uri的哈希值并返回对应的文件名称。
	 */
	@Override
	public String generate(String imageUri) {
		// A negative hash yields a name starting with a minus sign, and a null URI throws
		// NullPointerException.
		return String.valueOf(imageUri.hashCode());
	}
}
