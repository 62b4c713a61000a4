/*
 * Extends the expandable list with two extra headers: a pull-to-refresh header that touch gestures
 * drag into view, and a tip header that shows a "no data" or "network disabled" tip, or a loading
 * progress. Caller headers passed to addHeaderView are only buffered; the first setAdapter adds
 * them after the pull header and before the tip header. Add them before that first setAdapter
 * call, because later ones are recorded but never added. The tip and loading height is derived
 * from the list height. Before the list is measured, that height is deferred to the first
 * non-zero-height global layout. Touches move the pull state from 0 to 4 to 3 to 1, and the owner
 * must call onRefreshComplete to return to 0.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListAdapter;

import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PullRefreshExpandableListView extends ExpandableListViewImprove {
	private static final String TAG = "widget.PullRefreshLV";
	
	/**
	 * Header height as a dimension resource; init converts it to pixels into mHeaderHeight.
	 */
	private static final int HEADER_HEIGHT_RES = R.dimen.lib_core_pull_refresh_header_height;
	/**
	 * Full pull-header height in pixels; a top padding of minus this value hides the header above
	 * the list.
	 */
	protected int mHeaderHeight;
	
	/** 处理没有数据时显示的提示 */
	protected HeaderNoDataTipLayout mNoDataTipView;
	/** 头部显示 */
	protected HeaderPullLayout mPullHeaderView;
	
	/** 
	 * 控制是否已经添加过 HeaderView
	 */
	private boolean isAddedHeaderView;
	protected boolean isPullRefreshable;
	/**
	 * Buffered caller headers, in insertion order; calculateHeightParams also sums their heights.
	 */
	private List<FixedView> mHeaderViews = new ArrayList<FixedView>();
	
	protected int mHeaderFooterTextColor;
	protected int mNoDataTipBackground;
	protected int mHeaderArrowResId = -1;
	protected int mHeaderBackground;
	
	// for pull to refresh
	private boolean isRecorded;	// 记录当前是否处于拉扯
	private int startY;	// 按下时Y的坐标
	// 当前的事件状态: 0 done, 1 refreshing, 2 loading, 3 release to refresh, 4 pull to refresh
	protected int state;
	/**
	 * Set on the 4-to-3 transition and passed to setPullToRefreshState when the state drops back
	 * to 4, then cleared, so the header can tell a return from release state.
	 */
	private boolean isBack;	//switch:ReleaseToRefresh(Y) -> PullToRefresh(Y)
	
	/**
	 * Finger travel is divided by this, so a 60 px header needs a 120 px drag before
	 * release-to-refresh.
	 */
	private static final int RATIO = 2;
	
	protected IOnRefreshListener mOnRefreshListener;
	
	/**
	 * Set by showLoadingProgress and cleared by hideLoadingProgress; while true, checkPullUnable
	 * blocks pulling.
	 */
	private boolean isLoadingShowing;
	
	// load listener to deal with two place of show loading progress
	private ViewTreeObserver.OnGlobalLayoutListener mMeasureViewListener = new OnMeasureViewListener();
	
	/**
	 * Once true, the show methods apply a computed height at once instead of deferring it.
	 */
	private boolean invokedOnGlobalLayout;
	
	/**
	 * Deferred requests that the layout listener applies once the list has a height.
	 */
	private boolean needShowNoDataTip;
	private boolean needShowLoading;
	
	/**
	 * Waits for the first layout with a non-zero height, unregisters itself, then applies at most
	 * one deferred request; the no-data tip wins if both flags are set.
	 */
	private class OnMeasureViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			// Zero-height layout passes leave the listener registered for the next pass.
			if(getHeight() != 0) {
				if(getViewTreeObserver().isAlive()) {
					getViewTreeObserver().removeGlobalOnLayoutListener(mMeasureViewListener);
				}
				invokedOnGlobalLayout = true;
				if(needShowNoDataTip) {
					// set no data tip height
					int height = calculateHeightParams();
					mNoDataTipView.setNoDataTipHeight(height);
					needShowNoDataTip = false;
				} else if(needShowLoading) {
					// set loading progress height
					int height = calculateHeightParams();
					// The progress is only made visible here, because showLoadingProgress skipped
					// showing it while the height was unknown.
					mNoDataTipView.showLoadingProgress();
					mNoDataTipView.setLoadingHeight(height);
					needShowLoading = false;
				}
			}
		}
	}

	public PullRefreshExpandableListView(Context context) {
		this(context, null);
	}
	
	public PullRefreshExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.pullRefreshListViewStyle);
	}

	public PullRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	/**
	 * Reads the style attributes, builds the hidden pull header, creates the tip header and
	 * registers the measuring listener.
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshListView, defStyle, 
				R.style.Widget_PullRefreshListView_Default);
		mNoDataTipBackground = a.getResourceId(
				R.styleable.PullRefreshListView_noDataTipBackground, 0);
		mHeaderFooterTextColor = a.getColor(
				R.styleable.PullRefreshListView_headerFooterTextColor, context.getResources().getColor(R.color.white));
		// A default of -1 means no arrow resource, so the header keeps its own arrow.
		mHeaderArrowResId = a.getResourceId(R.styleable.PullRefreshListView_arrowHeaderFlip, -1);
		mHeaderBackground = a.getResourceId(R.styleable.PullRefreshListView_headerBackground, 
				context.getResources().getColor(R.color.transparent));
		a.recycle();
		
		// 头部拉下刷新的View
		mHeaderHeight = ResourceUtil.dimen2px(context, HEADER_HEIGHT_RES);
		mPullHeaderView = new HeaderPullLayout(context);
		mPullHeaderView.setHeaderBackground(mHeaderBackground);
		mPullHeaderView.setHeight(mHeaderHeight);
		if(mHeaderArrowResId != -1) {
			mPullHeaderView.setHeaderPullArrow(mHeaderArrowResId);
		}
		// A negative top padding of the full header height hides it. The next call uses
		// super.addHeaderView so that the pull header skips the buffer and becomes the first
		// header.
		mPullHeaderView.setPullPadding(0, mHeaderHeight * -1, 0, 0);
		mPullHeaderView.invalidate();
		// 将头部添加至ListView中
		super.addHeaderView(mPullHeaderView, null, false);
		
		// 初始化无数据提示的Header
		mNoDataTipView = new HeaderNoDataTipLayout(context);
		state = 0;
		isAddedHeaderView = false;
		invokedOnGlobalLayout = false;
		
		isPullRefreshable = true;
		
		// measure no data layout height
		if(getViewTreeObserver().isAlive()) {
			// The listener removes itself after its first layout with a non-zero height.
			getViewTreeObserver().addOnGlobalLayoutListener(mMeasureViewListener);
		}
		
		// One color is applied to the pull header text, the loading text and the no-data text.
		setHeaderFooterTextColor(mHeaderFooterTextColor);
	}

	/**
	 * Resizes a visible tip or loading view to the new height; a computed height of 0 means the
	 * view is unmeasured and is skipped.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(isShowingLoadingProgress()) {
			int height = calculateHeightParams();
			if(height > 0) {
				mNoDataTipView.setLoadingHeight(height);
			}
		}
		// setup no data tip height
		if(mNoDataTipView.isNoDataTipShowing()) {
			int height = calculateHeightParams();
			if(height > 0) {
				mNoDataTipView.setNoDataTipHeight(height);
			}
		}
	}

	/**
	 * returns true if LoadingView is showing.
	 */
	public boolean isShowingLoadingProgress() {
		return isLoadingShowing;
	}
	
	@Override
	public void addHeaderView(View v) {
		// Only buffers the view; addHeaderViewInOrder adds it later so it sits between the pull
		// header and the tip header.
		addViewIntoHeaders(v, null, true);
	}

	@Override
	public void addHeaderView(View v, Object data,
			boolean isSelectable) {
		addViewIntoHeaders(v, data, isSelectable);
	}
	
	private void addViewIntoHeaders(View v, Object data, boolean isSelectable) {
		if(mHeaderViews == null) {
			mHeaderViews = new ArrayList<FixedView>();
		}
		FixedView fixedView = new FixedView();
		fixedView.view = v;
		fixedView.data = data;
		fixedView.isSelectable = isSelectable;
		mHeaderViews.add(fixedView);
	}
	
	/**
	 * Headers are added only on the first call, because the tip header must precede the adapter
	 * and must not be added twice.
	 */
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// 添加头部视图，无数据时显示
		if(!isAddedHeaderView) {
			addHeaderViewInOrder();
		}
		super.setAdapter(adapter);
	}
	
	/**
	 * Adds the buffered headers in order, then the tip header last, and marks the headers as
	 * added.
	 */
	protected void addHeaderViewInOrder() {
		if(mHeaderViews != null && mHeaderViews.size() > 0) {
			int count = mHeaderViews.size();
			for(int i = 0; i < count; i++) {
				FixedView fixedView = mHeaderViews.get(i);
				if(fixedView != null) {
					super.addHeaderView(fixedView.view, fixedView.data, fixedView.isSelectable);
				}
			}
		}
		super.addHeaderView(mNoDataTipView, null, true);
		isAddedHeaderView = true;
	}
	
	// ================== NoDataTip or Loading Part ==================
	
	/**
	 * 显示没有数据的提示框
	 */
	public void showHeaderNoDataTip() {
		// Shows the tip first, then sizes it. If the list is unmeasured and no layout has run yet,
		// the size is left to the layout listener.
		mNoDataTipView.showNoDataTip();
		
		int height = calculateHeightParams();
		if(height == 0 && !invokedOnGlobalLayout) {
			needShowNoDataTip = true;
		} else {
			mNoDataTipView.setNoDataTipHeight(height);
			needShowNoDataTip = false;
		}
		Log.e("test", "show no data tip: " + height);
	}
	
	/**
	 * 显示设置网络为无效的提示框
	 */
	public void showNetworkDisabledTip() {
		mNoDataTipView.showNetworkDisabledTip();
		
		// Shares needShowNoDataTip with showHeaderNoDataTip, because both tips are sized the same
		// way.
		int height = calculateHeightParams();
		if(height == 0 && !invokedOnGlobalLayout) {
			needShowNoDataTip = true;
		} else {
			mNoDataTipView.setNoDataTipHeight(height);
			needShowNoDataTip = false;
		}
		Log.e("test", "show no network tip: " + height);
	}
	
	public void hideHeaderNoDataTip() {
		mNoDataTipView.hideNoDataTip();
	}
	
	public void setLoadingTextColor(int color) {
		mNoDataTipView.setLoadingTextColor(color);
	}
	
	public void setNetworkDisabledTipClickable(boolean isClickable) {
		mNoDataTipView.setNetworkDisabledTipClickable(isClickable);
	}
	
	public void setNetworkDisabledTip(int resId) {
		mNoDataTipView.setNetworkDisabledTip(resId);
	}
	
	public void setNetworkDisabledTip(String tip) {
		mNoDataTipView.setNetworkDisabledTip(tip);
	}
	
	/**
	 * show loading progress at no data tip layout.
	 */
	public void showLoadingProgress() {
		// The flag is set before measuring, so pulling is blocked at once even when the progress
		// itself is deferred.
		isLoadingShowing = true;
		
		int height = calculateHeightParams();
		if(height == 0 && !invokedOnGlobalLayout) {
			needShowLoading = true;
		} else {
			needShowLoading = false;
			mNoDataTipView.showLoadingProgress();
			mNoDataTipView.setLoadingHeight(height);
		}
	}
	
	/**
	 * Called from changeHeaderViewByState when the state becomes 0 or 1.
	 */
	private void hideLoadingProgress() {
		isLoadingShowing = false;
		mNoDataTipView.dismissLoadingProgress();
	}
	
	/**
	 * Returns list height minus visible buffered headers minus 20, with 300 as the minimum, or 0
	 * when unmeasured. For example, 1000 with visible headers of 200 and 150 gives 630, while 400
	 * with one 200 header gives 180 and so 300. The pull and tip headers are not in mHeaderViews
	 * and are not subtracted.
	 */
	private int calculateHeightParams() {
		int size = 300;
		
		int fixedViewHeight = 0;
		int headersCount = mHeaderViews.size();
		if(headersCount > 0) {
			for(int i = 0; i < headersCount; i++) {
				FixedView headerView = mHeaderViews.get(i);
				if(headerView != null && headerView.view != null && headerView.view.getVisibility() == View.VISIBLE) {
					fixedViewHeight += headerView.view.getMeasuredHeight();
				}
			}
		}
		
		int height = 0;
		int viewHeight = getHeight();
		if(viewHeight > 0) {
			height = viewHeight - fixedViewHeight - 20;
			if(height < size) {
				return size;
			} else {
				return height;
			}
		} else {
			Log.i(TAG, "calculateHeightParams: " + height);
			// 0 tells callers the list has no height yet, so they defer or skip sizing.
			return 0;
		}
	}
	
	// ================== Pull to Refresh Part ==================
	
	public void setPullHeaderBackground(int resId) {
		mPullHeaderView.setHeaderBackground(resId);
	}
	
	public void setPullHeaderTextColor(int color) {
		mPullHeaderView.setHeaderTextColor(color);
	}
	
	public void setNoDataTextColor(int color) {
		mNoDataTipView.setNoDataTextColor(color);
	}
	
	public void setNoDataTip(int resId) {
		mNoDataTipView.setNoDataTip(resId);
	}
	
	public void setNoDataTip(String tip) {
		mNoDataTipView.setNoDataTip(tip);
	}
	
	public void setNoDataTipTextBackground(int resId) {
		mNoDataTipView.setNoDataTipBackground(resId);
	}
	
	/**
	 * 设置头部和脚部大小
	 * @param textSize
	 */
	public void setHeaderFooterTextSize(int textSize) {
		// The same size is applied to the pull header and to the tip view's loading text.
		setPullHeaderTextSize(textSize);
		setLoadingTextSize(textSize);
	}
	
	/**
	 * 设置头部和脚部颜色
	 * @param color
	 */
	public void setHeaderFooterTextColor(int color) {
		setPullHeaderTextColor(color);
		setLoadingTextColor(color);
		setNoDataTextColor(color);
	}
	
	public void setPullHeaderTextSize(int textSize) {
		mPullHeaderView.setTextSize(textSize);
	}
	
	public void setLoadingTextSize(int textSize) {
		mNoDataTipView.setTextSize(textSize);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While loading is shown or pulling is turned off, touches go straight to the list.
		if(checkPullUnable()) {
			return super.onTouchEvent(event);
		}
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			View firstChild = getChildAt(0);
			int firstVisiblePosition = getFirstVisiblePosition();
			// A drag start is recorded only when the list is at its very top, with position 0
			// visible and its top at 0.
			if(firstVisiblePosition == 0 && firstChild != null && firstChild.getTop() == 0 && !isRecorded) {
				isRecorded = true;
				startY = (int) event.getY();	// 获取按下Y
				Log.v(TAG, "ACTION_DOWN, record MotionEvent press position...");
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// not refreshing and not loading
			if(state != 1 && state != 2) {
				// pull to refresh
				if(state == 4) {
					// Released before reaching the threshold, so the header hides again and no
					// refresh starts.
					state = 0;
					changeHeaderViewByState();
					Log.v(TAG, "pull to done state...");
				}
				// release to refresh
				if(state == 3) {
					// Released past the threshold: the header shows refreshing and the listener is
					// called. The state-4 branch above sets 0, never 3, so only one branch runs.
					state = 1;
					changeHeaderViewByState();
					onRefresh();
					Log.v(TAG, "release to done state...");
				}
			}
			// Every release ends the gesture, so the next drag records a new start.
			isRecorded = false;
			isBack = false;
			break;
		}
		
		case MotionEvent.ACTION_MOVE: {
			int tempY = (int) event.getY();
			// 第一个Item首次显示，记录此时的移动的起始Y位置
			if(!isRecorded) {
				// Catches drags that began mid-list and scrolled up to the top, using that point
				// as the start.
				View firstChild = getChildAt(0);
				int firstVisiblePosition = getFirstVisiblePosition();
				if(firstVisiblePosition == 0 && firstChild != null && firstChild.getTop() == 0) {
					Log.v(TAG, "record position when ACTION_MOVE...");
					isRecorded = true;
					startY = tempY;
				}
			}
			
			// 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，
			// 当在上推的时候，列表会同时进行滚动
			if(state == 1 || state == 2 || !isRecorded) {
				break;
			}
			
			// 可以松开刷新了
			if(state == 3) {
				// Keeps the list pinned at its top while the header padding changes.
				setSelection(0);
				
				// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
				if(((tempY - startY) / RATIO < mHeaderHeight)
						&& (tempY - startY) > 0) {
					state = 4;
					changeHeaderViewByState();
					Log.v(TAG, "Pull state: ReleaseToRefresh -> PullToRefresh");
				}
				// 一下子推到顶了
				else if((tempY - startY) <= 0) {
					state = 0;
					changeHeaderViewByState();
					Log.v(TAG, "Pull state: ReleaseToRefresh -> Done");
				}
			}
			// 还没有到达显示松开刷新的时候,DONE或者是PullToRefresh状态
			if(state == 4) {
				setSelection(0);
				// 下拉到可以进入ReleaseToRefresh的状态
				if((tempY - startY) / RATIO >= mHeaderHeight) {
					// With a 60 px header, a drag of 120 px gives 60, which reaches the threshold.
					state = 3;
					isBack = true;
					changeHeaderViewByState();
					Log.v(TAG, "Pull state: Done/PullToRefresh -> ReleaseToRefresh");
				}
				// 上推到顶了
				else if((tempY - startY) <= 0) {
					state = 0;
					changeHeaderViewByState();
					Log.v(TAG, "Pull state: Done/PullToRefresh -> D由DOne或者下拉刷新状态转变到done状态");
				}
			}
			// done状态下
			if(state == 0) {
				// From done, any downward movement starts pulling.
				if((tempY - startY) > 0) {
					state = 4;
					changeHeaderViewByState();
				}
			}
			if(state == 4) {
				// Header height 60 and drag 40 give padding -40, so 20 px of the header show.
				// State 3 below uses the same formula.
				mPullHeaderView.setPullPadding(0, (-1 * mHeaderHeight) + 
						(tempY - startY) / RATIO, 0, 0);
			}
			if(state == 3) {
				mPullHeaderView.setPullPadding(0, (tempY - startY) / RATIO - mHeaderHeight, 0, 0);
			}
			break;
		}
		}
		// Every event is still passed on, so list scrolling and clicks keep working during a pull.
		return super.onTouchEvent(event);
	}
	
	/**
	 * changed pull/release to refresh header view by pull state
	 */
	private void changeHeaderViewByState() {
		// Maps the state to the header's look. Refreshing (1) shows the full header and hides
		// loading; done (0) hides both.
		if(state == 3) {
			mPullHeaderView.setReleaseToRefreshState();
			Log.v(TAG, "Pull state: release to refresh~!");
		} else if(state == 4) {
			mPullHeaderView.setPullToRefreshState(isBack);
			isBack = false;
			Log.v(TAG, "Pull state: pull to refresh~");
		} else if(state == 1) {
			mPullHeaderView.setPullPadding(0, 0, 0, 0);
			mPullHeaderView.setRefreshingState();
			if(isLoadingShowing) {
				hideLoadingProgress();
			}
			Log.v(TAG, "Pull state: refreshing...");
		} else if(state == 0) {
			mPullHeaderView.setPullPadding(0, -1 * mHeaderHeight, 0, 0);
			mPullHeaderView.setDoneState();
			hideLoadingProgress();
			Log.v(TAG, "Pull state: done!");
		}
	}
	
	// 设置刷新监听器
	public void setIOnRefreshListener(IOnRefreshListener l) {
		mOnRefreshListener = l;
	}
	
	// 当刷新完毕时调用
	public void onRefreshComplete() {
		// Must be called by the owner when refreshing ends. Until then, state 1 makes move and
		// release events skip all pull handling.
		state = 0;
		changeHeaderViewByState();
	}
	
	// 刷新函数
	private void onRefresh() {
		// Without a listener nothing is notified, but the state still stays 1 until
		// onRefreshComplete.
		if(mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}
	
	/**
	 * Pulling is blocked while loading progress shows or after setPullRefreshable(false).
	 */
	protected boolean checkPullUnable() {
		return isLoadingShowing || !isPullRefreshable;
	}
	
	public void setPullRefreshable(boolean isPullRefreshable) {
		this.isPullRefreshable = isPullRefreshable;
	}
}
