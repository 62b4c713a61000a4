/*
 * Base for the app's fragment-hosting activities. It keeps the same lifecycle logging, foreground
 * tracking and resume-to-pause task list as the plain base activity, and adds fragment helpers.
 * onCreate stores the activity as mContext and the support FragmentManager as mManager.
 * replaceFragment and the getFragmentByTag overloads all go through mManager, so they need
 * onCreate to have run. Tasks added through addAsyncTask after onResume are cancelled in onPause,
 * and the list is emptied on the next onResume.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class BaseFragmentActivity extends FragmentActivity {
    private static final String TAG = "brivezo.BaseFragmentActivity";

    protected Context mContext;
    /**
     * The support FragmentManager used by every fragment helper below; it is null before onCreate.
     */
    protected FragmentManager mManager;
 
    /**
     * Tasks registered since the last onResume. They are cancelled in onPause but removed only
     * when onResume clears the list.
     */
    private List<RequestTask<?, ?>> mQueryTask = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass() + " onCreate");
        mContext = this;
        mManager = getSupportFragmentManager();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, getClass() + " onResume");
        // These static fields are also written by the plain base activity, so whichever activity
        // resumed or paused last sets them.
        BrivezoApplication.sAppForeground = true;
        BrivezoApplication.sCurrentActivity = getClass();
        resetQueryTasks();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.w(TAG, getClass() + " onPause");
        BrivezoApplication.sAppForeground = false;

        Utility.hideSoftInputWindow(this);
        Progress.dismissProgress();
        // cancelQueryTasks is public here, so other code can cancel this activity's tasks early.
        // The list still keeps them until the next onResume.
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
    public void cancelQueryTasks(){
    	int count = CollectionUtil.size(mQueryTask);
    	for(int i=0; i< count; i++){
    		// No state check comes before cancel(true), and a task registered twice is cancelled
    		// twice.
    		mQueryTask.get(i).cancel(true);
    	}
    }
    
	public void addAsyncTask(@SuppressWarnings("unchecked") RequestTask<?,?>... asyncTasks) {
		// Null entries are skipped. The array itself must not be null, because its length is read
		// directly.
		for (int i = 0; i < asyncTasks.length; i++) {
			RequestTask<?, ?> task = asyncTasks[i];
			if (task != null) {
				mQueryTask.add(task);
			}
		}
	}
	
	protected void replaceFragment(int containerViewId,Fragment fragment){
		// A null fragment is ignored. commitAllowingStateLoss lets the replace go through even
		// after the state was saved, but the change can then be lost if the activity is recreated.
		if(fragment != null){
			FragmentTransaction ft = mManager.beginTransaction();
			ft.replace(containerViewId, fragment);
			ft.commitAllowingStateLoss();
		}
	}
	
	protected Fragment getFragmentByTag(@StringRes int resId){
		// Resolves the string resource and uses its text as the tag.
		return getFragmentByTag(TextUtil.getString(this, resId));
	}
	
	protected Fragment getFragmentByTag(String tag){
		return mManager.findFragmentByTag(tag);
	}
	
	protected <T> T getFragmentByTag(Object tag, Class<T> t){
		// Returns null when either argument is null. Otherwise the tag's toString() is the lookup
		// key, and the cast is unchecked, so a wrong class shows up only where the caller uses the
		// result.
		if(tag != null && t != null)
			return (T)mManager.findFragmentByTag(tag.toString());
		return null;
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
