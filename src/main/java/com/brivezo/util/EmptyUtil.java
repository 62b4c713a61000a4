package com.brivezo.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brivezo.android.saletv.R;

/**
 * <p>AbsListView 默认视图(EmptyView)管理.
 * 
 */
public class EmptyUtil {
	
	/**
	 * 设置EmptyView.
	 * @param view ListView 或 GrideView等列表视图
	 * @param emptyView 默认提示视图
	 */
	public static void setView(AbsListView view, View emptyView){
		view.setEmptyView(emptyView);
	}
	
	/**
	 * 设置默认字符串提示信息.
	 * @param view ListView 或 GrideView等列表视图
	 * @param msg 默认提示信息
	 */
	public static void setMsg(AbsListView view, String msg){
		TextView tv = (TextView) view.getEmptyView();
		tv.setText(msg);
	}
	
	/**
	 * 设置默认字符串提示信息
	 * @param view ListView 或 GrideView等列表视图
	 * @param msg 默认字符串ID
	 */
	public static void setMsg(AbsListView view, int msg){
		TextView tv = (TextView) view.getEmptyView();
		tv.setText(msg);
	}
	
	/**
	 * 设置无数据的默认提示.
	 * @param view ListView 或 GrideView等列表视图
	 */
	public static void setNoData(AbsListView view){
		TextView tv = (TextView) view.getEmptyView();
		tv.setText(R.string.msg_no_data_default);
	}
	
	/**
	 * 设置加载中的默认提示.
	 * @param view ListView 或 GrideView等列表视图
	 */
	public static void resetEmpty(AbsListView view){
		TextView tv = (TextView) view.getEmptyView();
		tv.setText(com.brivezo.framework.R.string.msg_loading_default);
	}

}
