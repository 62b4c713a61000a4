/*
 * A pass-through display step that leaves the bitmap and the view as they are.
 */
package com.brivezo.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * 一个{@link BitmapDisplayer}的实现类，只返回原始的Bitmap。
 */
public final class FakeBitmapDisplayer implements BitmapDisplayer {

	/**
	 * 该方法实现了对于{@link BitmapDisplayer}接口。将不做任何操作，直接返回相应bitmap对象。
	 */
	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView) {
		// Returns the same instance it was given; the view is neither read nor changed.
		return bitmap;
	}

}
