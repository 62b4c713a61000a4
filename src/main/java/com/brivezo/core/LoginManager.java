/*
 * Holds the single LoginManager, which sends the login request and applies the result. Success
 * sets the global user, saves it with its site, shows a toast, raises three refresh flags and
 * tells the listener true. A null user or an error reports false; on error the progress dialog is
 * dismissed and the user cleared. logout clears the memory and saved user.
 */
package com.brivezo.core;

import android.content.Context;

import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.preference.Preferences;
import com.brivezo.model.User;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.MD5;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;

/**
 * 登录管理器
 */
public final class LoginManager {

	private LoginManager() {
	}

	
	/**
	 * 单例实现的核心类
	 */
	private static class LoginManagerInstance {
		static LoginManager instance = new LoginManager();
	}

	public static LoginManager getInstance() {
		// The holder class is initialized on the first getInstance call, and the JVM creates the
		// instance exactly once.
		return LoginManagerInstance.instance;
	}
	
	public void login(Context context, String phone, String pwd, IOnLoginListener listener) {
		// Hashes the plain password with MD5.makeMd5 and uses the default site constant.
		login(context, phone, MD5.makeMd5(pwd), Constants.SITE_BRIVEZO, listener);
	}
	
	/**
	 * The password goes to the request unchanged, so callers must pass it already hashed as the
	 * server expects.
	 */
	public void login(final Context context, final String phone, String pwd, final int site, final IOnLoginListener listener){
		Request.UserQuery.login(phone, pwd, site, new SimpleOnRespondListener<User>(){
			@Override
			public void onSuccess(User user) {
				// A success response with a null user counts as failure, without a toast.
				if(user != null){
					MovieApp.sUser = user;
					// 缓存用户
					Preferences.saveUserInfo(user,site);
					ToastUtil.showShort(context, R.string.status_login_success);
					processLoginSuccess();
					if(listener != null) {
						listener.onLoginFinished(true);
					}
				} else {
					if(listener != null) {
						listener.onLoginFinished(false);
					}
				}
			}

			@Override
			public void onError(int status, String msg) {
				Progress.dismissProgress();
				ToastUtil.showShort(context, msg);
				MovieApp.sUser = null;
				if(listener != null) {
					listener.onLoginFinished(false);
				}
			}
		});
	}

	/**
	 * Sets flags on MovieApp so the order list, the Kota header and the home list reload after
	 * login.
	 */
	private void processLoginSuccess() {
		// 重新处理订单列表
		MovieApp.sRefreshOrderList = true;
		// 重新刷新影咖头部
		MovieApp.sRefreshKotaHeader = true;
		// 重新刷新主页面列表
		MovieApp.sRefreshHomepagerList = true;
	}

	public static void logout() {
		MovieApp.sUser = null;
		clearUserInfo();
		// Clears the persisted copy too, so the user is not restored from preferences after
		// logout.
		Preferences.clearSavedUserInfo();
	}

	private static void clearUserInfo(){
		//清除缓存
		MovieApp.sUser = null;
	}
	
	/**
	 * 当完成登录事件时调用
	 */
	public interface IOnLoginListener {
		public void onLoginFinished(boolean isLoginSuccess);
	}
}
