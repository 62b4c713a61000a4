package com.brivezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Shows a bitmap fitted into the view; two fingers zoom it and one finger pans it. A tap without
 * a drag goes to the listener set with setIOnClickViewListener.
 */
public class ScaleView extends View {
	private static final float MAX_SCALE = 4;

	/** The view size. */
	protected int width, height;

	private Bitmap mBitmap;
	/** False keeps the bitmap fitted: no zoom or pan (used for the placeholder). */
	private boolean mScalable = true;
	private final RectF mDstRect = new RectF();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private View.OnClickListener mClickListener;

	private final int mTouchSlop;
	private float mLastX, mLastY;
	private float mDownX, mDownY;
	private float mLastDistance;
	private boolean isMoved;

	public ScaleView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setIOnClickViewListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	public void setImageBitmap(Bitmap bm) {
		setImageBitmap(bm, true);
	}

	/**
	 * @param scalable
	 *            false keeps the bitmap fitted, without zoom or pan
	 */
	public void setImageBitmap(Bitmap bm, boolean scalable) {
		mBitmap = bm;
		mScalable = scalable;
		fitBitmap();
		invalidate();
	}

	/**
	 * The current on-screen rect of the bitmap.
	 */
	public RectF getDstRect() {
		return mDstRect;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		fitBitmap();
	}

	/**
	 * Centres the bitmap, scaled to fit inside the view.
	 */
	private void fitBitmap() {
		if (mBitmap == null || width == 0 || height == 0) {
			mDstRect.setEmpty();
			return;
		}
		float scale = Math.min((float) width / mBitmap.getWidth(), (float) height / mBitmap.getHeight());
		float w = mBitmap.getWidth() * scale;
		float h = mBitmap.getHeight() * scale;
		mDstRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			isMoved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastDistance = distance(event);
			isMoved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Panning goes on with the finger that stays down.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
				isMoved = true;
			}
			if (mScalable && !mDstRect.isEmpty()) {
				if (event.getPointerCount() > 1) {
					float distance = distance(event);
					if (mLastDistance > 0) {
						zoom(distance / mLastDistance, (event.getX(0) + event.getX(1)) / 2,
								(event.getY(0) + event.getY(1)) / 2);
					}
					mLastDistance = distance;
				} else {
					pan(event.getX() - mLastX, event.getY() - mLastY);
					mLastX = event.getX();
					mLastY = event.getY();
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isMoved && mClickListener != null) {
				mClickListener.onClick(this);
			}
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Scales around (px, py), between the fitted size and MAX_SCALE times it.
	 */
	private void zoom(float factor, float px, float py) {
		float fitWidth = Math.min(width, (float) mBitmap.getWidth() * height / mBitmap.getHeight());
		float newWidth = Math.max(fitWidth, Math.min(mDstRect.width() * factor, fitWidth * MAX_SCALE));
		factor = newWidth / mDstRect.width();
		mDstRect.set(px - (px - mDstRect.left) * factor, py - (py - mDstRect.top) * factor,
				px + (mDstRect.right - px) * factor, py + (mDstRect.bottom - py) * factor);
		pan(0, 0);
	}

	/**
	 * Moves the bitmap, keeping it over the view on each axis where it is larger than the view
	 * and centred where it is smaller.
	 */
	private void pan(float dx, float dy) {
		mDstRect.offset(dx, dy);
		mDstRect.offset(limit(mDstRect.left, mDstRect.right, width), limit(mDstRect.top, mDstRect.bottom, height));
	}

	private static float limit(float start, float end, int size) {
		if (end - start <= size) {
			return (size - start - end) / 2;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null && !mBitmap.isRecycled() && !mDstRect.isEmpty()) {
			canvas.drawBitmap(mBitmap, null, mDstRect, mPaint);
		}
	}
}
