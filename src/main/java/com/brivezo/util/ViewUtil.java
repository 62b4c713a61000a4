/*
 * Inflates layouts with or without a parent for layout parameters, and makes a TextView's text
 * look bold through its paint.
 */
package com.brivezo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * View工具类
 */
public final class ViewUtil {

	public static View inflate(Context context, int layoutId) {
		// With a null root, the layout_* attributes on the layout's root element are ignored.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	/**
	 * 以root的布局参数填充，但不添加到root中（供Fragment.onCreateView使用）。
	 */
	public static View inflate(Context context, int layoutId, ViewGroup root) {
		return LayoutInflater.from(context).inflate(layoutId, root, false);
	}

	public static void setTextWeightBold(TextView tv) {
		// Fake bold thickens the strokes of the regular face instead of switching to a bold
		// typeface.
		tv.getPaint().setFakeBoldText(true);
	}
}
