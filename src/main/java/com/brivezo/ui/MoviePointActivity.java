/*
 * Shows the evaluation entries for one movie in a list. The movie arrives as a Serializable extra
 * under EXTRA_MOVIE, and onResume reads it and puts its name in the title. onResume then queries
 * the points for that movie's id and feeds the result into AdapterMoviePoint. EmptyUtil manages
 * the empty-list view and its message.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMoviePoint;
import com.brivezo.android.saletv.R;
import com.brivezo.model.Movie;
import com.brivezo.model.MoviePoint;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.EmptyUtil;

import java.util.List;

public class MoviePointActivity extends ActivityBaseCommonTextHeader {

	/**
	 * Callers must put a Movie under this key, because onResume dereferences the extra without a
	 * null check.
	 */
	public static final String EXTRA_MOVIE = "extra_movie";
	
	private View btnBack;
	private ListView lv;
	private TextView tvTitleInfo;
	
	private Movie mMovie;
	private AdapterMoviePoint mAdapterMoviePoint;
	
	@Override
	protected int initContentView() {
		return R.layout.activity_movie_point;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initView because initView attaches this adapter to the ListView.
		mAdapterMoviePoint = new AdapterMoviePoint(mContext);
		initView();
	}
	
	private void initView(){
		btnBack=findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mDefaultBack);
		btnBack.requestFocus();
		tvTitleInfo = (TextView) findViewById(R.id.tv_title_info);
		lv=(ListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapterMoviePoint);
		// Links the list with the tv_empty view, so the later resetEmpty and setMsg calls have a
		// view to act on.
		EmptyUtil.setView(lv, findViewById(R.id.tv_empty));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The extra is re-read and the query re-sent on every resume, so the points refresh each
		// time the screen returns to the front.
		mMovie = (Movie) getIntent().getSerializableExtra(EXTRA_MOVIE);
		tvTitleInfo.setText(mMovie.getMovieName());
		sendQueryMoviePoint();
		// Resets the empty view only while the adapter has no rows, so rows from an earlier resume
		// stay visible.
		if(mAdapterMoviePoint.isEmpty()){
			EmptyUtil.resetEmpty(lv);
		}
	}

	private void sendQueryMoviePoint(){
		Request.MovieQuery.points(mMovie.getMovieId(), new SimpleOnRespondListener<List<MoviePoint>>() {
			
			@Override
			public void onSuccess(List<MoviePoint> data) {
				mAdapterMoviePoint.setData(data);
				if(mAdapterMoviePoint.isEmpty()){
					EmptyUtil.setMsg(lv, "未获取到影片测评!");
				}
			}
			
			@Override
			public void onError(int status, String error) {
				// On failure the adapter is cleared with null and the same message as an empty
				// success is shown, after a toast with the server's error text.
				mAdapterMoviePoint.setData(null);
				toastShort(error);
				EmptyUtil.setMsg(lv, "未获取到影片测评!");
			}
		});
	}
}
