package com.brivezo.widget.improve;

/**
 * Callbacks of the pull-refresh and load-more lists.
 */
public interface IOnRefreshListener {
	/**
	 * The list was pulled down and released.
	 */
	void onRefresh();

	/**
	 * The next page is wanted.
	 */
	void loadMore();
}
