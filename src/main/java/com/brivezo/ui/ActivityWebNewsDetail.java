/*
 * Shows a news web page inside a web fragment, with the title taken from the item in the intent.
 * The page load and the text size are set in onResume, so both are applied again on every resume.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.app.FragmentWebView;
import com.brivezo.model.News;

/**
 * 资讯详情
 * 
 */
public class ActivityWebNewsDetail extends ActivityBaseCommonTextHeader {

	private News news;

	private TextView tvTitle1;

	private FragmentWebView fragmentWebView;

	@Override
	protected int initContentView() {
		return R.layout.activity_web_newsdetail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		news = (News) getIntent().getSerializableExtra("extra_news");
		tvTitle1 = (TextView) findViewById(R.id.tv_title1);
		tvTitle1.setText(news.getTitle());
		findViewById(R.id.btn_back).setOnClickListener(mDefaultBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		fragmentWebView = (FragmentWebView) mManager.findFragmentById(R.id.web_fragment);
		fragmentWebView.loadUrl(news.getNewsUrl());
		fragmentWebView.getWebView().requestFocus();
		WebSettings webSettings = fragmentWebView.getWebView().getSettings();

		int width = getScreenWidth();
		int height = getScreenHeight();
		int widthDp = px2dp(width);
		int heightDp = px2dp(height);
		// Compares screen area in dp with 1000×840. For example, 1920×1080 px at density 1.5 is
		// 1280×720 dp, or 921,600, so text is set larger; at density 2 it is 960×540, or 518,400,
		// so text stays normal.
		if (widthDp * heightDp > (1000 * 840)) {
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
		} else {
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		}
	}

	/**
	 * 将像素值转换为dp值
	 * 
	 * @param pxValue
	 * @return
	 */
	public int px2dp(int pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value, e.g. 1081 / 1.5 = 720.67,
		// plus 0.5, gives 721.
		return (int) (pxValue / scale + 0.5f);
	}
}
