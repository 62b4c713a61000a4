/*
 * Abstract page whose header only shows text. onCreate inflates the subclass layout and finds the
 * city and user-name labels, and each onResume rewrites them from MovieApp. mDefaultBack is ready
 * for subclasses to attach to a back button.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;

/**
 * 标题栏仅显示用户信息、城市信息等文字信息的页面
 * 
 */
public abstract class ActivityBaseCommonTextHeader extends ActivityBase {

	protected RelativeLayout layRoot, layHeaderBar;
	private TextView tvCity, tvUserName;

	// region【初始化界面】
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide lay_root, lay_header_bar, tv_city and tv_user_name, or the
		// labels stay null and setupUserInfo throws on resume.
		setContentView(initContentView());
		layRoot = (RelativeLayout)findViewById(R.id.lay_root);
		layHeaderBar = (RelativeLayout) findViewById(R.id.lay_header_bar);

		tvCity = (TextView) findViewById(R.id.tv_city);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
	}
	
	protected abstract int initContentView();

	protected View.OnClickListener mDefaultBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UIController.finishActivity(ActivityBaseCommonTextHeader.this);
		}
	};
	// endregion

	// region【交互】
	@Override
	protected void onResume() {
		super.onResume();
		setupUserInfo();
	}

	// endregion

	// region【UI处理】
	/** 更新用户信息显示 */
	private void setupUserInfo() {
		tvCity.setText(MovieApp.getSelectedCityName());
		if (MovieApp.isLogin()) {
			tvUserName.setText(MovieApp.getNickName());
		} else {
			// Shown in place of a nickname while the user is logged out.
			tvUserName.setText("未登录");
		}
	}

	/**
	 * 设置顶部栏背景
	 * 
	 * @param resId
	 *            Drawable id
	 */
	protected void setBackground(int resId) {
		layRoot.setBackgroundResource(resId);
	}
	// endregion
}
