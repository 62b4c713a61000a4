/*
 * Shows one movie's details: first from the Movie in the intent, then again from a detail request
 * that overwrites them. setupMovieInfo fills every detail view and is called by both steps. The
 * buttons open the ticket, photo, on-demand and comment screens. The showing flag hides ticket
 * buying and on-demand. An optional cinema from the intent decides whether buying starts with a
 * cinema choice or goes straight to that cinema's plans.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.core.ImageManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.Movie;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.ScoreView;

public class MovieDetailActivity extends ActivityBaseCommonTextHeader
		implements View.OnClickListener{
	
	/** 传入的电影 Movie */
    public final static String EXTRA_MOVIE = "extra_movie";
    /** 电影是否在上映 */
    public final static String EXTRA_IS_SHOWING = "extra_showing";

	private View btnBack;
	private TextView tvMovieName;
	private TextView tvDirector;
	private TextView tvActor;
	private TextView tvMovieType;
	private TextView tvMovieIntro;
	private TextView tvMovieLength;
	private TextView tvPublishTime;
	private TextView tvTitleInfo;
	private ImageView ivPoster;
	private TextView tvScoreMovie;
	private ScoreView scoreMovie;
	
	/** 购票*/
	private View btnBuyTicket;
	/** 电影剧照*/
	private View btnMoviePhoto;
	/** 电影点播*/
	private View btnMoviePoint;
	/** 电影影评*/
	private View btnMovieComment;
	
    /** 电影是否在上映 */
	private boolean isShowing =  true;
	private Movie mMovie;
	/**
	 * Optional; null when the intent carries no "extra_cinema", which sends ticket buying to the
	 * cinema picker.
	 */
	private Cinema mCinema;

	@Override
	protected int initContentView() {
		return R.layout.activity_movie_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mDefaultBack);

		tvTitleInfo = (TextView) findViewById(R.id.tv_title_info);
		
		tvMovieName = (TextView) findViewById(R.id.tv_movie_name);
		tvDirector = (TextView) findViewById(R.id.tv_director);
		tvActor = (TextView) findViewById(R.id.tv_actor);
		tvMovieType = (TextView) findViewById(R.id.tv_movie_type);
		tvMovieLength = (TextView) findViewById(R.id.tv_movie_length);
		tvPublishTime = (TextView) findViewById(R.id.tv_publish_time);
		tvMovieIntro = (TextView) findViewById(R.id.tv_movie_intro);

		ivPoster = (ImageView) findViewById(R.id.iv_poster);
		// Keeps the poster out of focus navigation.
		ivPoster.setFocusable(false);

		scoreMovie = (ScoreView) findViewById(R.id.score_movie);
		tvScoreMovie = (TextView) findViewById(R.id.tv_score_movie);
		
		btnBuyTicket = findViewById(R.id.btn_buy_ticket);
		btnBuyTicket.setOnClickListener(this);
		// Gives the ticket button focus first; onResume may hide it later when the movie is not
		// showing.
		btnBuyTicket.requestFocus();
		
		btnMoviePhoto = findViewById(R.id.btn_movie_photo);
		btnMoviePhoto.setOnClickListener(this);
		
		// The cast means the layout must hold a Button under this id, or initView throws a
		// ClassCastException.
		btnMoviePoint = (Button) findViewById(R.id.btn_movie_point);
		btnMoviePoint.setOnClickListener(this);
		
		btnMovieComment = findViewById(R.id.btn_movie_comment);
		btnMovieComment.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		mMovie = (Movie) intent.getSerializableExtra(EXTRA_MOVIE);
		// Defaults to true when the extra is absent, so both buttons stay visible.
		isShowing = intent.getBooleanExtra(EXTRA_IS_SHOWING, true);
		mCinema = (Cinema) intent.getSerializableExtra("extra_cinema");

		tvTitleInfo.setText(mMovie.getMovieName());
        tvMovieName.setText(mMovie.getMovieName());
        // Fills the screen at once from the intent's movie, so nothing is blank while the detail
        // request is in flight.
        setupMovieInfo(mMovie);

		// Sent on every resume, so coming back to this screen fetches the details again.
		sendQueryMovieDetail();

		// This only hides the buttons; nothing here makes them visible again.
		if(!isShowing){ // 如果电影未上映，则隐藏购票和影片点播
			btnBuyTicket.setVisibility(View.GONE);
			btnMoviePoint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 发送电影详细查询请求
	 */
	private void sendQueryMovieDetail(){
		Request.MovieQuery.detail(mMovie.getMovieId(), new SimpleOnRespondListener<Movie>() {
			@Override
			public void onSuccess(Movie data) {
				// A null result keeps the values already shown from the intent's movie.
				if(data != null){
					setupMovieInfo(data);
				}
			}
			
			@Override
			public void onError(int status, String error) {
				// On failure only a toast appears, and the intent-based details stay on screen.
				toastShort(error);
			}
		});
	}

    /**
     * Called twice per resume, first with the intent's movie and then with the fetched one. Each
     * call overwrites every field, so the second result wins.
     */
    private void setupMovieInfo(Movie movie){
        tvDirector.setText(movie.getDirector());
        tvActor.setText(movie.getActor());
        tvMovieType.setText(movie.getMovieType());
        // A length of 120 is shown as "120分钟".
        tvMovieLength.setText(movie.getMovieLength() + "分钟");
        tvPublishTime.setText(TimeUtil.formatTime(movie.getPublishTimeLong(), "yyyy-MM-dd"));

        String label = "剧情介绍：";
		String intro = movie.getIntro();
        SpannableString ss = new SpannableString(label + intro);
        // The colour span runs from 0 to label.length(), which is 5, so only the label is yellow
        // and the intro keeps the default colour.
        ss.setSpan(new ForegroundColorSpan(getColor(R.color.app_yellow)), 0,
                label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMovieIntro.setText(ss);

        ImageManager.loadImage(movie.getPathVerticalS(), ivPoster);

		scoreMovie.setScore(movie.getScore());
		// Shows the score as text next to the ScoreView that draws the same value.
		tvScoreMovie.setText(new StringBuilder().append(movie.getScore()).toString());
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_buy_ticket: // 购票
			// Without a cinema the user picks one first; with one, the plans screen opens
			// directly.
			if(mCinema == null){
				ActivityCtrl.gotoChoseCinema(mContext, mMovie);
			}else{
				ActivityCtrl.gotoMoviePlan(mContext, mCinema, mMovie);
			}
			break;
			
		case R.id.btn_movie_photo: // 电影剧照
			ActivityCtrl.gotoMoviePhoto(mContext, mMovie);
			break;
			
		case R.id.btn_movie_point: // 电影点播
			ActivityCtrl.gotoMoviePoint(mContext, mMovie);
			break;
			
		case R.id.btn_movie_comment: // 电影影评
			ActivityCtrl.gotoMovieComment(mContext, mMovie);
			break;
		}
	}

}
