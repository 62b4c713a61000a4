/*
 * Abstract page with a shared header. onCreate inflates the layout that the subclass returns,
 * finds the header and search views in it, wires their clicks and starts with the search bar
 * hidden. Every onResume redraws the city name and login state, so changes made in
 * ChooseCityActivity or LoginActivity show up on return. Logout and search pass through
 * performLogout and performSearch, which subclasses may extend.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.LoginManager;
import com.brivezo.util.TextUtil;

/**
 * 一般带有返回按钮、顶部搜索栏、城市、用户信息的页面
 * 
 */
public abstract class ActivityBaseCommonHeader extends ActivityBase {

	protected Button btnSearch;// 搜索按钮
	protected EditText edtSearch;// 搜索框
	protected RelativeLayout layRoot, layHeaderBar;
	private RelativeLayout laySearch;
	private Button btnChooseCity, btnLogin, btnLogout;
	private TextView tvUserName;

	// region【初始化界面】
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass layout must contain every id looked up below; a missing one leaves a null
		// view, and the setOnClickListener calls then throw NullPointerException.
		setContentView(initContentView());
		layRoot = (RelativeLayout)findViewById(R.id.lay_root);
		layHeaderBar = (RelativeLayout) findViewById(R.id.lay_header_bar);

		btnChooseCity = (Button) findViewById(R.id.btn_choose_city);
		btnChooseCity.setOnClickListener(mClickedChooseCity);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(mClickedLogin);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(mClickedLogout);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);

		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		edtSearch = (EditText) findViewById(R.id.edt_search);
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(mClickedSearch);
		
		// Subclasses that want search call showSearchBar after super.onCreate.
		hideSearchBar();
	}
	
	protected abstract int initContentView();

	/**
	 * Not attached in this class; subclasses set it on their own back buttons.
	 */
	protected View.OnClickListener mDefaultBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UIController.finishActivity(ActivityBaseCommonHeader.this);
		}
	};

	private View.OnClickListener mClickedChooseCity = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityCtrl.gotoActivitySimple(mContext, ChooseCityActivity.class);
		}
	};
	private View.OnClickListener mClickedLogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityCtrl.gotoActivitySimple(mContext, LoginActivity.class);
		}
	};
	private View.OnClickListener mClickedLogout = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			performLogout();
		}
	};

	/**
	 * 执行注销<br>
	 * 子类可覆盖此方法以追加操作
	 */
	protected void performLogout() {
		// setupUserInfo runs after logout, so the header switches to the logged-out buttons right
		// away.
		toastShort("注销成功!");
		LoginManager.logout();
		setupUserInfo();
	}

	private View.OnClickListener mClickedSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyword is passed on untrimmed; only an empty value, as judged by
			// TextUtil.isEmpty, stops the search.
			String keyword = edtSearch.getText().toString();
			if (TextUtil.isEmpty(keyword))
				toastShort("请输入关键字");
			else
				performSearch(keyword);
		}
	};

	/**
	 * 执行搜索<br>
	 * 子类可覆盖此方法追加行为
	 * 
	 * @param keyword
	 *            关键字
	 */
	protected void performSearch(String keyword) {
		// Default does nothing; a subclass that shows the search bar must override this method to
		// act on the keyword.
		return;
	}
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
		btnChooseCity.setText(MovieApp.getSelectedCityName());
		if (MovieApp.isLogin()) {
			// INVISIBLE rather than GONE keeps each view's space, so the header layout does not
			// shift when the login state changes.
			btnLogin.setVisibility(View.INVISIBLE);
			btnLogout.setVisibility(View.VISIBLE);
			tvUserName.setVisibility(View.VISIBLE);
			tvUserName.setText(MovieApp.getNickName());
		} else {
			btnLogin.setVisibility(View.VISIBLE);
			btnLogout.setVisibility(View.INVISIBLE);
			tvUserName.setVisibility(View.INVISIBLE);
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
	
	/** 显示搜索栏 */
	protected void showSearchBar() {
		laySearch.setVisibility(View.VISIBLE);
	}
	
	/** 隐藏搜索栏 */
	protected void hideSearchBar() {
		// INVISIBLE keeps the bar's space reserved, like the login buttons.
		laySearch.setVisibility(View.INVISIBLE);
	}
	// endregion
}
