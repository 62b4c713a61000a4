package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * {@link LoadMoreListView} with the pull-to-refresh header of {@link PullRefreshListView}.
 */
public class PullRefreshLoadMoreListView extends LoadMoreListView {
	protected PullRefreshListView.PullHeader mPullHeader;

	public PullRefreshLoadMoreListView(Context context) {
		super(context);
	}

	public PullRefreshLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		// Buffered by LoadMoreListView before any other header, so it goes first in the list.
		mPullHeader = new PullRefreshListView.PullHeader(context);
		super.addHeaderView(mPullHeader.view, null, false);
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		mPullHeader.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No pulling while the loading progress shows.
		if (!isLoadingShowing && mPullHeader.onTouchEvent(this, event) && mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
		return super.onTouchEvent(event);
	}
}
