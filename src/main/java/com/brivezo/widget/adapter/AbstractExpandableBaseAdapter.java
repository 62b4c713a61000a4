/*
 * Base for expandable-list adapters whose groups sit in one list of G and whose children the
 * subclass reads from each group through getChildrenCount(G) and getChild(G, int). Each data
 * change has a plain form that also calls notifyDataSetChanged and a Simple form that only changes
 * the list, so several changes can be batched before one refresh. The image setup helpers pass
 * through to loadImage.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableBaseAdapter<G, C> extends KExpandableAdapter {
	protected List<G> data;
	protected Context mContext;

	public AbstractExpandableBaseAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setData(List<G> data) {
		setDataSimple(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up in the
	 * adapter; null becomes a new empty list.
	 */
	public void setDataSimple(List<G> data) {
		if (data == null) {
			this.data = new ArrayList<G>();
		} else {
			this.data = data;
		}
	}
	
	public void addData(List<G> data) {
		addDataSimple(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Creates the list first if it is still null, for example when setData was never called.
	 */
	public void addDataSimple(List<G> data) {
		if (this.data == null) {
			this.data = new ArrayList<G>();
		}
		CollectionUtil.addAll(this.data, data);
	}

	public void clearData() {
		clearDataSimple();
		notifyDataSetChanged();
	}
	
	public void clearDataSimple() {
		if (data != null) {
			data.clear();
		}
	}

	/**
	 * Never returns null: a missing list is created and stored, so items added to the result are
	 * seen by the adapter.
	 */
	public List<G> getData() {
		if (data == null) {
			data = new ArrayList<G>();
		}
		return data;
	}

	/*-************************** Implement **************************-*/
	@Override
	public int getGroupCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return data == null ? null : data.get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when there is no list; otherwise it looks up the group, so an out-of-range
		// position fails in List.get.
		return data == null ? 0 : getChildrenCount(getGroup(groupPosition));
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return data == null ? null
				: getChild(getGroup(groupPosition), childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their own group only, so the first child of every group
		// has id 0.
		return childPosition;
	}

	/*-******************** 图片加载 ******************-*/
	protected void setupImageView(final ImageView iv, final String url) {
		loadImage(iv, url);
	}

	protected void setupImageView(final ImageView iv, final String url,
			final boolean isFocuseUpdate) {
		loadImage(iv, url);
	}

	protected void setupImageView(final ImageView iv, final String url,
			final int compressSize) {

		loadImage(iv, url);
	}

	protected void setupImageView(ImageView iv, String url, int outWidth,
			int outHeight) {
		loadImage(iv, url, outWidth, outHeight);
	}
	

	/*-**************************  Implemented by subclass **************************-*/
	protected abstract int getChildrenCount(G group);
	protected abstract C getChild(G group, int childPosition);

}
