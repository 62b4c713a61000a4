/*
 * Shows the voice comments of the movie passed in the intent, in a grid that loads ten at a time.
 * onResume asks for the first page only while the adapter is empty. Stopping a scroll near the end
 * of the grid asks for the next page. pageNo and mLoading are shared between the request and its
 * callback, so at most one page is in flight and the page number moves on only after a page brings
 * items. Clicking an item selects it and plays its voice, the order button plays all voices in
 * turn, and onPause stops playback.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterGridComment;
import com.brivezo.android.saletv.R;
import com.brivezo.model.Comment;
import com.brivezo.model.Movie;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.EmptyUtil;

import java.util.List;

public class MovieCommentActivity extends ActivityBaseCommonTextHeader
		implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

	/** 传入的电影 Movie */
	public final static String EXTRA_MOVIE = "extra_movie";

	private View btnBack;
	private TextView tvTitleInfo;
	private GridView gv;
	private Button btnPlayByOrder;

	/**
	 * Read again from the intent on every onResume; it supplies the title and the movie id used by
	 * each page request.
	 */
	private Movie mMovie;

	private AdapterGridComment mAdapterComment;

	/**
	 * One-based number of the next page to ask for; refreshMovieComments sets it to 1, and the
	 * callback raises it only after a page that brought items.
	 */
	private int pageNo;

	/**
	 * True from the moment a page request is sent until its callback runs.
	 */
	private boolean mLoading;

	@Override
	protected int initContentView() {
		return R.layout.activity_movie_comment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Made before initView, which attaches it to the grid.
		mAdapterComment = new AdapterGridComment(mContext);

		initView();
	}

	private void initView() {
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mDefaultBack);

		tvTitleInfo = (TextView) findViewById(R.id.tv_title_info);

		btnPlayByOrder = (Button) findViewById(R.id.btn_play_by_order);
		btnPlayByOrder.setOnClickListener(this);

		gv = (GridView) findViewById(R.id.gv);
		// Registers the grid with its empty view in EmptyUtil; the later resetEmpty and setMsg
		// calls reach it through the grid.
		EmptyUtil.setView(gv, findViewById(R.id.empty));
		gv.setAdapter(mAdapterComment);
		gv.setOnScrollListener(this);
		gv.setOnItemClickListener(this);
		gv.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		mAdapterComment.setSelection(position);
		mAdapterComment.playVoice(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mAdapterComment.setSelection(position);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mMovie = (Movie) getIntent().getSerializableExtra(EXTRA_MOVIE);

		tvTitleInfo.setText(mMovie.getMovieName());

		// Only an empty adapter triggers a load, so coming back from another screen keeps the
		// pages already loaded and the current selection.
		if(mAdapterComment.isEmpty()){
			refreshMovieComments();
			EmptyUtil.resetEmpty(gv);
		}
	}

	private void refreshMovieComments() {
		EmptyUtil.resetEmpty(gv);
		// Starting again at page 1 makes the callback clear the old list before adding, so a
		// refresh replaces the data rather than appending.
		pageNo = 1;
		sendQueryMovieComments();
	}

	/**
	 * 查询语音影评
	 */
	private void sendQueryMovieComments(){
		// One page at a time: a scroll stop while a page is on its way asks for nothing.
		if(mLoading){
			return;
		}
		mLoading = true;
		// Asks for page pageNo with a page size of 10.
		Request.CommentQuery.voiceComments(mMovie.getMovieId(), pageNo, 10, new SimpleOnRespondListener<List<Comment>>() {
			@Override
			public void onSuccess(List<Comment> data) {
				handleCommentResult(data);
			}

			@Override
			public void onError(int status, String error) {
				handleCommentResult(null);
			}

			// Errors arrive here as null, so a failed first page ends in the empty message. pageNo
			// advances only when the page brought items, so a failed page is asked for again.
			private void handleCommentResult(List<Comment> data) {
				mLoading = false;
				if(pageNo == 1){
					mAdapterComment.clearDataSimple();
				}
				mAdapterComment.addData(data);

				if(mAdapterComment.isEmpty()){
					EmptyUtil.setMsg(gv, "亲，目前还没拿到电影的影评列表\n请您稍后重试");
				}else if(!CollectionUtil.isEmpty(data)){
					// Only the first page that brings items moves focus to the grid and selects
					// its first item; later pages leave the user's selection alone.
					if(pageNo == 1){
						gv.requestFocus();
						mAdapterComment.setSelection(0);
					}
					pageNo++;
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdapterComment.stopPlay();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_play_by_order: // 依次播放
			mAdapterComment.playAllVoiceByOrder();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling comes to rest with one of the last two items visible: with 20
		// items, count - 2 = 18, so a last visible position of 18 or 19 asks for more.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
				&& gv.getLastVisiblePosition() >= mAdapterComment.getCount() - 2){
			// After a page comes back empty, pageNo has not advanced, so the next stop at the end
			// asks for that same page again.
			sendQueryMovieComments();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
