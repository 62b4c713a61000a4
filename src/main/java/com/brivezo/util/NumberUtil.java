/*
 * Parses numbers with the JDK parsers and catches every exception, so callers never see one;
 * convert2Double only delegates to parseDouble.
 */
package com.brivezo.util;

/**
 * 数字解析工具类，null或非法输入时返回0。
 */
public final class NumberUtil {

	public static double parseDouble(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return 0;
		}
	}

	public static double convert2Double(String str) {
		return parseDouble(str);
	}

	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return 0;
		}
	}
}
