/*
 * Shows one news item: the item passed in the intent fills the views at once, then a detail
 * request by its id refreshes them when a non-null item comes back. setupView is the only place
 * that copies a News into the views, so both the first data and the refreshed data go through it.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.core.ImageManager;
import com.brivezo.model.News;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.util.AbsInjectView;

/**
 * 资讯详情
 * 
 */
public class ActivityNewsDetail extends ActivityBaseCommonTextHeader implements OnClickListener {

	private News news;

	private Views views;

	@Override
	protected int initContentView() {
		return R.layout.activity_newsdetail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The item arrives serialized under the extra_news key; when it is absent, news stays null
		// and both setupView and searchData do nothing.
		news = (News) getIntent().getSerializableExtra("extra_news");
		views = new Views(this, this);
		setupView();
		searchData();
	}

	private void setupView() {
		if (news != null) {
			views.tvContent.setText(news.getContent());
			ImageManager.loadImage(news.getImageBig(), views.ivPoster);
			views.tvTime.setText(news.getCreateTime());
			views.tvTitle1.setText(news.getTitle());
			views.tvTitle2.setText(news.getTitle());
		}
	}

	/** 获取资讯详情 */
	private void searchData() {
		if (news == null) {
			return;
		}

		// The login-expiry and error callbacks are empty, so on failure the copy from the intent
		// stays on screen.
		Request.NewsQuery.detail(news.getNewsId(), new IOnRespondWrapperListener<News>(){
			@Override
			public void onSuccess(News data) {
				if (data != null) {
					news = data;
					setupView();
				}
			}

			@Override
			public void onLoginExpired(Intent intent) {
			}

			@Override
			public void onError(int code, String msg) {
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			UIController.finishActivity(this);
			break;
		default:
			break;
		}

	}

	class Views extends AbsInjectView {

		@InjectView(R.id.btn_back)
		@Listener(true)
		private Button btnBack;

		@InjectView(R.id.iv_poster)
		private ImageView ivPoster;

		@InjectView(R.id.tv_title1)
		private TextView tvTitle1;

		@InjectView(R.id.tv_editer)
		private TextView tvEditer;

		@InjectView(R.id.tv_time)
		private TextView tvTime;

		@InjectView(R.id.tv_title2)
		private TextView tvTitle2;

		@InjectView(R.id.tv_content)
		private TextView tvContent;

		public Views(Activity activity, OnClickListener listener) {
			super(activity, listener);
		}
	}
}
