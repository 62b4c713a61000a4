/*
 * Binds Movie items into grid cells with a poster, name, numeric score and ScoreView. Poster width
 * and height come from the screen width and are fixed on inflation. A null item hides the cell's
 * content but keeps its space.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.Movie;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.ScoreView;
import com.brivezo.widget.adapter.AdapterBase;

public class AdapterGridMovie extends AdapterBase<Movie> {
	
	/**
	 * Field initializers run after super(context) returns and before the constructor body. So this
	 * reads mContext as the superclass constructor left it, and the body then divides the result.
	 */
	private int width = Configurators.getScreenWidth(mContext) 
			- ResourceUtil.dimen2px(mContext, R.dimen.dp_180)
			- ResourceUtil.dimen2px(mContext, R.dimen.dp_36)
			- ResourceUtil.dimen2px(mContext, R.dimen.home_tab_indicator_width_height);
	private int height;
	
	public AdapterGridMovie(Context context) {
		super(context);
		width /= 4;
		// Four columns share the width, and posters keep a 600:840 ratio. For example, 1400 px
		// gives 350 px wide and 350 * 840 / 600 = 490 px high.
		height = width * 840 / 600;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The poster height is set only when a cell is inflated; recycled cells keep those
			// params.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_movie, null);
			holder = initViewHolder(convertView);
			convertView.setTag(com.brivezo.framework.R.id.adapter_view_holder, holder);
			// 设置控件高度
			holder.ivPoster.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		} else {
			holder = (ViewHolder) convertView.getTag(com.brivezo.framework.R.id.adapter_view_holder);
		}
		Movie movie = getItem(position);
		setupData(holder, movie);
		return convertView;
	}
	
	private void setupData(ViewHolder holder, Movie movie) {
		if (movie != null) {
			holder.layMovie.setVisibility(View.VISIBLE);
			holder.tvMovieName.setText(movie.getMovieName());
			holder.tvMovieScore.setText(movie.getScore() + "");
			holder.scoreMovie.setScore(movie.getScore());
			
			setupImageView(holder.ivPoster, movie.getPathVerticalS(), width, height);
		} else {
			// INVISIBLE rather than GONE keeps the cell's space, so grid rows stay aligned.
			holder.layMovie.setVisibility(View.INVISIBLE);
		}
	}
	
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.layMovie = (LinearLayout) convertView.findViewById(R.id.lay_movie);
		holder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
		holder.tvMovieName = (TextView) convertView.findViewById(R.id.tv_movie_name);
		holder.scoreMovie = (ScoreView) convertView.findViewById(R.id.score_movie);
		holder.tvMovieScore = (TextView) convertView.findViewById(R.id.tv_movie_score);
		
		return holder;
	}
	
	private static class ViewHolder {
		private LinearLayout layMovie;
		private ImageView ivPoster;
		private TextView tvMovieName;
		private ScoreView scoreMovie;
		private TextView tvMovieScore;
	}
}
