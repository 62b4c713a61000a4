package com.brivezo.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Hosts one WebView. A URL given before the view exists is loaded when it is made.
 */
public class FragmentWebView extends BaseFragment {
	private WebView mWebView;
	private String mPendingUrl;

	public FragmentWebView() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mWebView = new WebView(getActivity());
		if (mPendingUrl != null) {
			mWebView.loadUrl(mPendingUrl);
			mPendingUrl = null;
		}
		return mWebView;
	}

	public void loadUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
		} else {
			mPendingUrl = url;
		}
	}

	public WebView getWebView() {
		return mWebView;
	}
}
