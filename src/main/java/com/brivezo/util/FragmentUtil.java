/*
 * Puts a fragment into a container in one replace transaction, committed with state loss allowed,
 * so it does not throw after the host's state has been saved.
 */
package com.brivezo.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment工具类
 */
public final class FragmentUtil {

	/**
	 * 用fragment替换容器中的内容，与BaseFragmentActivity.replaceFragment一样使用commitAllowingStateLoss。
	 */
	public static void replace(FragmentManager fm, int containerId, Fragment fragment, String tag) {
		fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
	}
}
