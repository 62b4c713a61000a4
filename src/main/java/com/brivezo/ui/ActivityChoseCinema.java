/*
 * Hosts the cinema list fragment for one movie: the Movie from the "extra_movie" extra is passed
 * on under the same key as the fragment's arguments, and the fragment is placed in the lay_content
 * container, while the back button finishes the activity.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivezo.android.saletv.R;
import com.brivezo.model.Movie;
import com.brivezo.ui.fragment.FragmentTabCinema;

/**
 * 选择影院 界面
 */
public class ActivityChoseCinema extends ActivityBaseCommonTextHeader {
    private Button btnBack;
    private FragmentTabCinema fragmentCinema;
    private Movie movie;

    @Override
    protected int initContentView() {
        return R.layout.activity_choose_cinema;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 返回按钮
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                UIController.finishActivity(ActivityChoseCinema.this);
            }
        });
        //填充影院列表界面
        fragmentCinema = new FragmentTabCinema();
        // A missing extra yields null, and that null is passed on to the fragment unchanged.
        movie = (Movie)getIntent().getSerializableExtra("extra_movie");
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_movie", movie);
        fragmentCinema.setArguments(bundle);
        replaceFragment(com.brivezo.framework.R.id.lay_content, fragmentCinema);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
