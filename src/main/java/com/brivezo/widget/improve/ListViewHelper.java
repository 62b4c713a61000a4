package com.brivezo.widget.improve;

import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.adapter.AbstractExpandableBaseAdapter;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.List;

/**
 * ListView 赋值助手。
 */
public final class ListViewHelper {

    /**
     * 设置适配器无分页。
     * 
     * @param <T>
     *            数据类型
     * @param lv
     *            ListView
     * @param adapter
     *            适配器
     * @param data
     *            数据List
     * @param isNetworkDisabled
     *            网络是否不可用。 如果不可用且数据为空，则显示网络不可用提示信息，否则显示正常的<em>暂无数据</em>提示信息。
     */
    public static <T> void handleResult(PullRefreshListView lv,
            AdapterBase<T> adapter, List<T> data, boolean isNetworkDisabled) {
        // A null list view or adapter makes the whole call a no-op, including onRefreshComplete.
        if (lv != null && adapter != null) {
            // Replaces the adapter contents. The empty check below runs on the adapter, not on
            // data.
            adapter.setData(data);
            
            if (adapter.isEmpty()) {
                if (isNetworkDisabled) {
                    lv.showNetworkDisabledTip();
                } else {
                    lv.showHeaderNoDataTip();
                }   
            } else {
                lv.hideHeaderNoDataTip();
            }
            
            // Runs on every path, after the tip is chosen.
            lv.onRefreshComplete();
        }
    }

    /**
     * listview 处理返回的 List 数据。
     * 
     * @param <T>
     *            数据类型
     * @param lv
     *            ListView
     * @param adapter
     *            适配器
     * @param data
     *            数据List
     * @param curPageNo
     *            当前请求的页数
     * @param maxCountPerPage
     *            每页的最大条数
     * @param isNetworkDisabled
     *            网络是否不可用。 如果不可用且数据为空，则显示网络不可用提示信息，否则显示正常的<em>暂无数据</em>提示信息。
     */
    public static <T> void handleResult(PullRefreshLoadMoreListView lv,
            AdapterBase<T> adapter, List<T> data, int curPageNo,
            int maxCountPerPage, boolean isNetworkDisabled) {
        if (lv != null && adapter != null) {
            // 第一页数据，清空全部数据再添加
            if (curPageNo == lv.getInitialPageNo()) {
                // Compared with the list's initial page, not its current pageNo, so a first-page
                // reload replaces the rows instead of appending.
                adapter.clearDataSimple();
            }
            adapter.addData(data);
            // 页数+1
            int size = CollectionUtil.size(data);
            // The page only advances on a non-empty result, so an empty page is requested again
            // with the same number.
            if (size > 0) {
                lv.addPageNo();
            }
            // A null list keeps paging open; otherwise a page shorter than maxCountPerPage ends
            // it. With 10 per page, 10 items keeps more, while 7 items or an empty list stops.
            lv.setHasMore(data == null || size >= maxCountPerPage);

            // Checked after the merge, so an empty later page on top of existing rows still hides
            // the tip.
            if (adapter.isEmpty()) {
                if (isNetworkDisabled) {
                    lv.showNetworkDisabledTip();
                } else {
                    lv.showHeaderNoDataTip();
                }   
            } else {
                lv.hideHeaderNoDataTip();
            }
            
            lv.onRefreshComplete();
        }
    }
    
    /**
     * listview 处理返回的 List 数据。
     * 
     * @param <T>
     *            数据类型
     * @param lv
     *            ListView
     * @param adapter
     *            适配器
     * @param data
     *            数据List
     * @param curPageNo
     *            当前请求的页数
     * @param maxCountPerPage
     *            每页的最大条数
     * @param isNetworkDisabled
     *            网络是否不可用。 如果不可用且数据为空，则显示网络不可用提示信息，否则显示正常的<em>暂无数据</em>提示信息。
     */
    public static <T> void handleResult(LoadMoreListView lv,
            AdapterBase<T> adapter, List<T> data, int curPageNo,
            int maxCountPerPage, boolean isNetworkDisabled) {
        if (lv != null && adapter != null) {
            // 第一页数据，清空全部数据再添加
            if (curPageNo == lv.getInitialPageNo()) {
                // Same rules as the PullRefreshLoadMoreListView overload.
                adapter.clearDataSimple();
            }
            adapter.addData(data);
            // 页数+1
            int size = CollectionUtil.size(data);
            if (size > 0) {
                lv.addPageNo();
            }
            lv.setHasMore(data == null || size >= maxCountPerPage);

            if (adapter.isEmpty()) {
                if (isNetworkDisabled) {
                    lv.showNetworkDisabledTip();
                } else {
                    lv.showHeaderNoDataTip();
                }   
            } else {
                lv.hideHeaderNoDataTip();
            }
            
            lv.onRefreshComplete();
        }
    }

    /**
     * ListView 处理返回的 List 数据。
     * 
     * @param <G>
     *            Group类型
     * @param <C>
     *            Child类型
     * @param lv
     *            ListView
     * @param adapter
     *            适配器
     * @param data
     *            数据List
     * @param curPageNo
     *            当前请求的页数
     * @param maxCountPerPage
     *            每页的最大条数
     * @param isNetworkDisabled
     *            网络是否不可用。 如果不可用且数据为空，则显示网络不可用提示信息，否则显示正常的<em>暂无数据</em>提示信息。
     */
    public static <G, C> void handleResult(
            PullRefreshLoadMoreExpandableListView lv,
            AbstractExpandableBaseAdapter<G, C> adapter, List<G> data,
            int curPageNo, int maxCountPerPage, boolean isNetworkDisabled) {
        if (lv != null && adapter != null) {
            // 第一页数据，清空全部数据再添加
            if (curPageNo == lv.getInitialPageNo()) {
                adapter.clearDataSimple();
            }
            adapter.addData(data);
            // 页数+1
            int size = CollectionUtil.size(data);
            if (size > 0) {
                lv.addPageNo();
            }
            // The size and hasMore here count groups, not children.
            lv.setHasMore(data == null || size >= maxCountPerPage);

            if (adapter.isEmpty()) {
                if (isNetworkDisabled) {
                    lv.showNetworkDisabledTip();
                } else {
                    lv.showHeaderNoDataTip();
                }   
            } else {
                lv.hideHeaderNoDataTip();
            }
            
            lv.onRefreshComplete();
        }
    }

}
