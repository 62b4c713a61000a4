/*
 * Base activity that tags itself with its runtime simple class name, such as "ActivityBuyCoupon".
 * On each resume it makes a UMeng call and fires an "in_"+tag event, and on pause it makes another
 * UMeng call.
 */
package com.brivezo.ui;

import android.view.KeyEvent;

import com.brivezo.app.BaseFragmentActivity;
import com.brivezo.core.UMeng;
import com.brivezo.log.Log;

public class ActivityBase extends BaseFragmentActivity {

	protected final String tag;
	
	public ActivityBase() {
		super();
		tag = getClass().getSimpleName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMeng.resume(this);
		UMeng.event(this, "in_"+tag);
		Log.e(tag,"UMeng event: in_"+tag);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UMeng.pause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			UIController.finishActivity(this);
			// Returning true consumes the back key, so super never sees it and UIController alone
			// closes the page.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
