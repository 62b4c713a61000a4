/*
 * Adds paging to AdapterBase. Subclasses draw rows through the two-argument getView, and drawing
 * the last row asks the listener for the next page. The caller tracks the page with getPageNo,
 * addPageNo and resetPageNo, and must call setHasMore(true) after a page arrives to re-arm the
 * trigger.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.widget.adapter.AdapterBase;

public abstract class AdapterLoadMore<T> extends AdapterBase<T>{
	
	private int pageNo = 1;
	/**
	 * Page size for callers to send; the adapter itself only returns it.
	 */
	private int pageCount = 10;
	private boolean hasMore = true;
	private AdapterLoadMoreListener mLoadMoreListener;

	public AdapterLoadMore(Context context) {
		super(context);
	}

	public void setLoadMoreListener(AdapterLoadMoreListener listener){
		mLoadMoreListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int count = getCount()-1;
		if(mLoadMoreListener != null && hasMore && position == count){
			mLoadMoreListener.loadMore();
			// Cleared right after the call, so redrawing the last row while a page is loading does
			// not request it a second time.
			hasMore = false;
		}
		return getView(position, convertView);
	}
	
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void addPageNo() {
		pageNo += 1;
	}
	
	public void resetPageNo() {
		pageNo = 1;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
	public boolean hasMore() {
		return hasMore;
	}
	
	public abstract View getView(int position, View convertView);
	
	public interface AdapterLoadMoreListener{
		public void loadMore();
	}
}
