/*
 * Lists news in a paged grid whose page number lives in the adapter. onResume restarts at page 1
 * while the adapter is empty, and the adapter's load-more callback asks for the next page.
 * onSuccess reads the page number again when the reply arrives to decide between replacing and
 * appending, then advances it and sets whether more pages exist. Clicking an item opens its web
 * detail.
 */
package com.brivezo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivezo.adapter.AdapterGridInformation;
import com.brivezo.adapter.AdapterLoadMore;
import com.brivezo.android.saletv.R;
import com.brivezo.app.BaseFragment;
import com.brivezo.model.News;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.EmptyUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

/**
 * 资讯
 */
public class FragmentTabInformation extends BaseFragment implements IOnRespondWrapperListener<List<News>>,
        AdapterView.OnItemClickListener, AdapterLoadMore.AdapterLoadMoreListener {

    private GridView gv;

    private AdapterGridInformation mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ViewUtil.inflate(mContext, R.layout.fragment_tab_information);

        gv = (GridView) view.findViewById(R.id.gv);
        EmptyUtil.setView(gv, view.findViewById(R.id.empty));
        
        gv.setOnItemClickListener(this);
        
        mAdapter = new AdapterGridInformation(mContext);
        mAdapter.setLoadMoreListener(this);
        gv.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Only an empty adapter triggers a reload, so returning to this tab keeps the loaded pages
    	// and the current page number.
    	if (mAdapter.isEmpty()) {
            mAdapter.resetPageNo();
            queryNews();
            EmptyUtil.resetEmpty(gv);
		}
    }

    private void queryNews() {
        Request.NewsQuery.news(mAdapter.getPageNo(), mAdapter.getPageCount(), this);
    }

    @Override
    public void onSuccess(List<News> data) {
        // Page 1 replaces the contents and decides focus or the no-data state; later pages only
        // append. Example with pageCount 10: a first reply of 10 items moves to page 2 with
        // hasMore true, and a second reply of 4 is appended, moves to page 3 and sets hasMore
        // false.
        if (mAdapter.getPageNo() == 1) {
            mAdapter.setData(data);

            if (!mAdapter.isEmpty()) {
                gv.requestFocus();
            } else {
            	EmptyUtil.setNoData(gv);
            }
        } else {
            mAdapter.addData(data);
        }
        mAdapter.addPageNo();
        if (CollectionUtil.size(data) != mAdapter.getPageCount()) {
            mAdapter.setHasMore(false);
        } else {
            mAdapter.setHasMore(true);
        }
    }

    @Override
    public void onError(int status, String error) {
    	// The page number is not advanced on failure, so a later loadMore asks for the same page
    	// again.
    	EmptyUtil.setNoData(gv);
    }

    @Override
    public void onLoginExpired(Intent intent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	ActivityCtrl.gotoWebNewsDetail(mContext, mAdapter.getItem(position));
    }

    @Override
    public void loadMore() {
        queryNews();
    }
}
