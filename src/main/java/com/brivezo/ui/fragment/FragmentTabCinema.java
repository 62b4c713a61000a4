/*
 * Lists the cinemas of the selected city, or only those showing one movie when a Movie arrives
 * under "extra_movie". onResume requests the list, and the response passes through
 * processCinemaResult. That method groups the cinemas with CinemaHelper, builds one tab view per
 * group in layAreas and fills the grid with the first group. Clicking a tab shows that group's
 * cinemas. Clicking a cinema opens its plans, or its plans for the movie. searchCinema replaces
 * the grouping with keyword results through the same path.
 */
package com.brivezo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterCinema;
import com.brivezo.adapter.LeftAdapterCinema;
import com.brivezo.android.saletv.R;
import com.brivezo.app.BaseFragment;
import com.brivezo.app.MovieApp;
import com.brivezo.model.Cinema;
import com.brivezo.model.Movie;
import com.brivezo.model.data.CinemaGroup;
import com.brivezo.model.helper.CinemaHelper;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.EmptyUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院列表选项卡
 */
public class FragmentTabCinema extends BaseFragment implements IOnRespondWrapperListener<List<Cinema>>, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Passed to groupCinemas together with CINEMA_SORTS. The two arrays have the same length, two
	 * entries each.
	 */
	private static final CinemaHelper.Groups[] CINEMA_GROUPS = {CinemaHelper.Groups.All, CinemaHelper.Groups.District};
	/**
	 * Both groupings use the Buyable sort.
	 */
	private static final CinemaHelper.SortType[] CINEMA_SORTS = {CinemaHelper.SortType.Buyable, CinemaHelper.SortType.Buyable};
	private GridView gv;
	private LinearLayout layAreas;
	private LeftAdapterCinema adapterAreas;
	private AdapterCinema adapterCinema;
	private List<CinemaGroup> cinemaData;
	/**
	 * When null, the city-wide query runs and a cinema click opens the cinema's plans.
	 */
	private Movie movie;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if(args != null) {
			movie = (Movie) args.getSerializable("extra_movie");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = ViewUtil.inflate(mContext, R.layout.fragment_cinema, container);
		initView(view);
		return view;
	}

	private void initView(View view){
		// Both adapters are created here. onResume and the response handlers rely on them, so
		// onCreateView must have run first.
		adapterCinema = new AdapterCinema(mContext);
		adapterAreas = new LeftAdapterCinema(mContext);
		gv = (GridView) view.findViewById(R.id.gv);
		gv.setOnItemClickListener(this);
		layAreas = (LinearLayout) view.findViewById(R.id.left_gallery);
		gv.setAdapter(adapterCinema);
		EmptyUtil.setView(gv, view.findViewById(R.id.empty));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads when nothing is listed yet or when the app-wide refresh flag is set. The flag is
		// cleared at once, so a refresh happens only once per request.
		if(adapterCinema.isEmpty() || MovieApp.sRefreshCinemaList){
			MovieApp.sRefreshCinemaList = false;	// 刷新列表
			if(movie == null) {
				addAsyncTask(Request.CinemaQuery.inCity(MovieApp.getSelectedCityId(), this));
			} else {
				addAsyncTask(Request.CinemaQuery.inCityByMovie(MovieApp.getSelectedCityId(), movie.getMovieId(), this));
			}
			// Puts the grid's empty view back into its reset state while the new request is
			// pending.
			EmptyUtil.resetEmpty(gv);
		}
	}
	
	/***************************** Request *********************************/
	
	@Override
	public void onSuccess(List<Cinema> data) {
		processCinemaResult(data);
		// An empty result still goes through processCinemaResult, which clears the tabs, and then
		// shows the no-data state.
		if(CollectionUtil.size(data) <= 0) {
			EmptyUtil.setNoData(gv);
		}
	}

	@Override
	public void onError(int status, String error) {
		// Passing null clears the tabs and the grid before the no-data state is shown.
		processCinemaResult(null);
		EmptyUtil.setNoData(gv);
	}
	
	/**
	 * Login expiry is deliberately ignored for this listing.
	 */
	@Override
	public void onLoginExpired(Intent intent) {
	}
	
	/***************************** Private methods **********************/
	
	/** 处理影院列表结果 */
	private void processCinemaResult(List<Cinema> cinemas){
		int size = CollectionUtil.size(cinemas);
		if(size > 0) {
			// cinemaData drives both the tab strip and the grid contents.
			cinemaData=CinemaHelper.groupCinemas(mContext, cinemas, CINEMA_GROUPS, CINEMA_SORTS, CinemaHelper.SortType.Buyable);
			List<String> groupName = new ArrayList<String>();
			for(CinemaGroup group : cinemaData){
				groupName.add(group.getGroupName());
			}
		} else {
			// An empty list rather than null keeps the cinemaData.size() check below from failing.
			cinemaData = new ArrayList<CinemaGroup>();
		}
		adapterAreas.setData(cinemaData);
		// The tabs are rebuilt from scratch on every result. getView receives a null convertView,
		// so each tab gets a fresh view.
		layAreas.removeAllViews();
		for(int i=0;i<adapterAreas.getCount();i++){
			View view=adapterAreas.getView(i, null, null);
			View name=view.findViewById(R.id.tv_name);
			// onClick reads this name view's tag as the tab position.
			name.setOnClickListener(this);
			layAreas.addView(view);
			// The first tab gets focus and the selected look, matching the grid, which is filled
			// with group 0 below.
			if(i==0){
				name.requestFocus();
				setViewSelected(view);
			}
		}
		// With no groups the adapter receives null, leaving the grid empty.
		adapterCinema.setData(cinemaData.size()>0 ? cinemaData.get(0).getCinemas() : null);
		gv.setAdapter(adapterCinema);
	}
	
	private void setAllViewNoSelected(){
		for(int i=0;i<layAreas.getChildCount();i++){
			setViewNoSelected(layAreas.getChildAt(i));
		}
	}
	
	/**
	 * Selection changes the text colour and shows the down arrow. Only setViewNoSelected sets the
	 * background.
	 */
	private void setViewSelected(View view) {
		if(view!=null){
			TextView tvName=(TextView) view.findViewById(R.id.tv_name);
			tvName.setTextColor(getResources().getColor(R.color.app_blue));
			view.findViewById(R.id.iv_down).setVisibility(View.VISIBLE);
		}
	}
	
	private void setViewNoSelected(View view) {
		if(view!=null){
			TextView tvName=(TextView) view.findViewById(R.id.tv_name);
			tvName.setBackgroundResource(R.drawable.selector_day_blue);
			tvName.setTextColor(getResources().getColor(R.color.selector_tcolor_selector_city));
			view.findViewById(R.id.iv_down).setVisibility(View.INVISIBLE);
		}
	}

	/***************************** Public methods **********************/
	
	public void searchCinema(String keyword){
		// Non-empty results replace the current tabs and grid. An empty result only shows a toast
		// and keeps the current list.
		Request.CinemaQuery.search(keyword, new IOnRespondWrapperListener<List<Cinema>>() {

			@Override
			public void onSuccess(List<Cinema> data) {
				if(CollectionUtil.isEmpty(data)) {
					ToastUtil.showShort(mContext, "未搜索到相关影院,请换个关键词试试!");
				} else {
					processCinemaResult(data);
				}
			}

			@Override
			public void onLoginExpired(Intent intent) {
			}
			
			@Override
			public void onError(int status, String error) {
				// On a search error the no-data state is shown, but the adapter keeps whatever it
				// held.
				EmptyUtil.setNoData(gv);
			}
		});
	}
	
	/***************************** Event methods **********************/
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item is ignored. The movie field decides which plan screen opens.
		Cinema cinema=adapterCinema.getItem(position);
		if(cinema!=null){
			if(movie == null) {
				ActivityCtrl.gotoCinemaPlan(mContext, cinema);
			} else {
				ActivityCtrl.gotoMoviePlan(mContext, cinema, movie);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer position. That same position indexes both adapterAreas and
		// layAreas, which match because processCinemaResult adds one child per adapter item in
		// order. For example, a tag of 2 shows group 2's cinemas and highlights the third child.
		int position=(Integer)v.getTag();
		CinemaGroup cinemaGroup=adapterAreas.getItem(position);
		adapterCinema.setData(cinemaGroup.getCinemas());
		setAllViewNoSelected();
		setViewSelected(layAreas.getChildAt(position));
	}

}
