/*
 * Adds the paged load-more footer of the plain list to the pull-to-refresh expandable list. The
 * footer calls onLoadMore, which shows its loading state and forwards to the IOnRefreshListener's
 * loadMore. The caller fetches the data and then calls onRefreshComplete after either a refresh or
 * a load-more. That ends the header and footer loading and hides the footer while there are no
 * groups. setHasMore tells the footer whether another page exists, and addPageNo moves the page
 * counter on.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;

/**
 * {@link PullRefreshExpandableListView} with the paging and load-more footer of
 * {@link LoadMoreListView}. Pages count groups.
 */
public class PullRefreshLoadMoreExpandableListView extends PullRefreshExpandableListView
		implements FooterLoadMoreLayout.IOnLoadMoreListener {
	private static final int DEFAULT_INITIAL_PAGE_NO = 1;

	/**
	 * Created in init with this view as its listener; null until init has run.
	 */
	protected FooterLoadMoreLayout mLoadMoreLayout;
	protected int initialPageNo = DEFAULT_INITIAL_PAGE_NO;
	/**
	 * The page the caller is on; addPageNo is the only method here that changes it.
	 */
	protected int pageNo = DEFAULT_INITIAL_PAGE_NO;

	public PullRefreshLoadMoreExpandableListView(Context context) {
		super(context);
	}

	public PullRefreshLoadMoreExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		mLoadMoreLayout = new FooterLoadMoreLayout(context);
		mLoadMoreLayout.setIOnLoadMoreListener(this);
		// mHeaderFooterTextColor is read from the superclass, so this has to come after
		// super.init.
		mLoadMoreLayout.setLoadMoreTextColor(mHeaderFooterTextColor);
		addFooterView(mLoadMoreLayout);
	}

	public int getInitialPageNo() {
		return initialPageNo;
	}

	public void addPageNo() {
		pageNo++;
	}

	public void setHasMore(boolean hasMore) {
		mLoadMoreLayout.setHasMore(hasMore);
	}

	/**
	 * Also ends the footer's loading; the footer stays hidden while the list has no groups.
	 */
	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		mLoadMoreLayout.onLoadingComplete();
		ExpandableListAdapter adapter = getExpandableListAdapter();
		// A null adapter counts as empty, so before setAdapter the footer is forced hidden as
		// well.
		mLoadMoreLayout.setHideLoadMoreForce(adapter == null || adapter.isEmpty());
	}

	@Override
	public void onLoadMore() {
		// With no listener nobody would ever end the loading state, so the footer is not switched
		// to loading either.
		if (mOnRefreshListener != null) {
			mLoadMoreLayout.loadingMore();
			mOnRefreshListener.loadMore();
		}
	}
}
