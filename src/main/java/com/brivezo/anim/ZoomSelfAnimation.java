/*
 * Animates a view's height from one pixel value to another by rewriting its layout params every
 * frame, keeping its width at match-parent.
 */
package com.brivezo.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * View自身的动画效果，动画中View的宽度一直为MatchParent
 */
public class ZoomSelfAnimation extends Animation {
	private static final long DURATION_DEFAULT = 150L;

	private View mView;

	private int mFromDelta;
	private int mToDelta;

	private int mOffset; // mToDelta - mFromDelta;
	
	public ZoomSelfAnimation(View view, int fromDelta, int toDelta) {
		super();

		mView = view;
		mFromDelta = fromDelta;
		mToDelta = toDelta;

		mOffset = mToDelta - mFromDelta;
		
		setDuration(DURATION_DEFAULT);
		// Growing heights decelerate, while shrinking or unchanged ones accelerate; each run lasts
		// 150 ms unless setDuration is called again.
		if (mOffset > 0) {
			setInterpolator(new DecelerateInterpolator());
		} else {
			setInterpolator(new AccelerateInterpolator());
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// E.g. from 100 to 300 at time 0.5 gives 100 + 200*0.5 = 200; the int cast drops any
		// fraction toward zero.
		int newHeight = mFromDelta + (int) (mOffset * interpolatedTime);
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = newHeight;
		mView.setLayoutParams(lp);
		mView.invalidate();
	}
}
