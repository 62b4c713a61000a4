/*
 * Shows the home screen: a row of tab buttons, the selected city name and a poster image. Each tab
 * button carries its Tab value as its view tag, so one click handler can pass it to
 * ActivityCtrl.gotoHomeTab. On every resume the poster is first drawn from the path saved in this
 * activity's private preferences, or from a default drawable. A movie query then replaces it with
 * the first non-empty horizontal image path when that path differs, and saves it for next time.
 * Back opens a confirm dialog whose OK closes the request cache and ends the process.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.ImageManager;
import com.brivezo.log.Log;
import com.brivezo.model.Movie;
import com.brivezo.net.Request;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.dialog.MovieDialog;

import java.util.List;

public class HomeActivity extends ActivityBaseCommonHeader implements View.OnClickListener{
	

	/**
	 * Tab values travel between activities as serializable intent extras. No button here is tagged
	 * with coming.
	 */
	public enum Tab{
		showing,coming,
		cinema,
		discount,
		information,
		order,
	}

	public static final String EXTRA_FORWARD_ACTIVITY = "extra_forward_activity";
	public static final String EXTRA_DATA = "extra_data"; 
	
	/**
	 * Preference key holding the path of the last poster shown, so the next resume can draw it
	 * before the network answers.
	 */
	private static final String PREF_POSTER = "poster_path";

	private Button btnChooseCity;
	private Button btnTabMovie;
	private Button btnTabCinema;
	private Button btnTabDiscount;
	private Button btnTabInformation;
	private Button btnTabOrder;
	
	private ImageView ivPoster;
	
	private SharedPreferences mPreferences;
	
	@Override
	protected int initContentView() {
		return R.layout.activity_home;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		
		hideSearchBar();
		
		// Safe to set after initView, because onResume, the first reader through getLastPoster,
		// always runs after onCreate.
		mPreferences = getPreferences(MODE_PRIVATE);
	}
	
	private void initView(){
		btnChooseCity = (Button)findViewById(R.id.btn_choose_city);
		
		btnTabMovie = (Button) findViewById(R.id.btn_tab_movie);
		// The tag lets onClick recover the Tab straight from the view, with no id-to-tab table.
		btnTabMovie.setTag(Tab.showing);
		btnTabMovie.setOnClickListener(this);
		
		btnTabCinema = (Button) findViewById(R.id.btn_tab_cinema);
		btnTabCinema.setTag(Tab.cinema);
		btnTabCinema.setOnClickListener(this);
		
		btnTabDiscount = (Button) findViewById(R.id.btn_tab_discount);
		btnTabDiscount.setTag(Tab.discount);
		btnTabDiscount.setOnClickListener(this);
		
		btnTabInformation = (Button) findViewById(R.id.btn_tab_information);
		btnTabInformation.setTag(Tab.information);
		btnTabInformation.setOnClickListener(this);
		
		btnTabOrder = (Button) findViewById(R.id.btn_tab_order);
		btnTabOrder.setTag(Tab.order);
		btnTabOrder.setOnClickListener(this);
		
		ivPoster = (ImageView)findViewById(R.id.iv_poster);
		
		findViewById(R.id.ic_xiaomi).setVisibility(View.GONE);
		
		// Gives the first tab focus, so key navigation starts there.
		btnTabMovie.requestFocus();
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_tab_movie:
		case R.id.btn_tab_cinema:
		case R.id.btn_tab_discount:
		case R.id.btn_tab_information:
		case R.id.btn_tab_order:
			// The cast relies on every id in these cases having had a Tab tag set in initView.
			Tab tab = (Tab) v.getTag();
			selectTab(tab);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		loadPoster();
		
		updateCityInfo();
	}

	/**
	 *	更新城市信息
	 */
	private void updateCityInfo(){
		btnChooseCity.setText(MovieApp.getSelectedCityName());
	}
	
	/**
	 * 	加载广告位图片
	 */
	private void loadPoster(){
		// 载入上次的图片
		String posterPath = getLastPoster();
		// getLastPoster returns "" when nothing has been saved yet, which falls through to the
		// default drawable. The network query below runs in both cases.
		if(!TextUtils.isEmpty(posterPath)){
			ImageManager.loadImage(posterPath, ivPoster, false);
			Log.e(tag,"load last poster: "+posterPath);
		}else{
			ivPoster.setImageResource(R.drawable.ic_tab_movie_default);
		}
		
		sendQueryPoster();
	}
	
	/**
	 *	查询首页广告位
	 */
	private void sendQueryPoster(){
		Request.MovieQuery.inCity("0", 0, 5, new SimpleOnRespondListener<List<Movie>>(){
			@Override
			public void onSuccess(List<Movie> data) {
				int count = CollectionUtil.size(data);
				// Only the first movie with a non-empty path counts, and the break runs even when
				// that path is unchanged. For example, if movie 0 has no path and movie 1 has the
				// saved path, nothing reloads and movies 2 to 4 are never looked at.
				for(int i=0; i<count; i++){
					Movie movie = data.get(i);
					String path = movie.getPathHorizonB();
					if(!TextUtils.isEmpty(path)){
						if(!path.equals(getLastPoster())){
							ImageManager.loadImage(path, ivPoster, false);
							saveLastPoster(path);
							Log.e(tag,"----- load poster: "+path);
						}
						break;
					}
				}
			
			}
		});
	}
	
	/**
	 * 获取存储的最后一张图片
	 * @return
	 */
	private String getLastPoster(){
		return mPreferences.getString(PREF_POSTER, "");
	}
	
	/**
	 * 保存上次请求到的广告位
	 * @param path
	 */
	private void saveLastPoster(String path){
		// An empty path is never stored, so a bad response cannot erase the saved poster. commit
		// writes synchronously.
		if(!TextUtils.isEmpty(path)){
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString(PREF_POSTER, path);
			editor.commit();
		}
	}
	
	private void selectTab(Tab tab){
		ActivityCtrl.gotoHomeTab(mContext, tab);
	}
	
	private void showExitDialog() {
		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The request cache is closed before the process is killed, because nothing runs
				// after killProcess.
				RequestCacheManager.close();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		};
		MovieDialog.showDialog(mContext, R.string.msg_exit_app, com.brivezo.framework.R.string.confirm, clickedOk,
				com.brivezo.framework.R.string.cancel,null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			// Returning true consumes Back, so the activity is never finished by the default
			// handler.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
