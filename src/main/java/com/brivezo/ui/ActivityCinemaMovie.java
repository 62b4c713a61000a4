/*
 * Lists the movies showing at one cinema, taken from "extra_data", in a grid. The activity itself
 * receives the movie query it sends in onCreate. onSuccess fills the adapter and either focuses
 * the grid or shows the no-data state, and onError shows no-data. Tapping a movie opens that
 * movie's screenings at this cinema, and the address button opens the cinema's address screen.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterGridMovie;
import com.brivezo.android.saletv.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.Movie;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.util.EmptyUtil;

import java.util.List;

/**
 * （影院对应）电影列表
 */
public class ActivityCinemaMovie extends ActivityBaseCommonTextHeader implements
        IOnRespondWrapperListener<List<Movie>> {
    private AdapterGridMovie mAdapterGridMovie;
    private Cinema cinema;
    private GridView gv;
    private TextView tvCinema;
    private Button btnCinemaAddress;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before the request, because the callbacks write to mAdapterGridMovie
        // and gv.
        initExtraData();
        initView();
        // The cinema id picks the movies; the activity's onSuccess or onError handles the reply.
        Request.MovieQuery.inCinema(cinema.getCinemaId(), "", this);
        tvCinema.setText(cinema.getCinemaName());
    }

    protected int initContentView() {
        return R.layout.activity_cinema_plan;
    }

    private void initView() {
        mAdapterGridMovie = new AdapterGridMovie(mContext);
        gv = (GridView) findViewById(R.id.gv);
        btnCinemaAddress = (Button) findViewById(R.id.btn_cinema_address);
        tvCinema = (TextView) findViewById(R.id.tv_cinema_name);

        // 电影列表无数据时的空视图
        EmptyUtil.setView(gv, findViewById(R.id.empty));

        // The grid's empty view is linked before the adapter is set, so a grid without data shows
        // that view.
        gv.setAdapter(mAdapterGridMovie);
        findViewById(R.id.btn_back).setOnClickListener(mDefaultBack);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped movie and this cinema are both passed on to the screenings screen.
                ActivityCtrl.gotoMoviePlan(mContext, cinema,
                        mAdapterGridMovie.getItem(position));
            }
        });

        btnCinemaAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCtrl.gotoCinemaAddress(mContext, cinema);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While no movies are loaded, including a resume before the reply arrives, the grid's
        // empty-view state is reset.
        if (mAdapterGridMovie.isEmpty()) {
            EmptyUtil.resetEmpty(gv);
        }
    }

    /**
     * 初始化intent数据
     */
    private void initExtraData() {
        cinema = (Cinema) getIntent().getSerializableExtra("extra_data");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivezo.net.wrapper.IOnRespondWrapperListener#onSuccess
     * (java.lang.Object)
     */
    @Override
    public void onSuccess(List<Movie> data) {
        mAdapterGridMovie.setData(data);
        // When movies arrive, focus moves to the grid; an empty list shows the no-data state
        // instead.
        if (!mAdapterGridMovie.isEmpty()) {
            gv.requestFocus();
        } else
            EmptyUtil.setNoData(gv);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivezo.net.wrapper.IOnRespondWrapperListener#
     * onError(int, java.lang.String)
     */
    @Override
    public void onError(int status, String error) {
        // The status and error text are not shown; the grid only switches to its no-data state.
        EmptyUtil.setNoData(gv);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brivezo.net.wrapper.IOnRespondWrapperListener#
     * onLoginExpired(android.content.Intent)
     */
    @Override
    public void onLoginExpired(Intent data) {
    }
}
