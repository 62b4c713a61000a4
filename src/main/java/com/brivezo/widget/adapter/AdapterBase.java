/*
 * Base list adapter over a List<T> that subclasses render in getView. setData replaces the list,
 * addData appends to it and clearData empties it, each followed by notifyDataSetChanged.
 * clearDataSimple leaves the notification to the caller. Each adapter owns a FetchImageHelper for
 * loading images, and the toolbox methods call the utility classes with the adapter's context.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items of type T; the data API is the same as
 * {@link AbstractExpandableBaseAdapter}. Subclasses supply getView.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	protected List<T> data;
	protected Context mContext;
	private FetchImageHelper mFetchImageHelper = new FetchImageHelper();

	public AdapterBase(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy. Null becomes an empty list.
	 */
	public void setData(List<T> data) {
		// Because the list itself is kept, clearing it here also empties the caller's list.
		this.data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		if (this.data == null) {
			// Appending before any setData starts a new list.
			this.data = new ArrayList<T>();
		}
		CollectionUtil.addAll(this.data, data);
		notifyDataSetChanged();
	}

	public void clearData() {
		clearDataSimple();
		notifyDataSetChanged();
	}

	public void clearDataSimple() {
		if (data != null) {
			// This clears in place and sends no notification, so the caller must notify before the
			// list is next drawn.
			data.clear();
		}
	}

	/*-************************** Implement **************************-*/
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * Null when the position is out of range.
	 */
	@Override
	public T getItem(int position) {
		// For example, with 3 items, positions -1 and 3 both give null.
		return data == null || position < 0 || position >= data.size() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow positions, not items.
		return position;
	}

	/*-******************** 图片加载 ******************-*/
	protected void setupImageView(final ImageView iv, final String url) {
		// This does the same as loadImage; it is kept for subclasses that call it.
		loadImage(iv, url);
	}

	protected void setupImageView(ImageView iv, String url, int outWidth,
			int outHeight) {
		loadImage(iv, url, outWidth, outHeight);
	}

	protected void loadImage(ImageView iv, String url) {
		mFetchImageHelper.loadImage(iv, url);
	}

	protected void loadImage(ImageView iv, String url, int outWidth, int outHeight) {
		mFetchImageHelper.loadImage(iv, url, outWidth, outHeight);
	}

	/*-******************** Toolbox ******************-*/
	protected int getColor(@ColorRes int resId) {
		return ResourceUtil.getColor(mContext, resId);
	}

	protected String formatString(@StringRes int resId, Object arg) {
		return TextUtil.formatString(mContext, resId, arg);
	}

	protected void toastLong(String message) {
		ToastUtil.showLong(mContext, message);
	}
}
