/*
 * Android resource and package lookups, plus loading of JSON array config files. readJSONArray
 * picks its source from the cache config type in Configurators. For the source type it reads the
 * class-path resource beside the anchor class. Otherwise it reads assets through readFromAssets,
 * using the application instance. Every failure becomes an empty array. Package lookups log
 * NameNotFoundException and return null.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.log.Log;

import java.io.InputStream;

/**
 * 资源工具类
 */
public final class ResourceUtil {
	private static final String TAG = "util.ResourceUtil";

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.0, so 5px; 10dp gives 15.5, so 15px.
		return (int) (dp * density + 0.5f);
	}

	public static int dimen2px(Context context, int dimenResId) {
		// getDimensionPixelSize rounds to whole pixels, and a non-zero size becomes at least one
		// pixel.
		return context.getResources().getDimensionPixelSize(dimenResId);
	}

	/**
	 * 颜色选择器（color state list）返回其默认颜色。
	 */
	public static int getColor(Context context, int colorResId) {
		return context.getResources().getColor(colorResId);
	}

	/**
	 * 带有meta-data的应用信息；找不到时返回null。
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		try {
			// GET_META_DATA fills metaData, which is otherwise left null.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getApplicationInfo failed.", e);
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAppVersionName failed.", e);
			return null;
		}
	}

	/**
	 * 以UTF-8文本读出assets下的整个文件；读取失败时返回""。
	 */
	public static String readFromAssets(Context context, String fileName) {
		try {
			// Any failure, including a missing asset, is logged and becomes the empty string.
			return Utility.readStream(context.getAssets().open(fileName), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "readFromAssets failed: " + fileName, e);
			return "";
		}
	}

	/**
	 * 读取JSON数组配置文件。缓存配置类型为{@link Configurators#CACHE_CONFIG_TYPE_SRC}时读取anchor类旁边的class-path资源，
	 * 否则读取assets下的同名文件。文件不存在或内容不是JSON数组时返回空数组。
	 */
	public static JSONArray readJSONArray(Class<?> anchor, String name) {
		// If no class-path resource is found the text stays empty. Parsing it then reaches the
		// empty-array fallback, through either a null result or the catch.
		String text = "";
		try {
			if (Configurators.CACHE_CONFIG_TYPE_SRC.equals(Configurators.getCacheConfigType())) {
				InputStream is = anchor.getResourceAsStream(name);
				if (is != null) {
					text = Utility.readStream(is, "UTF-8");
				}
			} else {
				// This branch uses MovieApp.sInstance as its context, so it depends on that static
				// being set.
				text = readFromAssets(MovieApp.sInstance, name);
			}
			JSONArray array = JSON.parseArray(text);
			if (array != null) {
				return array;
			}
		} catch (Exception e) {
			Log.e(TAG, "readJSONArray failed: " + name, e);
		}
		// A new array is returned on each call, so a caller that changes it affects no one else.
		return new JSONArray();
	}
}
