/*
 * A ListView with a load-more footer and a header tip view that shows loading, no-data or
 * network-disabled states, sized to fill the rest of the list's height. Headers passed to
 * addHeaderView are queued in mHeaderViews and only handed to the ListView on the first
 * setAdapter, with the tip view added after them. Tip and loading heights come from
 * calculateHeightParams. When the list has not been measured yet, the request is recorded in a
 * flag and applied by a one-shot global-layout listener. The class also keeps a page counter that
 * starts at initialPageNo and forwards footer load-more requests to an IOnRefreshListener. It
 * saves pageNo, the initial page and hasMore across instance-state restore.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

import com.brivezo.framework.R;
import com.brivezo.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有加载更多功能的ListView。 UI状态：
 * <ul>
 * <li>[默认状态] 显示ListView。</li>
 * <li>[显示加载中] 显示ListView，并且该ListView无数据时显示加载中。</li>
 * <li>[提示无数据状态] 显示ListView，并且该ListView无数据时显示无数据<em>提示View</em>。</li>
 * <li>[提示网络不可用状态] 显示ListView，并且该ListView无数据时显示网络不可用提示View。
 * 当该ListView获取数据失败时(可能为网络异常)推荐使用该状态。</li>
 * </ul>
 * <em>提示View{TipView}: 带有文字提示，并且可以自定义。</em>
 */
public class LoadMoreListView extends ListViewImprove implements FooterLoadMoreLayout.IOnLoadMoreListener {
    private static final int DEFAULT_INITIAL_PAGE_NO = 1;
    /**
     * Set once the listener sees a nonzero height; from then on a zero result from
     * calculateHeightParams is applied directly instead of deferred.
     */
    private boolean invokedOnGlobalLayout;
    /**
     * Deferred requests waiting for the first layout; if both are set, the listener applies only
     * the no-data one.
     */
    private boolean needShowNoDataTip;
    private boolean needShowLoading;
    /**
     * HeaderView：无数据提示布局
     */
    protected HeaderNoDataTipLayout mNoDataTipView;
    protected FooterLoadMoreLayout mLoadMoreLayout;
    /**
     * Queued headers; calculateHeightParams also sums their heights.
     */
    protected List<FixedView> mHeaderViews = new ArrayList<FixedView>();
    /**
     * Makes sure the queued headers are added on the first setAdapter only.
     */
    private boolean isAddedHeaderView;
    /**
     * 底部显示文字的颜色
     */
    protected int mFooterTextColor;
    /**
     * While true, dispatchTouchEvent consumes every event.
     */
    boolean isDisallowTouch;
    /**
     * 当前页码
     */
    protected int pageNo;
    protected int initialPageNo = DEFAULT_INITIAL_PAGE_NO;
    protected IOnRefreshListener mOnRefreshListener;
    /**
     * 正在显示加载中View。
     */
    protected boolean isLoadingShowing;
    protected Drawable footerBackground;
    
