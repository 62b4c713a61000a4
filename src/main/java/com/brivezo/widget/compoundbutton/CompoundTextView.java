/*
 * TextView whose compound drawables can be resized through the buttonWidth and buttonHeight layout
 * attributes. The sizes are read once at inflation. Each drawable then gets bounds of that size,
 * or its own intrinsic size for an unset dimension, before being set back on the view.
 */
package com.brivezo.widget.compoundbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivezo.framework.R;

/**
 * 扩展 TextView
 * 
 * 扩展 CompoundDrawable 大小
 * 
 */
public class CompoundTextView extends TextView {

	private static final int DEFAULT_COMPOUND_WIDTH = -1;
	private static final int DEFAULT_COMPOUND_HEIGHT = -1;
	
	/**
	 * -1 means no size was given, so the drawable's intrinsic size is used.
	 */
	private int drawableWidth = DEFAULT_COMPOUND_WIDTH;
	private int drawableHeight = DEFAULT_COMPOUND_HEIGHT;

	/**
	 * Code-only construction reads no attributes, so both sizes stay -1.
	 */
	public CompoundTextView(Context context) {
		super(context);
	}

	public CompoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeCompoundDrawable(context, attrs);
	}

	public CompoundTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeCompoundDrawable(context, attrs);
	}

	private void initializeCompoundDrawable(Context context, AttributeSet attrs) {
		// Use the styled attributes.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CompoundTextView);
		drawableWidth = array.getDimensionPixelSize(
				R.styleable.CompoundTextView_buttonWidth, DEFAULT_COMPOUND_WIDTH);
		drawableHeight = array.getDimensionPixelSize(
				R.styleable.CompoundTextView_buttonHeight, DEFAULT_COMPOUND_HEIGHT);
		array.recycle();
		// Runs after the super constructor has applied any drawables from XML, so they exist to be
		// resized.
		setCompoundDrawableBounds();
	}
	
	/**
	 * Can be called again after the drawables change; for example, buttonWidth 24px with no height
	 * on a 48x48 drawable gives bounds 0,0,24,48.
	 */
	public void setCompoundDrawableBounds() {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables == null || drawables.length != 4)
			return;
		for (int i = 0, len = drawables.length; i < len; i++) {
			Drawable drawable = drawables[i];
			if (drawable != null) {
				int width = 0, height = 0;
				if (drawableWidth == DEFAULT_COMPOUND_WIDTH
						|| drawableWidth == DEFAULT_COMPOUND_WIDTH)
					width = drawable.getIntrinsicWidth();
				else
					width = drawableWidth;

				if (drawableHeight == DEFAULT_COMPOUND_HEIGHT
						|| drawableHeight == DEFAULT_COMPOUND_HEIGHT)
					height = drawable.getIntrinsicHeight();
				else
					height = drawableHeight;

				drawables[i].setBounds(0, 0, width, height);
			}
		}
		// setCompoundDrawables keeps the bounds set above, unlike the intrinsic-bounds variant.
		setCompoundDrawables(drawables[0], drawables[1], drawables[2],
				drawables[3]);
	}

}
