/*
 * Base for the app's fragments. It logs lifecycle callbacks, records the current fragment class in
 * BrivezoApplication, and ties request tasks and one optional delayed job to the resumed period.
 * onResume clears the task list and, when a positive delay was set through
 * settingExecWhenResumeDelayed, posts a runnable that calls execDelayed after that delay. onPause
 * cancels the registered tasks and removes that runnable. setUserVisibleHint forwards visibility
 * changes to the onVisible and onInvisible hooks.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.log.Log;
import com.brivezo.net.async.RequestTask;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment{
    private static final String TAG = "fragment";
	
    protected Context mContext;
    
    private List<RequestTask<?,?>> mQueryTask = new ArrayList<>();
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// mContext stays null until this point, so helpers that use it need onCreate to have run.
    	mContext = getActivity();
    	
    	Log.i(TAG, getClass() + " onCreate");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	Log.i(TAG, getClass() + " onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	Log.i(TAG, getClass() + " onStart");
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	Log.i(TAG, getClass() + " onStop");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, getClass() + " onActivityCreated");
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	Log.i(TAG, getClass() + " onSaveInstanceState");
    }
    
    @Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
    	Log.i(TAG, getClass() + " onViewStateRestored");
	}
    
    @Override
    public void onResume() {
        super.onResume();
    	Log.i(TAG, getClass() + " onResume");
        BrivezoApplication.sCurrentFragment = getClass();
        resetQueryTasks();
        execDelayedWhenResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Log.w(TAG, getClass() + " onPause");
        
        Utility.hideSoftInputWindow(getActivity());
        Progress.dismissProgress();
        cancelQueryTasks();
        // Removing the runnable keeps execDelayed from running while the fragment is paused, for
        // the case where the pause comes before the delay ends.
        if(mDelayMillsWhenResume > 0 && mTaskRunnable != null){
        	mTaskHandler.removeCallbacks(mTaskRunnable);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.w(TAG, getClass() + " onDestroyView");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, getClass() + " onDestroy");
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, getClass() + " onDetach");
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.w(TAG, getClass() + " setUserVisibleHint, isVisibleToUser: " + isVisibleToUser);
        // Every hint call runs exactly one of the two hooks, even when the visibility value has
        // not changed; both hooks only log unless a subclass overrides them.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }
    
    protected void onVisible() {
        Log.i(TAG, getClass() + " onVisible -----");
    }
    
    protected void onInvisible() {
        Log.i(TAG, getClass() + " onInvisible -----");
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	Log.d(TAG, getClass() + " onHiddenChanged");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.i(TAG, getClass() + " onActivityResult");
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
// Query Task begin ---------------------------------------------------------------
    /**
     * 查询任务在onResume中重置，在onPause中取消。
     */
	// 重置查询，进入前台时，调用
	private void resetQueryTasks(){
    	if (mQueryTask == null) {
			mQueryTask = new ArrayList<>();
		}
		mQueryTask.clear();
    }
    
    // 当进入后台时，取消查询
    protected void cancelQueryTasks(){
    	int count = CollectionUtil.size(mQueryTask);
    	for(int i=0; i< count; i++){
    		RequestTask<?, ?> task = mQueryTask.get(i);
    		// Unlike the activity versions, null entries and tasks already cancelled are skipped
    		// here.
    		if(task != null && !task.isCancelled()){//每次cancel前，检测一次task状态
        		task.cancel(true);
    		}
    	}
    }
    
	protected void addAsyncTask(@SuppressWarnings("unchecked") RequestTask<?,?>... asyncTasks) {
		// A null varargs array is ignored. Null entries are skipped, and a task passed twice is
		// stored twice.
		if(asyncTasks != null){
			for (int i = 0; i < asyncTasks.length; i++) {
				RequestTask<?, ?> task = asyncTasks[i];
				if (task != null) {
					mQueryTask.add(task);
				}
			}
		}
	}
// Query Task end ---------------------------------------------------------------	
	
	// -- Exec tasks from onResume to onPause -- //
	private Runnable mTaskRunnable;
	/**
	 * A value of zero or below means no delayed job; the default of -1 leaves it off.
	 */
	private long mDelayMillsWhenResume = -1;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * execDelayed runs on that thread.
	 */
	private Handler mTaskHandler = new Handler();
	
	/**
	 * 在此方法中执行一些任务
	 */
	protected void execDelayed(){
		
	}
	
	/**
	 * 当显示的时候，执行一些任务
	 * 
	 * @param delayMills
	 *        延迟执行任务，单位毫秒
	 */
	protected void settingExecWhenResumeDelayed(long delayMills){
		// The value is read at the next onResume, so a call made after onResume takes effect only
		// from the following resume.
		mDelayMillsWhenResume = delayMills;
	}
	
	private void execDelayedWhenResume(){
		if(mDelayMillsWhenResume > 0){
			// A new runnable is made on each resume and replaces the field, so onPause removes
			// only the one posted last.
			mTaskRunnable = new Runnable() {
				
				@Override
				public void run() {
					execDelayed();
				}
			};
			mTaskHandler.postDelayed(mTaskRunnable, mDelayMillsWhenResume);
		}
	}
}
