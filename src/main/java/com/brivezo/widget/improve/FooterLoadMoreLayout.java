package com.brivezo.widget.improve;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.framework.R;

/**
 * List footer: "press to load more", a spinner with "loading…" while loading, or "no more data".
 * A tap asks the listener for more while there is more and nothing is loading.
 */
public class FooterLoadMoreLayout extends LinearLayout implements View.OnClickListener {

	public interface IOnLoadMoreListener {
		void onLoadMore();
	}

	protected View mLoadMoreLayout;
	protected View mProgressView;
	protected TextView mLoadingMoreTextView;
	protected TextView mLoadMoreTextView;

	private IOnLoadMoreListener mOnLoadMoreListener;
	private boolean isHasMore = true;
	private boolean isLoading;
	/**
	 * While true the footer shows nothing, whatever the other state. It starts hidden, until the
	 * list has data.
	 */
	private boolean isHideForce = true;

	public FooterLoadMoreLayout(Context context) {
		super(context);

		View footer = LayoutInflater.from(context).inflate(R.layout.lib_core_pull_refresh_footer_load_more, null);
		mLoadMoreLayout = footer.findViewById(R.id.lay_load_more);
		mProgressView = footer.findViewById(R.id.progress_loading_more);
		mLoadingMoreTextView = (TextView) footer.findViewById(R.id.tv_loading_more);
		mLoadMoreTextView = (TextView) footer.findViewById(R.id.tv_load_more);
		addView(footer);

		mLoadingMoreTextView.setText(R.string.pull_refresh_loading_more);
		mLoadMoreLayout.setOnClickListener(this);
		updateState();
	}

	@Override
	public void onClick(View v) {
		if (isHasMore && !isLoading && mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public void setIOnLoadMoreListener(IOnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void setHideLoadMoreForce(boolean hide) {
		isHideForce = hide;
		updateState();
	}

	/**
	 * Shows the spinner until onLoadingComplete.
	 */
	public void loadingMore() {
		isLoading = true;
		updateState();
	}

	public void onLoadingComplete() {
		isLoading = false;
		updateState();
	}

	public void setHasMore(boolean hasMore) {
		isHasMore = hasMore;
		updateState();
	}

	public boolean isHasMore() {
		return isHasMore;
	}

	/**
	 * Hides the footer until its state next changes.
	 */
	public void hideLoadMoreFooter() {
		mLoadMoreLayout.setVisibility(View.GONE);
	}

	/**
	 * @param px
	 *            text size in px
	 */
	public void setTextSize(int px) {
		mLoadingMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		mLoadMoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	public void setLoadMoreTextColor(int color) {
		mLoadingMoreTextView.setTextColor(color);
		mLoadMoreTextView.setTextColor(color);
	}

	private void updateState() {
		mLoadMoreLayout.setVisibility(isHideForce ? View.GONE : View.VISIBLE);
		mProgressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		mLoadingMoreTextView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		mLoadMoreTextView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		mLoadMoreTextView.setText(isHasMore ? R.string.pull_refresh_press_to_load_more
				: R.string.pull_refresh_no_more_data);
	}
}
