/*
 * Base for expandable list adapters that adds only image loading, through its own
 * FetchImageHelper; the constructor's context is not kept.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

/**
 * Expandable adapter base with image loading; see {@link AbstractExpandableBaseAdapter}.
 */
public abstract class KExpandableAdapter extends BaseExpandableListAdapter {
	private FetchImageHelper mFetchImageHelper = new FetchImageHelper();

	public KExpandableAdapter(Context context) {
	}

	protected void loadImage(ImageView iv, String url) {
		mFetchImageHelper.loadImage(iv, url);
	}

	protected void loadImage(ImageView iv, String url, int outWidth, int outHeight) {
		mFetchImageHelper.loadImage(iv, url, outWidth, outHeight);
	}
}
