/*
 * Shows the movies playing in the selected city in a grid, with a button that swaps this fragment
 * for FragmentTabMovieComing in the activity's content area. onResume queries when the adapter is
 * empty or when the shared flag MovieApp.sRefreshMovieShowing is set. The reply, or null on error,
 * is kept in mOriginData and shown. searchMovie filters that kept list by name and restores it
 * when the keyword is cleared.
 */
package com.brivezo.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.brivezo.adapter.AdapterGridMovie;
import com.brivezo.android.saletv.R;
import com.brivezo.app.BaseFragment;
import com.brivezo.app.MovieApp;
import com.brivezo.model.Movie;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.EmptyUtil;
import com.brivezo.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 上映影片的简略显示
 */
public class FragmentTabMovieShowing extends BaseFragment implements View.OnClickListener {

    private AdapterGridMovie mAdapterGridMovie;
    /**
     * Last full reply for the city, set to null after an error; searchMovie always filters from
     * this list.
     */
    private List<Movie> mOriginData;
    private GridView gv;
    private Button btnComing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapterGridMovie = new AdapterGridMovie(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_showing_grid, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
    	btnComing = (Button)view.findViewById(R.id.btn_coming);
    	btnComing.setOnClickListener(this);
    	
        gv = (GridView) view.findViewById(R.id.gv);
        EmptyUtil.setView(gv, view.findViewById(R.id.empty));

        gv.setAdapter(mAdapterGridMovie);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mAdapterGridMovie.getItem(position)) {
                    // The last argument is true here and false in FragmentTabMovieComing; the
                    // click is ignored when the adapter has no item at that position.
                    ActivityCtrl.gotoMovieDetail(mContext, mAdapterGridMovie.getItem(position), null, true);
                }
            }
        });
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// The flag is cleared before querying, so one change elsewhere causes exactly one reload
    	// here, even if the list was already filled.
    	if (mAdapterGridMovie.isEmpty() || MovieApp.sRefreshMovieShowing) {
    		MovieApp.sRefreshMovieShowing = false;
    		
            // 获取城市上映电影
            sendQueryCityMovie();
            EmptyUtil.resetEmpty(gv);
        }
    }

    /**
     * 请求城市上映
     */
    private void sendQueryCityMovie() {
        // Sends the selected city id with 0 and 1000 in a single request; no further pages are
        // requested from this fragment.
        Request.MovieQuery.inCity(MovieApp.getSelectedCityId(), 0, 1000, new SimpleOnRespondListener<List<Movie>>() {
            @Override
            public void onSuccess(List<Movie> data) {
                handleMovieResult(data);
            }

            @Override
            public void onError(int status, String error) {
                handleMovieResult(null);
            }

            private void handleMovieResult(List<Movie> data) {
            	// The default message is restored because an earlier search may have left the
            	// no-match text in place.
            	EmptyUtil.setMsg(gv, "亲，目前还没拿到城市中上映的影片\n换个城市试试吧~");

                mOriginData = data;
                mAdapterGridMovie.setData(data);

                if (!mAdapterGridMovie.isEmpty()) {
                    gv.requestFocus();
                }
            }
        });

    }

    public void searchMovie(String keyword) {
        // A null or empty keyword restores the full kept list and the default message.
        if (TextUtils.isEmpty(keyword)) {
        	EmptyUtil.setMsg(gv, "亲，目前还没拿到城市中上映的影片\n换个城市试试吧~");
        	mAdapterGridMovie.setData(mOriginData);
            return;
        }

        List<Movie> data = new ArrayList<Movie>();

        // The match is a case-sensitive substring test on the name; the keyword "Star" keeps "Star
        // Trek" but not "star".
        int size = CollectionUtil.size(mOriginData);
        for (int i = 0; i < size; i++) {
            Movie movie = mOriginData.get(i);
            String movieName = movie.getMovieName();
            if (movieName.contains(keyword)) {
                data.add(movie);
            }
        }

        // Set even when there are matches; it only shows through the empty view once the filtered
        // list is empty.
        EmptyUtil.setMsg(gv, "亲，没有符合搜索条件的影片\n换个搜索条件试试吧~");
        mAdapterGridMovie.setData(data);
    }

	@Override
	public void onClick(View v) {
        // A new FragmentTabMovieComing starts with an empty adapter, so it queries on its first
        // resume.
        FragmentUtil.replace(getActivity().getSupportFragmentManager(), com.brivezo.framework.R.id.lay_content, new FragmentTabMovieComing(), null);
	}
}
