/*
 * Draws white vertical divider lines between the children of a RadioGroup, at equal fractions of
 * the group's width, spanning its padded height.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.brivezo.android.saletv.R;
import com.brivezo.util.ResourceUtil;

public class DevRadioGroup extends RadioGroup {

	private Paint paint = new Paint();
	
	public DevRadioGroup(Context context) {
		super(context);
		//添加此行可以触发onDraw方法
		this.setWillNotDraw(false);
	}
	
	public DevRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.setWillNotDraw(false);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//获取Button个数
		int count = getChildCount();
		if(count == 0){
			return;
		}
		//获取间隔像素值
		int offset = getWidth() / count;
		
		//间隔分割线
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(ResourceUtil.dimen2px(getContext(), R.dimen.dp_2));
		
		//在每个Button之间按间隔画条纹
		for(int i = 0; i < count - 1; i ++){
			// The loop stops at count - 1, so no line is drawn after the last button.
			canvas.drawLine((i+1) * offset, getPaddingTop(), (i+1) * offset, getHeight() - getPaddingBottom(), paint);
		}
	}	
}
