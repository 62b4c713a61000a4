package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brivezo.framework.R;
import com.brivezo.util.ResourceUtil;

/**
 * ListView with pull-to-refresh ({@link HeaderPullLayout}) and a "no data" or "network disabled"
 * tip ({@link HeaderNoDataTipLayout}), both as headers.
 */
public class PullRefreshListView extends ListViewImprove {
	protected HeaderNoDataTipLayout mNoDataTipView;
	protected PullHeader mPullHeader;
	protected IOnRefreshListener mOnRefreshListener;

	public PullRefreshListView(Context context) {
		this(context, null);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.listViewStyle);

		mPullHeader = new PullHeader(context);
		addHeaderView(mPullHeader.view, null, false);
		mNoDataTipView = new HeaderNoDataTipLayout(context);
		addHeaderView(mNoDataTipView, null, false);
	}

	public void setIOnRefreshListener(IOnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void showHeaderNoDataTip() {
		mNoDataTipView.showNoDataTip();
	}

	public void showNetworkDisabledTip() {
		mNoDataTipView.showNetworkDisabledTip();
	}

	public void hideHeaderNoDataTip() {
		mNoDataTipView.hideNoDataTip();
	}

	/**
	 * Call when a refresh is done; hides the pull header.
	 */
	public void onRefreshComplete() {
		mPullHeader.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPullHeader.onTouchEvent(this, event) && mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The pull header and its touch handling, also used by {@link PullRefreshLoadMoreListView}.
	 * The states are those of {@link PullRefreshExpandableListView}: the header is hidden above
	 * the list by a negative top padding and follows half the finger distance once the list is
	 * at its top.
	 */
	static class PullHeader {
		private static final int DONE = 0;
		private static final int REFRESHING = 1;
		private static final int RELEASE_TO_REFRESH = 3;
		private static final int PULL_TO_REFRESH = 4;
		private static final int RATIO = 2;

		final HeaderPullLayout view;
		private final int mHeight;
		private int state = DONE;
		/** Y where the pull started; -1 until the list is at its top. */
		private int startY = -1;

		PullHeader(Context context) {
			mHeight = ResourceUtil.dimen2px(context, R.dimen.lib_core_pull_refresh_header_height);
			view = new HeaderPullLayout(context);
			view.setHeight(mHeight);
			view.setPullPadding(0, -mHeight, 0, 0);
		}

		/**
		 * Follows a touch event of the list. Returns true when a release starts a refresh; the
		 * header then stays in the refreshing state until onRefreshComplete.
		 */
		boolean onTouchEvent(ListView lv, MotionEvent event) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (startY < 0) {
					View firstChild = lv.getChildAt(0);
					if (lv.getFirstVisiblePosition() == 0 && firstChild != null && firstChild.getTop() == 0) {
						startY = y;
					}
				} else if (state != REFRESHING) {
					int pull = (y - startY) / RATIO;
					int newState = pull >= mHeight ? RELEASE_TO_REFRESH : pull > 0 ? PULL_TO_REFRESH : DONE;
					if (newState != state) {
						if (newState == RELEASE_TO_REFRESH) {
							view.setReleaseToRefreshState();
						} else if (newState == PULL_TO_REFRESH) {
							view.setPullToRefreshState(state == RELEASE_TO_REFRESH);
						} else {
							view.setDoneState();
						}
						state = newState;
					}
					if (state != DONE) {
						// Keeps the header in view, so the list does not scroll while pulling.
						lv.setSelection(0);
					}
					view.setPullPadding(0, Math.max(pull, 0) - mHeight, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				startY = -1;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					view.setPullPadding(0, 0, 0, 0);
					view.setRefreshingState();
					return true;
				} else if (state == PULL_TO_REFRESH) {
					onRefreshComplete();
				}
				break;
			}
			return false;
		}

		void onRefreshComplete() {
			state = DONE;
			view.setPullPadding(0, -mHeight, 0, 0);
			view.setDoneState();
		}
	}
}
