/*
 * Draws a row of five star drawables for a score. The three drawables, the row gravity and the
 * star spacing come from XML attributes, with yellow star drawables as defaults. onMeasure sizes
 * the view to one row plus padding. onDraw clamps and rounds the score to half stars, places the
 * row with Gravity, and draws the stars left to right.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.brivezo.android.saletv.R;

/**
 * A row of five stars for a score out of 10: each star is full, half or empty. The score is
 * rounded to the nearest half star, so 7.6 gives four full stars and 7.4 three and a half.
 */
public class ScoreView extends View {
	private static final int STAR_COUNT = 5;
	private static final float MAX_SCORE = 10;

	private Drawable mFullDrawable;
	private Drawable mHalfDrawable;
	private Drawable mNoneDrawable;
	/** Gravity flags placing the row inside the view. */
	private int mScoreGravity;
	/** Space between two stars, in px. */
	private int mPaddingDrawable;
	private float mScore;

	private final Rect mContainer = new Rect();
	private final Rect mRow = new Rect();

	public ScoreView(Context context) {
		this(context, null);
	}

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreView);
		mFullDrawable = a.getDrawable(R.styleable.ScoreView_fullDrawable);
		mHalfDrawable = a.getDrawable(R.styleable.ScoreView_halfDrawable);
		mNoneDrawable = a.getDrawable(R.styleable.ScoreView_noneDrawable);
		// Without the attribute, the row sits at the left and is centred vertically.
		mScoreGravity = a.getInt(R.styleable.ScoreView_scoreGravity, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mPaddingDrawable = a.getDimensionPixelSize(R.styleable.ScoreView_paddingDrawable, 0);
		a.recycle();

		// Each drawable not given in XML falls back to its bundled yellow star.
		if (mFullDrawable == null) {
			mFullDrawable = context.getResources().getDrawable(R.drawable.ic_star_yellow_full);
		}
		if (mHalfDrawable == null) {
			mHalfDrawable = context.getResources().getDrawable(R.drawable.ic_star_yellow_half);
		}
		if (mNoneDrawable == null) {
			mNoneDrawable = context.getResources().getDrawable(R.drawable.ic_star_yellow_none);
		}
	}

	/**
	 * @param score
	 *            out of 10
	 */
	public void setScore(float score) {
		mScore = score;
		invalidate();
	}

	private int getStarWidth() {
		// Only the full star's intrinsic size is used, so the half and empty stars are drawn at
		// that size.
		return mFullDrawable.getIntrinsicWidth();
	}

	private int getStarHeight() {
		return mFullDrawable.getIntrinsicHeight();
	}

	private int getRowWidth() {
		// For example, stars 20px wide with an 4px gap give 5 × 20 + 4 × 4 = 116px.
		return STAR_COUNT * getStarWidth() + (STAR_COUNT - 1) * mPaddingDrawable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getRowWidth() + getPaddingLeft() + getPaddingRight();
		int height = getStarHeight() + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the wanted size unless an exact or at-most spec limits it.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Number of half stars, 0 to 10.
		int halves = Math.round(Math.max(0, Math.min(mScore, MAX_SCORE)) * STAR_COUNT * 2 / MAX_SCORE);

		// The container is the view minus its padding; the score is first clamped to 0 to 10, then
		// scaled so that 10 points gives 10 halves.
		mContainer.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// Gravity.apply fits the row's size into the container and writes the resulting rect to
		// mRow.
		Gravity.apply(mScoreGravity, getRowWidth(), getStarHeight(), mContainer, mRow);

		int left = mRow.left;
		for (int i = 0; i < STAR_COUNT; i++) {
			Drawable star;
			// Star i is full when the halves reach 2(i + 1), and half when the halves are exactly
			// 2i + 1. For example, a score of 3.0 gives 3 halves: star 0 is full, star 1 is half,
			// and the other three are empty.
			if (halves >= (i + 1) * 2) {
				star = mFullDrawable;
			} else if (halves == i * 2 + 1) {
				star = mHalfDrawable;
			} else {
				star = mNoneDrawable;
			}
			star.setBounds(left, mRow.top, left + getStarWidth(), mRow.top + getStarHeight());
			star.draw(canvas);
			// The gap is added after every star, but no gap follows the last drawn, which matches
			// getRowWidth.
			left += getStarWidth() + mPaddingDrawable;
		}
	}
}
