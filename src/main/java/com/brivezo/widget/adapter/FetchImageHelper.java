package com.brivezo.widget.adapter;

import android.widget.ImageView;

import com.brivezo.app.BrivezoApplication;
import com.brivezo.universalimageloader.core.ImageLoader;
import com.brivezo.universalimageloader.core.assist.ImageSize;

public class FetchImageHelper{

	/**
	 * A null ImageView is ignored; all images use the shared adapter display options.
	 */
	public void loadImage(ImageView iv, String url) {
		if (iv != null) {
			ImageLoader.getInstance().displayImage(url, iv,
					BrivezoApplication.sDisplayOptionsForAdapter);
		}
	}
	
	public void loadImage(ImageView iv, String url, int outWidth,
			int outHeight) {
		if (iv != null) {
			// Target size in pixels for the loaded image, e.g. 200 x 120.
			ImageSize targetImageSize = new ImageSize(outWidth, outHeight);
			
			ImageLoader.getInstance().displayImage(url, iv,
					BrivezoApplication.sDisplayOptionsForAdapter, targetImageSize, null);
		}
	}
}