    /**
     * Kept in a field so that the same instance can be removed inside onGlobalLayout.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener mMeasureViewListener = new OnMeasureViewListener();
    
    /**
     * 测量完成监听，补设提示布局的高度
     */
    private class OnMeasureViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Layout passes that report zero height are ignored and leave the listener registered.
            if (getHeight() != 0) {
                if (getViewTreeObserver().isAlive()) {
                    // Removed on the first nonzero height, so any deferred request is applied at
                    // most once.
                    getViewTreeObserver().removeGlobalOnLayoutListener(
                            mMeasureViewListener);
                }

                Log.i(TAG, "onGlobalLayout --> MeasuredHeight: " + getMeasuredHeight() + ", Height: " + getHeight());
                invokedOnGlobalLayout = true;
                if (needShowNoDataTip) {
                    int height = calculateHeightParams();
                    mNoDataTipView.setNoDataTipHeight(height);

                    needShowNoDataTip = false;
                } else if (needShowLoading) {
                    int height = calculateHeightParams();
                    // Shows the loader before sizing it, the same order showLoadingProgress uses.
                    mNoDataTipView.showLoadingProgress();
                    mNoDataTipView.setLoadingHeight(height);
                    needShowLoading = false;
                }
            }
        }
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        // Uses the pullRefreshListViewStyle attribute as the default style.
        this(context, attrs, R.attr.pullRefreshListViewStyle);
    }

    public LoadMoreListView(Context context) {
        super(context);

        // With null attrs and defStyle 0, values come from the default style resource.
        init(context, null, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Must run first, because it reads mFooterTextColor and footerBackground, which the lines
        // below use.
        initializeValue(context, attrs, defStyle);

        mNoDataTipView = new HeaderNoDataTipLayout(context);
        mNoDataTipView.setNoDataTextColor(mFooterTextColor);
        mNoDataTipView.setLoadingTextColor(mFooterTextColor);

        mLoadMoreLayout = new FooterLoadMoreLayout(context);
        // The footer calls onLoadMore on this view when more data is wanted.
        mLoadMoreLayout.setIOnLoadMoreListener(this);
        mLoadMoreLayout.setBackgroundDrawable(footerBackground);
        // The footer is added right away, unlike header views, which wait for setAdapter.
        addFooterView(mLoadMoreLayout);
        pageNo = DEFAULT_INITIAL_PAGE_NO;
        
        setFooterTextColor(mFooterTextColor);
    }

    protected void initializeValue(Context context, AttributeSet attrs, int defStyle) {
        // 读取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.PullRefreshListView, defStyle,
                R.style.Widget_PullRefreshListView_Default);
        // Falls back to white when the attribute is not set.
        mFooterTextColor = ta.getColor(
                R.styleable.PullRefreshListView_headerFooterTextColor,
                context.getResources().getColor(R.color.white));
        footerBackground = ta.getDrawable(R.styleable.PullRefreshListView_footerBackground);
        // TypedArray must be recycled once its values have been read.
        ta.recycle();

        invokedOnGlobalLayout = false;
        // Registers the measurement listener during construction, before any tip can be requested.
        if (getViewTreeObserver().isAlive()) {
            // 监听高度发生改变
            getViewTreeObserver().addOnGlobalLayoutListener(
                    mMeasureViewListener);
        }
    }

    /*
     * 屏蔽所有触摸事件
     */
    public void setDisallowTouch(boolean isDisallowTouch) {
        this.isDisallowTouch = isDisallowTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("test", "-----------------listview dispatchtouchevent: "
                + (ev.getAction() == MotionEvent.ACTION_UP));

        // Returning true consumes the event without calling super, so scrolling and item clicks
        // are blocked.
        if (isDisallowTouch) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    // ----------------------------------------
    // Override Methods
    // ----------------------------------------
    @Override
    public void addHeaderView(View v) {
        // Both overloads only queue the view; it reaches the ListView in addHeaderViewInOrder.
        addViewIntoHeaders(v, null, true);
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        addViewIntoHeaders(v, data, isSelectable);
    }

    private void addViewIntoHeaders(View v, Object data, boolean isSelectable) {
        if (mHeaderViews == null) {
            mHeaderViews = new ArrayList<FixedView>();
        }
        
        FixedView fixedView = new FixedView();
        fixedView.view = v;
        fixedView.data = data;
        fixedView.isSelectable = isSelectable;
        
        mHeaderViews.add(fixedView);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // 首次设置 adapter 前，把暂存的 headerView 按顺序添加
        if (!isAddedHeaderView) {
            addHeaderViewInOrder();
        }
        super.setAdapter(adapter);
    }

    /**
     * 在setAdapter方法中按照 mHeaderView 的顺序保持添加headerView
     */
    protected void addHeaderViewInOrder() {
        if (mHeaderViews != null && mHeaderViews.size() > 0) {
            // Adds views in queue order and skips null entries.
            for (int i = 0; i < mHeaderViews.size(); i++) {
                FixedView fixedView = mHeaderViews.get(i);
                if (fixedView != null) {
                    super.addHeaderView(fixedView.view, fixedView.data,
                            fixedView.isSelectable);
                }
            }
        }
        // The tip view goes in last, after every queued header, and is not part of mHeaderViews.
        super.addHeaderView(mNoDataTipView, null, true);
        isAddedHeaderView = true;
    }

    /**
     * 显示“无数据提示”View。
     */
    public void showHeaderNoDataTip() {
        // Switches the tip contents first, then either sets the height or defers it to the layout
        // listener.
        mNoDataTipView.showNoDataTip();

        int height = calculateHeightParams();
        // The height is deferred only before the first layout; after that it is applied even when
        // it is 0.
        if (height == 0 && !invokedOnGlobalLayout) {// 尚未测量出高度，等布局完成后再设置
            needShowNoDataTip = true;
        } else {            
            mNoDataTipView.setNoDataTipHeight(height);
            needShowNoDataTip = false;
        }
        Log.e("test", "show no data tip: " + height);

    }

    /**
     * 显示“网络不可用提示”View。建议在网络请求发生异常时调用。
     */
    public void showNetworkDisabledTip() {
        mNoDataTipView.showNetworkDisabledTip();

        int height = calculateHeightParams();
        if (height == 0 && !invokedOnGlobalLayout) {// 尚未测量出高度，等布局完成后再设置
            needShowNoDataTip = true;
        } else {
            mNoDataTipView.setNoDataTipHeight(height);
            needShowNoDataTip = false;
        }
        Log.e("test", "show no network tip: " + height);
    }

    /**
     * 计算提示布局需要的高度参数，未测量时返回 0
     * 
     * @return
     */
    protected int calculateHeightParams() {
        int headerHeight = 0;
        // Sums the measured heights of the visible queued headers; before layout these measure 0.
        int headerCount = mHeaderViews.size();
        if (headerCount > 0) {
            for (int i = 0; i < headerCount; i++) {
                FixedView child = mHeaderViews.get(i);
                if (child != null && child.view != null
                        && child.view.getVisibility() == View.VISIBLE) {
                    headerHeight += child.view.getMeasuredHeight();
                }
            }
        }
        // Example: a list 800 px high with visible headers of 100 and 50 px gives 800-150-20 =
        // 630; a list 400 px high gives 230, which is raised to the 300 minimum. A list with no
        // height returns 0, meaning "not measured".
        int result = 300;
        int viewHeight = getHeight();
        if (viewHeight > 0) {
            int distance = viewHeight - headerHeight - 20;
            result = distance >= 300 ? distance : 300;
        } else {
            Log.w(TAG, "no measure height value.");
            result = 0;
        }
        return result;
    }

    /**
     * 隐藏“无数据提示View”或“网络不可用View”。
     */
    public void hideHeaderNoDataTip() {
        mNoDataTipView.hideNoDataTip();
    }
    
    /**
     * 设置提示文字的颜色。
     *
     * @param color
     */
    public void setLoadingTextColor(int color){
        mNoDataTipView.setLoadingTextColor(color);
    }

    /**
     * 显示加载中View，并清空已有数据。加载完成后，由 {@link #onRefreshComplete()} 隐藏。
     */
    public void showLoadingProgress() {
        // Asks the adapter to clear its data only when it has any.
        if (mKAdapter != null && !mKAdapter.isEmpty()) {
            mKAdapter.clearData();
        }

        isLoadingShowing = true;

        int height = calculateHeightParams();
        if (height == 0 && !invokedOnGlobalLayout) {// 尚未测量出高度，等布局完成后再显示
            needShowLoading = true;
        } else {
            needShowLoading = false;
            mNoDataTipView.showLoadingProgress();
            mNoDataTipView.setLoadingHeight(height);            
        }

        // Force-hides the footer while the loader shows; onRefreshComplete lifts this once the
        // adapter has data.
        mLoadMoreLayout.setHideLoadMoreForce(true);
    }

    /**
     * 隐藏加载中View。
     */
    private void hideLoadingProgress() {
        isLoadingShowing = false;
        // Also cancels a deferred loading request, so the listener will not show the loader after
        // completion.
        needShowLoading = false;
        mNoDataTipView.dismissLoadingProgress();
    }

    /**
     * 设置提示文字的颜色。
     * 
     * @param color
     */
    public void setNoDataTextColor(int color) {
        mNoDataTipView.setNoDataTextColor(color);
    }

    /**
     * 设置无数据文字提示。
     * 
     * @param resId
     */
    public void setNoDataTip(int resId) {
        mNoDataTipView.setNoDataTip(resId);
    }

    /**
     * 设置无数据文字提示。
     * 
     * @param tip
     */
    public void setNoDataTip(String tip) {
        mNoDataTipView.setNoDataTip(tip);
    }
    
    /**
     * 设置网络不可用文字提示。
     * 
     * @param resId
     */
    public void setNetworkDisabledTip(int resId) {
        mNoDataTipView.setNetworkDisabledTip(resId);
    }
    
    /**
     * 设置网络不可用文字提示。
     * 
     * @param tip
     */
    public void setNetworkDisabledTip(String tip) {
        mNoDataTipView.setNetworkDisabledTip(tip);
    }

    /**
     * 设置提示TextView的背景色。
     * 
     * @param resId
     */
    public void setNoDataTipTextBackground(int resId) {
        mNoDataTipView.setNoDataTipBackground(resId);
    }

    /**
     * 设置网络不可用提示View是否可被点击。
     * 
     * @param clickable
     */
    public void setNetworkDisabledTipClickable(boolean clickable) {
        mNoDataTipView.setNetworkDisabledTipClickable(clickable);
    }
    
    /**
     * 设置整个“无数据提示”View被点击后事件。
     * 
     * @param listener
     */
    public void setNoDataTipOnClickListener(OnClickListener listener) {
        mNoDataTipView.setNoDataTipOnClickListener(listener);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Log.e("test", "onRestoreInstanceState...................");

        SavedInstanceState savedState = (SavedInstanceState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        if (state != null) {
            SavedInstanceState saved = (SavedInstanceState) state;
            if (saved != null) {
                // Restores the three values written by onSaveInstanceState; hasMore is pushed back
                // into the footer.
                pageNo = saved.pageNo;
                initialPageNo = saved.initPageNo;
                setHasMore(saved.hasMore);
            }
        }
    }

    /**
     * 设置初始页数，默认值为 1
     * 
     * @param pageNo
     *            初始页数
     */
    public void setInitialPageNo(int pageNo) {
        // The counter moves with the start page only if it is still on the old start. Example:
        // pageNo 1 with initial 1, then set to 0, gives 0 for both; pageNo 3 stays 3.
        if (this.pageNo == this.initialPageNo) {
            this.pageNo = pageNo;
        }
        this.initialPageNo = pageNo;
    }
    
    public boolean isInitialPage() {
        return pageNo == initialPageNo;
    }
    
    /**
     * 返回初始页数
     * 
     * @return
     */
    public int getInitialPageNo() {
        return initialPageNo;
    }

    /**
     * 返回当前请求的页数
     * 
     * @return
     */
    public int getPageNo() {
        return pageNo;
    }

    /**
     * 恢复页码到初始值
     */
    public void resetPageNo() {
        pageNo = initialPageNo;
    }
    
    /**
     * 页码+1
     */
    public void addPageNo() {
        // ListViewHelper calls this only when a returned page held at least one item.
        pageNo++;
    }
    
    /**
     * 刷新完成，隐藏加载中View并复原FooterView。
     */
    public void onRefreshComplete() {
        // Always hides the loader. The footer is force-hidden while mKAdapter is null or empty.
        hideLoadingProgress();
        // Resets the footer's loading state before deciding whether to force-hide it.
        mLoadMoreLayout.onLoadingComplete();

        if (mKAdapter == null || mKAdapter.isEmpty()) { // 无数据
            mLoadMoreLayout.setHideLoadMoreForce(true);
        } else {
            mLoadMoreLayout.setHideLoadMoreForce(false);
        }
    }

    // ----------------------------------------
    // FooterView
    // ----------------------------------------
    /**
     * 设置是否有更多数据。
     * 
     * @param hasMore
     */
    public void setHasMore(boolean hasMore) {
        // The hasMore state lives in the footer; onSaveInstanceState reads it back from there.
        mLoadMoreLayout.setHasMore(hasMore);
    }

    public boolean isHasMore() {
        return mLoadMoreLayout.isHasMore();
    }

    /**
     * 隐藏FooterView。
     * 
     */
    public void hideLoadMoreFooter() {
        mLoadMoreLayout.hideLoadMoreFooter();
    }
    
    /**
     * 设置LoadMore 文字大小。
     *
     * @param textSize
     *      单位 px
     */
    public void setFooterTextSize(int textSize){
        mLoadMoreLayout.setTextSize(textSize);
    }

    /**
     * 设置FooterView文字的颜色。
     * 
     * @param color
     */
    public void setFooterTextColor(int color) {
        mLoadMoreLayout.setLoadMoreTextColor(color);
    }

    // ----------------------------------------
    // Set Listener
    // ----------------------------------------
    /**
     * 设置监听
     * 
     * @param onRefreshListener
     */
    public void setIOnRefreshListener(IOnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    @Override
    public void onLoadMore() {
        if (null != mOnRefreshListener) {
            // Only with a listener set does the footer switch to loading and the listener get
            // asked for the next page; otherwise the request does nothing.
            mLoadMoreLayout.loadingMore();
            mOnRefreshListener.loadMore();
        }
    }

    private static class SavedInstanceState extends BaseSavedState {
        private int pageNo;
        private int initPageNo;
        private boolean hasMore;

        public SavedInstanceState(Parcelable superState) {
            super(superState);
        }

        public SavedInstanceState(Parcel in) {
            super(in);
            // The read order must match writeToParcel: pageNo, initPageNo, then hasMore as 1 or 0.
            pageNo = in.readInt();
            initPageNo = in.readInt();
            hasMore = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(pageNo);
            dest.writeInt(initPageNo);
            dest.writeInt(hasMore ? 1 : 0);
        }

        /**
         * Android needs the CREATOR field to rebuild this state from a Parcel.
         */
        public static final Parcelable.Creator<SavedInstanceState> CREATOR = new Parcelable.Creator<SavedInstanceState>() {
            public SavedInstanceState createFromParcel(Parcel in) {
                return new SavedInstanceState(in);
            }

            public SavedInstanceState[] newArray(int size) {
                return new SavedInstanceState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Log.e("test", "onSaveInstanceState...................");

        SavedInstanceState state = new SavedInstanceState(
                super.onSaveInstanceState());
        state.pageNo = pageNo;
        state.initPageNo = initialPageNo;
        // hasMore is read from the footer, where setHasMore stores it.
        state.hasMore = mLoadMoreLayout.isHasMore();
        return state;
    }
}
