/*
 * Shows images from a URL in an ImageView through the Universal Image Loader singleton, using the
 * application's shared adapter display options.
 */
package com.brivezo.widget.adapter;

import android.widget.ImageView;

import com.brivezo.app.BrivezoApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FetchImageHelper{

	public void loadImage(ImageView iv, String url) {
		// A null view is skipped, so no load starts.
		if (iv != null) {
			ImageLoader.getInstance().displayImage(url, iv,
					BrivezoApplication.sDisplayOptionsForAdapter);
		}
	}
	
	public void loadImage(ImageView iv, String url, int outWidth,
			int outHeight) {
		if (iv != null) {
			// UIL 1.8.4 takes the target size from the ImageView, whose LayoutParams callers set.
			ImageLoader.getInstance().displayImage(url, iv,
					BrivezoApplication.sDisplayOptionsForAdapter);
		}
	}
}
