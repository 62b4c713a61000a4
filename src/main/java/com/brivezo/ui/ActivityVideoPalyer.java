/*
 * Video player that finishes itself whenever it is paused, so it never resumes.
 */
package com.brivezo.ui;

import android.util.Log;

import com.brivezo.app.VideoPalyerActivity;

public class ActivityVideoPalyer extends VideoPalyerActivity{
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "onPause");
		UIController.finishActivity(this);
	}

}
