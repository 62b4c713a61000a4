/*
 * Moves a view along a Bezier path by translating its transformation matrix each frame. The
 * constructors only store start and end values with their types. initialize resolves them to pixel
 * points and derives the control points. applyTransformation then evaluates the quadratic or cubic
 * curve, chosen through setQuadraticPath, at the interpolated time.
 */
package com.brivezo.anim;

import android.graphics.PointF;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 支持通过贝塞尔曲线的动画，包含二阶贝塞尔曲线和三阶贝塞尔曲线
 */
public class BezierPathAnimation extends Animation {

	private int mFromXType = Animation.ABSOLUTE;
	private int mToXType = Animation.ABSOLUTE;

	private int mFromYType = Animation.ABSOLUTE;
	private int mToYType = Animation.ABSOLUTE;
	private float mFromXValue = 0.0f;
	private float mToXValue = 0.0f;

	private float mFromYValue = 0.0f;
	private float mToYValue = 0.0f;

	private PointF mStartPoint = new PointF();
	private PointF mEndPoint = new PointF();

	private PointF mControl1 = new PointF();// start -> control1
	private PointF mControl2 = new PointF();// end   -> control2

	/**
	 * Defaults to the quadratic curve; setQuadraticPath(false) switches to the cubic one, which
	 * also uses mControl2.
	 */
	private boolean isQuadraticPath = true;
	
	public BezierPathAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		mFromXValue = fromXDelta;
		mToXValue = toXDelta;

		mFromYValue = fromYDelta;
		mToYValue = toYDelta;

		mFromXType = Animation.ABSOLUTE;
		mToXType = Animation.ABSOLUTE;
		mFromYType = Animation.ABSOLUTE;
		mToYType = Animation.ABSOLUTE;
	}

	public BezierPathAnimation(int fromXType, float fromXValue, int toXType,
			float toXValue, int fromYType, float fromYValue, int toYType,
			float toYValue) {

		mFromXValue = fromXValue;
		mToXValue = toXValue;
		mFromYValue = fromYValue;
		mToYValue = toYValue;

		mFromXType = fromXType;
		mToXType = toXType;
		mFromYType = fromYType;
		mToYType = toYType;
	}

    @Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		float startX = 0;
		float startY = 0;

		float endX = 0;
		float endY = 0;

		// resolveSize converts each value by its type: ABSOLUTE keeps it as pixels, while the
		// relative types multiply it by the view's or the parent's size.
		startX = resolveSize(mFromXType, mFromXValue, width, parentWidth);
		startY = resolveSize(mFromYType, mFromYValue, height, parentHeight);
		mStartPoint = new PointF(startX, startY);

		endX = resolveSize(mToXType, mToXValue, width, parentWidth);
		endY = resolveSize(mToYType, mToYValue, height, parentHeight);
		mEndPoint = new PointF(endX, endY);

		// The first control point sits on the start point, and the second lies halfway between
		// start and end on x, at the end's y; e.g. start (0,0) and end (100,200) give control1
		// (0,0) and control2 (50,200).
		mControl1.set(mStartPoint.x, mStartPoint.y);
		mControl2.set((mEndPoint.x + mStartPoint.x)/2, mEndPoint.y);
	}

    @Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

        PointF p = null;
        if(isQuadraticPath){
        	p = bezier2(interpolatedTime);
        	t.getMatrix().setTranslate(p.x,p.y);
        	
        }else {
        	p = bezier3(interpolatedTime);
        	t.getMatrix().setTranslate(p.x,p.y);
        }
	}
	
	public BezierPathAnimation setQuadraticPath(boolean isQuadraticPath){
		this.isQuadraticPath = isQuadraticPath;
		return this;
	}
	
	/**
	* 二次贝塞尔曲线 x = (1-t)^2*x0 + 2t(1-t)*x1 + t^2*x2 	<br/>
	* y = (1-t)^2*y0 + 2t(1-t)*y1 + t^2*y2	
	*/
	private PointF bezier2(float t) {
		PointF p = new PointF();
		float firstFactor = (1 - t) * (1 - t);
		float secondFactor = 2 * t * (1 - t);
		float thirdFactor = t * t;

		// With control1 equal to start, t = 0.5 for start (0,0) and end (100,200) gives factors
		// 0.25, 0.5 and 0.25, so the point is (25,50).
		p.x = firstFactor * mStartPoint.x + secondFactor * mControl1.x + thirdFactor * mEndPoint.x;
		p.y = firstFactor * mStartPoint.y + secondFactor * mControl1.y + thirdFactor * mEndPoint.y;
		Log.e("test", "bezier, p.x: " + p.x + ", p.y: " + p.y);
		return p;
	}
	
	/**
	* 三次贝塞尔曲线 x = (1-t)^3*x0 + 3t(1-t)^2*x1 + 3t^2(1-t)*x2 + t^3*x3 	<br/>
	* y = (1-t)^3*y0 + 3t(1-t)^2*y1 + 3t^2(1-t)*y2 + t^3*y3	
	*/
	private PointF bezier3(float t) {
		PointF p = new PointF();
		float firstFactor = (1 - t) * (1 - t) * (1 - t);// (1-t)^3
		float secondFactor = 3 * t * (1 - t) * (1 - t);// 3t(1-t)^2
		float thirdFactor = 3 * t * t * (1 - t);// 3t^2(1-t)
		float fourthFactor = t * t * t;// t^3
		
		// For the same points at t = 0.5 the factors are 0.125, 0.375, 0.375 and 0.125, so x =
		// 0.375*50 + 0.125*100 = 31.25 and y = 0.375*200 + 0.125*200 = 100.
		p.x = firstFactor * mStartPoint.x + secondFactor * mControl1.x + thirdFactor * mControl2.x + fourthFactor * mEndPoint.x;
		p.y = firstFactor * mStartPoint.y + secondFactor * mControl1.y + thirdFactor * mControl2.y + fourthFactor * mEndPoint.y;
		Log.e("test", "bezier, p.x: " + p.x + ", p.y: " + p.y);
		return p;
	}
}
