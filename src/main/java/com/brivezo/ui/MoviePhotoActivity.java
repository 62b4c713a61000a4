/*
 * Shows a movie's stills as a grid and opens a full-size overlay for the picked one. In the
 * overlay, the D-pad steps back and forth through the photos while the matching button flashes
 * pressed, and back or center closes it. photoSelection is the one index shared by the overlay,
 * the step methods and the grid selection. The photo list is fetched again on every resume.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterGridMoviePhoto;
import com.brivezo.android.saletv.R;
import com.brivezo.core.ImageManager;
import com.brivezo.model.Movie;
import com.brivezo.model.MovieGallery;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.EmptyUtil;

import java.util.List;

public class MoviePhotoActivity extends ActivityBaseCommonTextHeader
		implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener{

	/** 传入的电影 Movie */
	public final static String EXTRA_MOVIE = "extra_movie";

	private View btnBack;
	private TextView tvTitleInfo;
	private GridView gvPhoto;

	/**
	 * Full-size overlay; initView hides it, showMovieGallery shows it, and onKeyDown hides it
	 * again.
	 */
	private RelativeLayout layMoviePhoto;
	private ImageView ivMoviePhoto;
	private View btnNextPhoto;
	private View btnPrePhoto;

	private AdapterGridMoviePhoto mAdapterMoviePhoto;
	
	/** 延迟恢复按钮的按下状态 */
	private Handler mHandler = new Handler();

	private Movie mMovie;

	/** 当前剧照的索引 */
	private int photoSelection;

	@Override
	protected int initContentView() {
		return R.layout.activity_movie_photo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapterMoviePhoto = new AdapterGridMoviePhoto(mContext);

		initView();
	}

	private void initView() {
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mDefaultBack);

		tvTitleInfo = (TextView) findViewById(R.id.tv_title_info);

		gvPhoto = (GridView) findViewById(R.id.gv_photo);
		EmptyUtil.setView(gvPhoto, findViewById(R.id.tv_empty));
		gvPhoto.setOnItemClickListener(this);
		gvPhoto.setOnItemSelectedListener(this);
		gvPhoto.setAdapter(mAdapterMoviePhoto);

		layMoviePhoto = (RelativeLayout) findViewById(R.id.lay_movie_photo);
		// The listener consumes every touch that no child takes, so such touches stop at the
		// overlay instead of reaching the grid behind it.
		layMoviePhoto.setOnTouchListener(new PreventTouchListener());
		layMoviePhoto.setVisibility(View.GONE);
		
		ivMoviePhoto = (ImageView) findViewById(R.id.iv_movie_photo);

		btnPrePhoto = findViewById(R.id.btn_pre_photo);
		btnPrePhoto.setOnClickListener(this);

		btnNextPhoto = findViewById(R.id.btn_next_photo);
		btnNextPhoto.setOnClickListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		mAdapterMoviePhoto.setSelection(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mMovie = (Movie) getIntent().getSerializableExtra(EXTRA_MOVIE);

		tvTitleInfo.setText(mMovie.getMovieName());

		// Called on every resume, so the grid is reloaded each time the screen comes back.
		sendQueryMovieGallery();
	}

	private void sendQueryMovieGallery() {
		Request.MediaQuery.moviePhotos(mMovie.getMovieId(), new SimpleOnRespondListener<List<MovieGallery>>() {
			@Override
			public void onSuccess(List<MovieGallery> data) {
				handleMovieGalleryResult(data);
			}
			
			@Override
			public void onError(int status, String error) {
				// A failed request is treated as an empty result, which ends in the empty message.
				handleMovieGalleryResult(null);
			}
			
			private void handleMovieGalleryResult(List<MovieGallery> data){
				mAdapterMoviePhoto.setData(data);
				if(!mAdapterMoviePhoto.isEmpty()){
					// When photos arrive, focus goes to the grid with the first photo selected,
					// ready for D-pad use.
					gvPhoto.requestFocus();
					mAdapterMoviePhoto.setSelection(0);
				}else{
					EmptyUtil.setMsg(gvPhoto, "未获取到影片剧照!");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_pre_photo: // 上一个
			showPrePhoto();
			break;
			
		case R.id.btn_next_photo: // 下一个
			showNextPhoto();
			break;
		}
	}
	
	private void showPrePhoto(){
		// The first and the last photo are the ends: a step past them stays where it is.
		int position = photoSelection - 1;
		if(position < 0){
			return;
		}
		showMovieGallery(mAdapterMoviePhoto.getItem(position), position);
	}
	
	private void showNextPhoto(){
		int position = photoSelection + 1;
		// With 5 photos and photoSelection 4, position is 5 and 5 >= 5 returns, so the last photo
		// stays on screen.
		if(position >= mAdapterMoviePhoto.getCount()){
			return;
		}
		showMovieGallery(mAdapterMoviePhoto.getItem(position), position);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MovieGallery item = mAdapterMoviePhoto.getItem(position);
		showMovieGallery(item, position);
	}

	private void showMovieGallery(MovieGallery item, int position) {
		// Recorded first so that the next step, forward or back, counts from this photo.
		photoSelection = position;
		layMoviePhoto.setVisibility(View.VISIBLE);
		layMoviePhoto.requestFocus();
		
		// Moves the grid along with the overlay, so closing it leaves the grid on the photo last
		// shown.
		gvPhoto.setSelection(position);
		mAdapterMoviePhoto.setSelection(position);
		
		if(item != null){
			// Clears the previous photo so it does not stay visible while the new one loads.
			ivMoviePhoto.setImageBitmap(null);
			ImageManager.loadImage(item.getImageBig(), ivMoviePhoto);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are taken over only while the overlay is up; otherwise they fall through to the
		// default handling.
		if(layMoviePhoto.getVisibility() == View.VISIBLE){
			if(keyCode == KeyEvent.KEYCODE_BACK 
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
				// Consuming BACK here closes the overlay instead of finishing the activity.
				layMoviePhoto.setVisibility(View.GONE);
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT 
					|| keyCode == KeyEvent.KEYCODE_DPAD_UP){
				pressButton(btnPrePhoto);
				showPrePhoto();
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT 
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				pressButton(btnNextPhoto);
				showNextPhoto();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the button as pressed for 200 ms, so a D-pad step gives the same feedback as a click.
	 */
	private void pressButton(final View view){
		view.setPressed(true);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				view.setPressed(false);
			}
		}, 200);
	}
	
	private static class PreventTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
