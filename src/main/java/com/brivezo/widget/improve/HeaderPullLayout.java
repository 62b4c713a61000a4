/*
 * Builds the header of a pull-to-refresh list: it inflates a layout holding a status text, a
 * progress bar and an arrow, and switches them between pull, release-to-refresh, refreshing and
 * done states. The constructor runs init, which inflates the views and creates the two arrow
 * rotations, so the state setters can be used from then on. Each state setter does nothing while
 * mHide is set by hidePullRefreshHeader. Each one picks its hint from mPullStatusHints by the
 * fixed index 0, 1 or 2, and falls back to the built-in array when that field is null. The other
 * setters restyle the inflated views directly.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.framework.R;

/**
 * 为 {@link PullRefreshListView} 提供自定义布局功能。
 */
public class HeaderPullLayout extends LinearLayout {

    /**
     * 标识下拉状态
     */
    private static final int INDEX_PULL_STATUS_PULL = 0;
    /**
     * 标识可放开进行刷新的状态
     */
    private static final int INDEX_PULL_STATUS_RELEASE_TO_REFRESH = 1;
    /**
     * 标识加载中
     */
    private static final int INDEX_PULL_STATUS_REFRESHING = 2;
    /**
     * 默认的下拉时的提示语
     */
    private static final int[] PULL_STATUS_HINTS = { R.string.pull_refresh_pull_label, R.string.pull_refresh_release_to_refresh,
            R.string.pull_refresh_refreshing };
    
    protected RelativeLayout mPullHeaderLayout;
    protected ProgressBar mPullProgressBar;
    protected View mPullHeaderView;
    protected TextView mPullStateTextView;
    protected ImageView mPullArrowImageView;
    /**
     * Turns the arrow from 0 to -180 degrees around its centre when the header enters the release
     * state; reverseAnimation turns it back.
     */
    protected RotateAnimation animation;
    protected RotateAnimation reverseAnimation;
    /**
     * When true, every state setter skips all view updates.
     */
    protected boolean mHide;
    /**
     * String resource ids read by the INDEX_ constants, so the array needs at least three entries
     * or the state setters throw ArrayIndexOutOfBoundsException.
     */
    protected int[] mPullStatusHints;
    
    public HeaderPullLayout(Context context) {
        super(context);
        
        // init is protected and runs inside the constructor, so a subclass override executes
        // before that subclass's own field initialisers.
        init(context);
    }
    
    /**
     * 初始化入口
     * 
     * @param context
     */
    protected void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent and then attached by addView below, which gives it this
        // LinearLayout's default layout params.
        mPullHeaderView = inflater.inflate(R.layout.lib_core_pull_refresh_header, null);
        mPullHeaderLayout = (RelativeLayout) mPullHeaderView.findViewById(R.id.lay_pull_header);
        mPullStateTextView = (TextView) mPullHeaderView.findViewById(R.id.tv_pull_state);
        mPullProgressBar = (ProgressBar) mPullHeaderView.findViewById(R.id.pull_progress_bar);
        mPullArrowImageView = (ImageView) mPullHeaderView.findViewById(R.id.iv_pull_arrow);

        // 加载动画
        initAnimations();
        
        // Holds the shared static array itself until setPullStatusHint replaces the reference.
        mPullStatusHints = PULL_STATUS_HINTS;
        
