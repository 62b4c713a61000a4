/*
 * Draws the normal image, then paints a state-dependent shade color over everything outside a
 * circle centered in the view, and optionally a stroked ring just inside that circle. Both colors
 * come from color state lists read from XML attributes and are resolved against the current
 * drawable state on every draw. Pressing invalidates the view so the colors are resolved again for
 * the pressed state.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;

public class CircleImageView extends ImageView {

	/**
	 * Fill outside the circle; when unset, the shade resolves to transparent.
	 */
	private ColorStateList mShadeColors;
	/**
	 * Ring color; when unset, no ring is drawn at all.
	 */
	private ColorStateList mBorderColors;
	/**
	 * Defaults to 2dp when the attribute is missing; also used as the paint's stroke width.
	 */
	private float mBorderWidth;
	private float mBorderPadding;
	
	private Path mPath = new Path();
	private Paint mShadePaint = new Paint();
	private Paint mBorderPaint = new Paint();
	
    public CircleImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyle){
    	TypedArray typedArray = context.obtainStyledAttributes(attrs, 
                R.styleable.CircleImageView, defStyle, 0);
        mShadeColors = typedArray.getColorStateList(R.styleable.CircleImageView_shadeColor);
        mBorderColors = typedArray.getColorStateList(R.styleable.CircleImageView_borderColor);
        // The stroke width is fixed here, so a later change to mBorderWidth does not reach the
        // paint.
        mBorderWidth = typedArray.getDimension(R.styleable.CircleImageView_borderWidth, ResourceUtil.dp2px(context, 2));
        mBorderPadding = typedArray.getDimension(R.styleable.CircleImageView_borderPadding, 0);
        typedArray.recycle();
        
        mShadePaint.setAntiAlias(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        // Relative padding
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        
        // Actual width & height
        int vwidth = getWidth();
        int vheight = getHeight();
        
        // Maximum width
        int width = vwidth - paddingLeft - paddingRight;
        
        // Circle center & radius
        float centerX = 1.0f * vwidth / 2;
        float centerY = 1.0f * vheight / 2;
        float radius = 1.0f * width / 2;
        
        canvas.save();
		mPath.reset();
		// INVERSE_WINDING fills everything outside the circle, so the shade masks the image's
		// corners and leaves the circle clear.
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
		mPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
		
		mShadePaint.setColor(getShadeColorByState());
		canvas.drawPath(mPath, mShadePaint);
		
		if(mBorderColors != null){
			// A stroke is centered on its path. With radius 40, padding 0 and width 2, the ring is
			// drawn at 38 and covers 37 to 39, staying inside the shaded edge.
			float radiusBorder = radius - mBorderPadding - mBorderWidth;
			mBorderPaint.setColor(getBorderColorByState());
			canvas.drawCircle(centerX, centerY, radiusBorder, mBorderPaint);
		}
		canvas.restore();
	}
    
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Forces a redraw so getDrawableState() picks up the pressed state for both colors.
        invalidate();
    }
    
	private int getShadeColorByState() {
		int color;
		if (mShadeColors != null) {
			// Falls back to transparent when no entry in the state list matches the current state.
			color = mShadeColors.getColorForState(getDrawableState(), getColor(R.color.transparent));
			
			Log.e("test", "********color: " + color);
		} else {
			color = getColor(R.color.transparent);
		}
		
		return color;
	}
	
	private int getBorderColorByState() {
		int color;
		if (mBorderColors != null) {
			color = mBorderColors.getColorForState(getDrawableState(), getColor(R.color.transparent));
			
			Log.e("test", "********color: " + color);
		} else {
			color = getColor(R.color.transparent);
		}
		
		return color;
	}
	
	/**
	 * Shared lookup that both color getters use for their transparent fallback.
	 */
	private int getColor(int colorId){
		return ResourceUtil.getColor(getContext(), colorId);
	}
}
