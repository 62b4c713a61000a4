/*
 * Shows the selected city's privileges in a grid. onCreate builds the adapter once, and
 * onCreateView attaches it to a fresh grid and empty view and starts the query. The callbacks
 * below either fill the adapter or switch the empty view to its no-data state.
 * MovieApp.sRefreshPrivilegeList is cleared before every query, so onResume repeats the query only
 * when some other code sets it again.
 */
package com.brivezo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.brivezo.adapter.AdapterGridDiscount;
import com.brivezo.android.saletv.R;
import com.brivezo.app.BaseFragment;
import com.brivezo.app.MovieApp;
import com.brivezo.model.Privilege;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.util.EmptyUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

/**
 * Grid of privileges for the selected city, fetched each time the view is created and again on resume after a city
 * change.
 */
public class FragmentTabDiscount extends BaseFragment implements IOnRespondWrapperListener<List<Privilege>> {

	/**
	 * Built in onCreate rather than onCreateView, so the same instance and its items are
	 * reattached to each new grid.
	 */
	private AdapterGridDiscount adapterGrid;
	private GridView gv;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapterGrid = new AdapterGridDiscount(mContext);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ViewUtil.inflate(mContext, R.layout.fragment_discount, container);
		gv = (GridView) view.findViewById(R.id.gv);
		EmptyUtil.setView(gv, view.findViewById(R.id.empty));
		gv.setAdapter(adapterGrid);
		
		// onResume queries again only when a city was chosen since.
		MovieApp.sRefreshPrivilegeList = false;
		Request.ActivityQuery.activities(MovieApp.getSelectedCityId(), this);
		return view;
	}

	public void onResume() {
		super.onResume();
		if (MovieApp.sRefreshPrivilegeList) {
			MovieApp.sRefreshPrivilegeList = false;	// 刷新特权
			Request.ActivityQuery.activities(MovieApp.getSelectedCityId(), this);
		}
		// With no items the empty view is reset on every resume, replacing a no-data state left by
		// an earlier empty result or error.
		if (adapterGrid.isEmpty()) {
			EmptyUtil.resetEmpty(gv);
		}
	}

	@Override
	public void onSuccess(List<Privilege> data) {
		adapterGrid.setData(data);
		
		// Focus moves into the grid only when there is at least one item; an empty result shows
		// the no-data state instead.
		if (!adapterGrid.isEmpty()) {
			gv.requestFocus();
		} else {
			EmptyUtil.setNoData(gv);
		}
	}

	@Override
	public void onLoginExpired(Intent intent) {
	}

	@Override
	public void onError(int status, String error) {
		// Any failure, whatever the status, shows the no-data state and leaves the adapter
		// contents as they were.
		EmptyUtil.setNoData(gv);
	}
}
