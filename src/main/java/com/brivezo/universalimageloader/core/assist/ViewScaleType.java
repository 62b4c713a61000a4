/*
 * Maps an ImageView's scale type onto one of two ways of fitting an image to the view.
 */
package com.brivezo.universalimageloader.core.assist;

import android.widget.ImageView;

/**
 * 显示图片的ImageView的缩放类型
 */
public enum ViewScaleType {
	/**
	 * 以缩放类型“{@link ImageView.ScaleType#CENTER_INSIDE CENTER INSIDE}”缩放图片
	 */
	FIT_INSIDE,
	/**
	 * 以缩放类型“{@link ImageView.ScaleType#CENTER_CROP CENTER CROP}”缩放图片
	 */
	CROP;

	/**
	 * 从指定的ImageView获取相应的缩放类型。无法对应到“FIT_INSIDE”的缩放类型都将被认定为“CROP”。
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// Modes that keep the whole image inside the view give FIT_INSIDE; every other mode,
		// including any unlisted one, gives CROP.
		switch (imageView.getScaleType()) {
		case CENTER_INSIDE:
		case FIT_CENTER:
		case FIT_START:
		case FIT_END:
		case FIT_XY:
			return FIT_INSIDE;
		case MATRIX:
		case CENTER:
		case CENTER_CROP:
		default:
			return CROP;
		}
	}
}
