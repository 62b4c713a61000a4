/*
 * Base for the app's activities. It logs lifecycle callbacks and publishes foreground state and
 * the current activity class to static fields of BrivezoApplication. It also owns a list of
 * request tasks tied to the visible period: subclasses register tasks through addAsyncTask after
 * onResume, onPause cancels them, and the next onResume clears the list. The toolbox helpers
 * forward to utility classes with mContext, which is set in onCreate, so they need onCreate to
 * have run.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.net.async.RequestTask;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
    private static final String TAG = "brivezo.BaseActivity";

    /**
     * Holds this activity once onCreate has run; it is null before that.
     */
    protected Context mContext;
 
    /**
     * Tasks registered since the last onResume. Entries are cancelled in onPause but only removed
     * at the next onResume.
     */
    private List<RequestTask<?, ?>> mQueryTask = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass() + " onCreate");
        mContext = this;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, getClass() + " onResume");
        // These static fields are shared by every activity extending this class, so the one that
        // resumed or paused last decides their values.
        BrivezoApplication.sAppForeground = true;
        BrivezoApplication.sCurrentActivity = getClass();

        // Clearing here drops the tasks from the previous visible period, which onPause has
        // already cancelled.
        resetQueryTasks();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, getClass() + " onPause");
        BrivezoApplication.sAppForeground = false;
    	
        // Hides the soft keyboard and dismisses the shared progress indicator before the
        // registered tasks are cancelled.
        Utility.hideSoftInputWindow(this);
        Progress.dismissProgress();
                
        cancelQueryTasks();
    }
 
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, getClass() + " onNewIntent...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, getClass() + " onDestroy");
    }
     
    // 重置查询，进入前台时，调用
    private void resetQueryTasks(){
    	if (mQueryTask == null) {
			mQueryTask = new ArrayList<>();
		}
		mQueryTask.clear();
    }
    
    // 当进入后台时，取消查询
    private void cancelQueryTasks(){
    	int count = CollectionUtil.size(mQueryTask);
    	// Each task gets cancel(true) with no check of its state first; the list keeps the tasks
    	// until the next reset.
    	for(int i=0; i< count; i++){
    		mQueryTask.get(i).cancel(true);
    	}
    }
    
	/**
	 * 需要在进入后台时被取消的异步任务。<br>
	 * 
	 * <b>注意请在onResume中重置任务，在onPause中会取消这些任务</b>
	 */
	public void addAsyncTask(@SuppressWarnings("unchecked") RequestTask<?,?>... asyncTasks) {
		// Null entries are skipped. A task passed twice is stored twice and cancelled twice.
		for (int i = 0; i < asyncTasks.length; i++) {
			RequestTask<?, ?> task = asyncTasks[i];
			if (task != null) {
				mQueryTask.add(task);
			}
		}
	}
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG, getClass() + " onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, getClass() + " onRestoreInstanceState");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	Log.i(TAG, getClass() + " onActivityResult.");
    }
    
    // -- Toolbox start -- //
    
    protected final String formatString(@StringRes int resId, Object arg) {
    	return TextUtil.formatString(mContext, resId, arg);
    }
    
	protected final String formatStrings(@StringRes int resId, Object... args) {
		return TextUtil.formatStrings(mContext, resId, args);
	}

    // dp 转化成PX值
    protected final int dp2px(int dpValue) {
        return ResourceUtil.dp2px(mContext, dpValue);
    }

    // R.dimen 转化成PX值
    protected final int dimen2px(@DimenRes int resId) {
        return ResourceUtil.dimen2px(mContext, resId);
    }

    protected final Animation loadAnimation(int resId) {
    	return AnimationUtils.loadAnimation(mContext, resId);
    }

    protected final void toastShort(@StringRes int resId){
    	ToastUtil.showShort(mContext, resId);
    }

    protected final void toastShort(String message){
        ToastUtil.showShort(mContext, message);
    }
    
    protected final void toastLong(@StringRes int resId){
    	ToastUtil.showLong(mContext, resId);
    }

    protected final void toastLong(String message){
        ToastUtil.showLong(mContext, message);
    }

    protected final int getScreenWidth(){
        return Configurators.getScreenWidth(mContext);
    }

    protected final int getScreenHeight(){
        return Configurators.getScreenHeight(mContext);
    }

    protected final int getStatusBarHeight(){
        return Configurators.getStatusBarHeight(mContext);
    }
    
    // -- Toolbox end -- //
}
