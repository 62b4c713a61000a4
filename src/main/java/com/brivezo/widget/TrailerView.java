/*
 * Draws a play-button drawable centred over the ImageButton's own content whenever the view is
 * marked playable and has a button drawable. The drawable and an optional fixed size come from XML
 * attributes or from setPlayButton. initPlayButtonBounds fits the button inside the view on the
 * first qualifying draw and caches the bounds until setPlayButton resets them.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.brivezo.framework.R;

/**
 * 可以显示播放按钮的预告片图标View
 *
 */
public class TrailerView extends ImageButton {

    /**
     * 是否可播放
     */
    private boolean isPlayable;
    /**
     * 播放按钮
     */
    private Drawable playButton;
    /**
     * 播放按钮是否已经绑定
     */
    private boolean boundedPlayButton;
    /**
     * 播放按钮宽度
     */
    private int playButtonWidth;
    /**
     * 播放按钮高度
     */
    private int playButtonHeight;

    public TrailerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrailerView);
        playButton = typedArray.getDrawable(R.styleable.TrailerView_playButton);
        // Values of -1 (the default when the attribute is absent) or 0 make initPlayButtonBounds
        // fall back to the drawable's intrinsic size.
        playButtonWidth = typedArray.getDimensionPixelOffset(R.styleable.TrailerView_playButtonWidth, -1);
        playButtonHeight = typedArray.getDimensionPixelOffset(R.styleable.TrailerView_playButtonHeight, -1);
        typedArray.recycle();
    }

    /**
     * Without attributes playButton stays null, so nothing extra is drawn until setPlayButton is
     * called.
     */
    public TrailerView(Context context) {
        super(context);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(playButton != null && isPlayable) {
            // Bounds are worked out on the first draw where the view is playable and has a
            // button, and again after setPlayButton; otherwise they are reused.
            if(!boundedPlayButton) {
                initPlayButtonBounds();
            }
            playButton.draw(canvas);
        }
    }

    private void initPlayButtonBounds() {
        int width = getWidth();
        int height = getHeight();
        int playWidth = 0;
        int playHeight = 0;
        if (playButtonWidth > 0)
            playWidth = playButtonWidth;
        else
            playWidth = playButton.getIntrinsicWidth();
        if (playButtonHeight > 0)
            playHeight = playButtonHeight;
        else
            playHeight = playButton.getIntrinsicHeight();
        // Shrinks the button, keeping its aspect ratio, to fit the view less 10 pixels. For a 110
        // by 60 view and a 200 by 100 button both ratios are 2, so it becomes 100 by 50 at left 5,
        // top 5.
        float rWidth = playWidth * 1.f / (width - 10);
        float rHeight = playHeight * 1.f / (height - 10);
        float max = rWidth > rHeight ? rWidth : rHeight;
        if (max > 1) {
            // Dividing an int by a float here truncates the result back to int.
            playWidth /= max;
            playHeight /= max;
        }
        // Shift binds looser than subtraction, so this is half the leftover width.
        int left = width - playWidth >> 1;
        int top = height - playHeight >> 1;
        playButton.setBounds(left, top, left + playWidth, top + playHeight);
        boundedPlayButton = true;
    }

    /**
     * 设置播放按钮
     */
    public void setPlayButton(int resId) {
        playButton = getResources().getDrawable(resId);
        boundedPlayButton = false;
        invalidate();
        requestLayout();
    }

    /**
     * 设置是否可播放
     */
    public void setPlayable(boolean isPlayable) {
        this.isPlayable = isPlayable;
        invalidate();
        requestLayout();
    }
}
