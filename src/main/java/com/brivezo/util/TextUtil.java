/*
 * Text helpers: null-safe emptiness and URL checks, UTF-8 URL encoding, and thin wrappers over
 * Context string lookups and formatting.
 */
package com.brivezo.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文本工具类
 */
public final class TextUtil {

	/**
	 * null或长度为0时返回true，同{@link android.text.TextUtils#isEmpty(CharSequence)}。
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 以UTF-8进行URL编码。
	 */
	public static String encodeUTF8(String str) {
		try {
			// URLEncoder uses form encoding, so a space becomes '+' rather than %20.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so in practice this unencoded fallback is not reached.
			return str;
		}
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static String formatString(Context context, int resId, Object arg) {
		return context.getString(resId, arg);
	}

	public static String formatStrings(Context context, int resId, Object... args) {
		// The varargs array is spread as separate format arguments.
		return context.getString(resId, args);
	}

	/**
	 * 是否以http://或https://开头的完整URL。
	 */
	public static boolean isFullUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}
}
