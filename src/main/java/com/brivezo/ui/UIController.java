/*
 * Static navigation helpers used across the UI. They start and finish activities with default
 * enter and exit animations. For-result launches mark the intent with
 * EXTRA_START_ACTIVITY_FOR_RESULT and may attach a Bundle. The login screen opens at most once
 * through the static sLaunchedActivityLogin flag, which this class sets but never clears.
 * finishActivitySuccess, finishActivityError and finishActivityCancel set one of the custom
 * negative result codes before finishing. These codes do not collide with Activity.RESULT_OK (-1)
 * or RESULT_CANCELED (0).
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivezo.android.saletv.R;
import com.brivezo.log.Log;

public class UIController {

	private static final String TAG = "ui.Controller";
	
	/**
	 * Request code used by the overloads of startActivityForResult and
	 * startActivityForResultFromFragment that take no explicit code.
	 */
	public static final int REQUEST_CODE = 100;
	/** 选择头像 */
	public static final int REQUEST_CODE_CHOOSE_AVATAR = 101;
	/** 登录 */
	public static final int REQUEST_CODE_LOGIN = 102;
	
	/** 请求成功 */
	public static final int RESULT_CODE_OK = -200;
	/** 请求异常 */
	public static final int RESULT_CODE_ERROR = -400;
	/** 请求取消 */
	public static final int RESULT_CODE_CANCEL = -401;
	
	/** 启动Activity携带值 */
	public static final String EXTRA_START_ACTIVITY_DATA = "com.brivezo.android.start_activity_data";
	/**
	 * Both for-result launchers set this to true on the intent before starting.
	 */
	public static final String EXTRA_START_ACTIVITY_FOR_RESULT = "com.brivezo.android.start_activity_for_result";
	/** 处理结果携带值 */
	public static final String EXTRA_RESULT_DATA = "com.brivezo.android.activity_result";
	
	/**
	 * The fragment launcher stores its Bundle under this key, while the activity launcher uses
	 * EXTRA_START_ACTIVITY_DATA.
	 */
	public static final String FLAG_EXTRA_DATA = "flag_extra_data";
	
	/**
	 * Becomes true once a login launch has not thrown. While it is true, gotoActivityLogin does
	 * nothing.
	 */
	public static boolean sLaunchedActivityLogin = false;		// 标识是否已经启动过登录界面
	
	/** 指定选项卡位置 */
	public static final String EXTRA_TAB_ACTIVITY_INDEX = "extra_tab_activity_index";
	/** 防止跳入登录页面 */
	public static final String EXTRA_PREVENT_LOGIN = "extra_prevent_login";
	
	// 开启Activity动画
	private static final int ANIM_ACTIVITY_START_ENTER_DEFAULT = R.anim.activity_start_enter;
	/**
	 * The two start animations are always applied together by the default launchers.
	 */
	private static final int ANIM_ACTIVITY_START_EXIT_DEFAULT = R.anim.activity_start_exit;
	// 结束Activity动画
	private static final int ANIM_ACTIVITY_FINISH_ENTER_DEFAULT = 0;
	/**
	 * With an enter animation of 0, overridePendingTransition gives the returning screen no
	 * animation while the finishing screen plays its exit animation.
	 */
	private static final int ANIM_ACTIVITY_FINISH_EXIT_DEFAULT = R.anim.activity_finish_exit;

	// 启动Activity
	public static void startActivity(Context context, Intent intent) {
		// overridePendingTransition exists only on Activity, so other contexts start the intent as
		// given with no transition.
		if (context instanceof Activity) {
			startActivity((Activity) context, intent);
		} else {
			context.startActivity(intent);
		}
	}

	public static void startActivity(Activity activity, Intent intent) {
		startActivity(activity, intent, ANIM_ACTIVITY_START_ENTER_DEFAULT, ANIM_ACTIVITY_START_EXIT_DEFAULT);
	}

	public static void startActivity(Activity activity, Intent intent, int enterAnim, int exitAnim) {
		// A null activity is ignored without error.
		if (activity != null) {
			activity.startActivity(intent);

			// When both animations are 0 the override is skipped, so the system's default
			// transition is kept.
			if (enterAnim != 0 || exitAnim != 0) {
				activity.overridePendingTransition(enterAnim, exitAnim);
			}
		}
	}

	public static void startActivityForResult(Activity activity, Intent intent, Bundle data) {
		startActivityForResult(activity, intent, data, REQUEST_CODE);
	}

	/**
	 * This method changes the caller's intent in place by adding the for-result flag and the
	 * optional Bundle.
	 */
	public static void startActivityForResult(Activity activity, Intent intent, Bundle data, int requestCode) {
		intent.putExtra(EXTRA_START_ACTIVITY_FOR_RESULT, true);

		if (data != null) {
			intent.putExtra(EXTRA_START_ACTIVITY_DATA, data);
		}

		activity.startActivityForResult(intent, requestCode);
		// The override must come right after the start call to apply to that transition.
		activity.overridePendingTransition(ANIM_ACTIVITY_START_ENTER_DEFAULT, ANIM_ACTIVITY_START_EXIT_DEFAULT);
	}
	
	public static void startActivityForResultFromFragment(Fragment fragment, Intent intent, Bundle data) {
		startActivityForResultFromFragment(fragment, intent, REQUEST_CODE, data);
	}
	
	public static void startActivityForResultFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle data) {
		intent.putExtra(EXTRA_START_ACTIVITY_FOR_RESULT, true);

		if (data != null) {
			intent.putExtra(FLAG_EXTRA_DATA, data);
		}

		fragment.startActivityForResult(intent, requestCode);
		// The result goes to the fragment's onActivityResult. getActivity() must be non-null here,
		// so the fragment has to be attached.
		fragment.getActivity().overridePendingTransition(ANIM_ACTIVITY_START_ENTER_DEFAULT, ANIM_ACTIVITY_START_EXIT_DEFAULT);
	}

	// 结束Activity
	public static void finishActivity(Activity activity) {
		finishActivity(activity, ANIM_ACTIVITY_FINISH_ENTER_DEFAULT, ANIM_ACTIVITY_FINISH_EXIT_DEFAULT);
	}

	public static void finishActivity(Activity activity, int enterAnim, int exitAnim) {
		if (activity != null) {
			activity.finish();

			if (enterAnim != 0 || exitAnim != 0) {
				activity.overridePendingTransition(enterAnim, exitAnim);
			}
		}
	}
	
	// 返回首页
	public static void returnHomepage(Activity activity) {
		Intent it = new Intent(activity, HomeActivity.class);
		// CLEAR_TOP finishes any activities above an existing HomeActivity in the task instead of
		// stacking a new copy on top.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(it);
	}

	public static void returnHomepage(Activity activity, int enterAnim, int exitAnim) {
		Intent it = new Intent(activity, HomeActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(activity, it, enterAnim, exitAnim);		
	}
	
	public static void returnHomepage(Activity activity, HomeActivity.Tab tab ) {
		// Passing 0 for both animations skips the override, so the system's default transition is
		// used.
		returnHomepage(activity, tab, 0, 0);
	}
	
	public static void returnHomepage(Activity activity, HomeActivity.Tab tab, int enterAnim, int exitAnim) {
		// The tab variants target HomeTabActivity rather than HomeActivity and pass the tab under
		// "extra_tab".
		Intent it = new Intent(activity, HomeTabActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("extra_tab", tab);
		startActivity(activity, it, enterAnim, exitAnim);
	}

	/**
	 * 启动登录界面
	 * @param context
	 */
	public static void gotoActivityLogin(Context context) {
		gotoActivityLogin(context, new Intent());
	}
	
	public static void gotoActivityLogin(Context context, Intent intent) {
		// Login is skipped if it was already launched or if the intent carries EXTRA_PREVENT_LOGIN
		// set to true.
		if (!sLaunchedActivityLogin 
				&& !intent.getBooleanExtra(EXTRA_PREVENT_LOGIN, false)) {
			
			intent.setClass(context, LoginActivity.class);
			try {
				if(context instanceof Activity) {
					// From an Activity, login starts for result with REQUEST_CODE_LOGIN so the
					// caller can react to the outcome. Other contexts need FLAG_ACTIVITY_NEW_TASK
					// to start an activity.
					startActivityForResult((Activity)context, intent, null, REQUEST_CODE_LOGIN);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				
				// Runs only if the start did not throw. After an exception the flag stays false,
				// so a later call tries again.
				sLaunchedActivityLogin = true;
			} catch (Exception e) {
				Log.e(TAG, "gotoActivityLogin(Context) catch exception.", e);
			}
		}
	}
	
	// Activity以成功情况结束，并回传结果参数
	public static void finishActivitySuccess(Activity activity, boolean forResult) {
		// The result code is set only for for-result launches. Finishing then uses the default
		// finish animation.
		if(forResult) {
			activity.setResult(RESULT_CODE_OK);
		}
		finishActivity(activity);
	}
	
	// Activity以出错情况结束
	public static void finishActivityError(Activity activity, boolean forResult) {
		if(forResult) {
			activity.setResult(RESULT_CODE_ERROR);
		}
		finishActivity(activity);
	}
	
	// Activity被取消
	public static void finishActivityCancel(Activity activity, boolean forResult) {
		if(forResult) {
			activity.setResult(RESULT_CODE_CANCEL);
		}
		finishActivity(activity);
	}

}
