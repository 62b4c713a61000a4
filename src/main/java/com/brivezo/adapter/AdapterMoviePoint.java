/*
 * Shows MoviePoint entries as rows with a score, a type name and text content, using the
 * view-holder pattern. getView inflates adapter_movie_point only when no recycled view is passed
 * in. It caches the child views in a ViewHolder stored under the adapter_view_holder tag, and
 * setupData then copies the item's fields into them.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.MoviePoint;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.ScoreView;
import com.brivezo.widget.adapter.AdapterBase;

public class AdapterMoviePoint extends AdapterBase<MoviePoint>{
	
	public AdapterMoviePoint(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_point);
			holder = initViewHolder(convertView);
			convertView.setTag(com.brivezo.framework.R.id.adapter_view_holder, holder);
		}else{
			// Recycled rows always carry the holder set in the branch above, so no findViewById
			// lookup runs again.
			holder = (ViewHolder) convertView.getTag(com.brivezo.framework.R.id.adapter_view_holder);
		}
		MoviePoint point = getItem(position);
		setupData(holder, point);
		return convertView;
	}

	/**
	 * Every field is rewritten on each bind, so nothing from a recycled row's earlier item stays
	 * on screen.
	 */
	private void setupData(ViewHolder holder, MoviePoint point) {
		holder.scoreView.setScore(point.getScore());
		holder.tvType.setText(point.getType().getTypeName());
		holder.tvContent.setText(point.getContent());
	}

	private ViewHolder initViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.scoreView = (ScoreView) view.findViewById(R.id.score_view);
		holder.tvType = (TextView) view.findViewById(R.id.tv_type);
		holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
		return holder;
	}

	private static class ViewHolder{
		private ScoreView scoreView;
		private TextView tvType;
		private TextView tvContent;
	}
}
