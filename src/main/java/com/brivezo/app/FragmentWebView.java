/*
 * Fragment whose only view is a WebView built in each onCreateView. loadUrl and getWebView use
 * that field, so call them only once the view exists.
 */
package com.brivezo.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Hosts one WebView.
 */
public class FragmentWebView extends BaseFragment {
	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class's returned view is ignored; only the WebView becomes this fragment's
		// view.
		super.onCreateView(inflater, container, savedInstanceState);
		mWebView = new WebView(getActivity());
		return mWebView;
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public WebView getWebView() {
		return mWebView;
	}
}
