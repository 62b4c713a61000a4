/*
 * The bitmap arrives in a SoftReference, so get() may return null.
 */
package com.brivezo.net.async;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 图片加载完成的回调
 */
public interface IOnImageFetchedListener {
	void updateImage(String token, String urlKey, SoftReference<Bitmap> bitmap);
}
