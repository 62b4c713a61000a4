/*
 * Wraps fastjson so that callers get null or a sentinel instead of exceptions. Empty input and a
 * null parent object both stop before fastjson is called, so lookups on nested keys can be chained
 * without null checks. parseJSONObject also absorbs malformed text, but parseObject and parseArray
 * guard only against empty strings.
 */
package com.brivezo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson解析工具类。null或空的输入不抛出异常：返回null，parseInt返回{@link #DEFAULT_INT}。
 */
public final class ParseUtil {

	/**
	 * parseInt取不到值时的返回值。不能为0：status为0表示成功，缺少status的响应不能被当作成功。
	 */
	private static final int DEFAULT_INT = -1;

	/**
	 * @return 解析得到的对象；json为null、空或不是JSON对象时返回null
	 */
	public static JSONObject parseJSONObject(String json) {
		if (TextUtil.isEmpty(json)) {
			return null;
		}
		try {
			// Any exception fastjson throws here, for example on malformed text, becomes null.
			return JSON.parseObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject parseJSONObject(JSONObject object, String key) {
		// A null parent returns null, so the result can go straight into the next lookup.
		return object == null ? null : object.getJSONObject(key);
	}

	public static JSONArray parseJSONArray(JSONObject object, String key) {
		return object == null ? null : object.getJSONArray(key);
	}

	/**
	 * 嵌套的对象或数组以JSON文本返回。
	 */
	public static String parseString(JSONObject object, String key) {
		return object == null ? null : object.getString(key);
	}

	/**
	 * @return 键对应的整数；object为null、键不存在或值不是整数时返回{@link #DEFAULT_INT}
	 */
	public static int parseInt(JSONObject object, String key) {
		if (object == null) {
			return DEFAULT_INT;
		}
		try {
			// getInteger gives null for a missing key and throws for a value it cannot turn into
			// an int; both cases end in DEFAULT_INT.
			Integer value = object.getInteger(key);
			return value == null ? DEFAULT_INT : value;
		} catch (Exception e) {
			return DEFAULT_INT;
		}
	}

	/**
	 * json为null或空时返回null；不合法的JSON仍由fastjson抛出异常。
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		// Maps the text onto the given class; the same empty guard applies as in parseArray.
		return TextUtil.isEmpty(json) ? null : JSON.parseObject(json, clazz);
	}

	/**
	 * json为null或空时返回null；不合法的JSON仍由fastjson抛出异常。
	 */
	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		return TextUtil.isEmpty(json) ? null : JSON.parseArray(json, clazz);
	}
}