        addView(mPullHeaderView);
    }

    protected void initAnimations() {
        // setFillAfter keeps the arrow at -180 degrees after the 250 ms turn, so it stays flipped
        // for as long as the release state lasts; the reverse turn takes 200 ms.
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
    }

    // ----------------------------------------
    // Custom Methods
    // ----------------------------------------
    /**
     * 隐藏默认的 PullHeader， 可自定义实现
     */
    public void hidePullRefreshHeader() {
        // The views become INVISIBLE rather than GONE, so the header keeps its space.
        mHide = true;
        mPullStateTextView.setVisibility(View.INVISIBLE);
        mPullProgressBar.setVisibility(View.INVISIBLE);
        mPullArrowImageView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 显示默认的 PullHeader
     */
    public void showPullRefreshHeader() {
        // Only clears the flag; the views stay invisible until a state setter changes their
        // visibility again.
        mHide = false;
    }
    
    /**
     * 设置 header 的三个状态显示语，按照顺序：下拉状态、可释放到刷新状态、加载状态
     * 
     * @param status 提示语
     */
    public void setPullStatusHint(int[] status) {
        // Passing null is allowed, because the setters then use the defaults; otherwise the ids
        // must be in the order pull, release, refreshing.
        mPullStatusHints = status;
    }

    /**
     * 设置 Header 的高度，单位为 px
     * 
     * @param height
     */
    public void setHeight(int height) {
        // LayoutParams here is LinearLayout.LayoutParams, inherited by this class. It is set on
        // the inner header layout, not on this view, and the width is always match-parent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        mPullHeaderLayout.setLayoutParams(params);
        requestLayout();
        invalidate();
    }

    /**
     * 设置 Header Padding 值，单位为 px
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setPullPadding(int left, int top, int right, int bottom) {
        // The padding goes on this outer layout, around the inflated header.
        setPadding(left, top, right, bottom);
    }
    
    /**
     * 设置顶部 Header 的背景色
     * 
     * @param res
     *            背景资源 Id
     */
    public void setHeaderBackground(int res) {
        mPullHeaderLayout.setBackgroundResource(res);
    }
    
    /**
     * 设置顶部 Header 的提示文字的颜色
     * 
     * @param color
     */
    public void setHeaderTextColor(int color) {
        mPullStateTextView.setTextColor(color);
    }
    
    /**
     * 设置中间箭头的 Drawable
     * 
     * @param resId
     */
    public void setHeaderPullArrow(int resId) {
        mPullArrowImageView.setImageResource(resId);
    }
    
    /**
     * 设置下拉刷新以可松开放开立即刷新状态
     */
    public void setReleaseToRefreshState() {
        if (!mHide) {
            mPullArrowImageView.setVisibility(View.VISIBLE);
            mPullProgressBar.setVisibility(View.GONE);
            mPullStateTextView.setVisibility(View.VISIBLE);
            // Clears any running rotation and then starts the flip to -180 degrees, so repeated
            // calls restart it from 0.
            mPullArrowImageView.clearAnimation();
            mPullArrowImageView.startAnimation(animation);
            
            // A null hint array falls back to the built-in hints; the same pattern appears in
            // every state setter.
            int[] statusHints = mPullStatusHints == null ? PULL_STATUS_HINTS : mPullStatusHints;
            mPullStateTextView.setText(statusHints[INDEX_PULL_STATUS_RELEASE_TO_REFRESH]);
        }
    }

    /**
     * 设置下拉刷新以下拉状态
     * 
     * @param isBack
     *            是否需要箭头反转
     */
    public void setPullToRefreshState(boolean isBack) {
        if (!mHide) {
            mPullProgressBar.setVisibility(View.GONE);
            mPullStateTextView.setVisibility(View.VISIBLE);
            // Clearing drops the fill-after rotation, so when isBack is false the arrow shows
            // unturned at once.
            mPullArrowImageView.clearAnimation();
            mPullArrowImageView.setVisibility(View.VISIBLE);

            int[] pullStatusHints = mPullStatusHints == null ? PULL_STATUS_HINTS : mPullStatusHints;
            // isBack turns the arrow from -180 back to 0 with the reverse animation; both branches
            // show the same pull hint.
            if (isBack) {
                mPullArrowImageView.clearAnimation();
                mPullArrowImageView.startAnimation(reverseAnimation);
                mPullStateTextView.setText(pullStatusHints[INDEX_PULL_STATUS_PULL]);
            } else {
                mPullStateTextView.setText(pullStatusHints[INDEX_PULL_STATUS_PULL]);
            }
        }
    }

    /**
     * 设置下拉刷新以加载状态
     */
    public void setRefreshingState() {
        if (!mHide) {
            // Shows the progress bar and removes the arrow; the text keeps whatever visibility the
            // previous state gave it.
            mPullProgressBar.setVisibility(View.VISIBLE);
            mPullArrowImageView.clearAnimation();
            mPullArrowImageView.setVisibility(View.GONE);
            
            int[] statusHints = mPullStatusHints == null ? PULL_STATUS_HINTS : mPullStatusHints;
            mPullStateTextView.setText(statusHints[INDEX_PULL_STATUS_REFRESHING]);
        }
    }

    /**
     * 设置下拉刷新以复原初始状态
     */
    public void setDoneState() {
        if (!mHide) {
            mPullProgressBar.setVisibility(View.GONE);
            // Resets the arrow's rotation but leaves its visibility as it was, and puts the text
            // back to the pull hint.
            mPullArrowImageView.clearAnimation();
            
            int[] statusHints = mPullStatusHints == null ? PULL_STATUS_HINTS : mPullStatusHints;
            mPullStateTextView.setText(statusHints[INDEX_PULL_STATUS_PULL]);
        }
    }
    
    /**
     * 设置默认 Header 的提示文字的大小。
     * 
     * @param size
     *            文字大小，单位 px
     */
    public void setTextSize(int size) {
        // COMPLEX_UNIT_PX treats the size as raw pixels, with no sp scaling.
        mPullStateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 可在子类自定义 header，并在此方法 addHeaderView(extraHeaderView) 添加到 ListView 中
     * 
     * @param extraHeaderView 需要添加的自定义的 headerView
     */
    public void setExtraHeaderView(View extraHeaderView) {
        
    }
}
