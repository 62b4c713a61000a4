/*
 * Binds MovieGallery thumbnails into grid cells. The cell whose position equals selection gets the
 * bg_rectangle_blue_dp4 background. setSelection stores the index and rebinds every visible cell.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.MovieGallery;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

public class AdapterGridMoviePhoto extends AdapterBase<MovieGallery> {
	
	/**
	 * Defaults to 0, so the first cell is highlighted until setSelection is called.
	 */
	private int selection;
	
	public AdapterGridMoviePhoto(Context context) {
		super(context);
	}
	
	public void setSelection(int selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.grid_item_movie_photo);
			holder = initViewHolder(convertView);
			convertView.setTag(com.brivezo.framework.R.id.adapter_view_holder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(com.brivezo.framework.R.id.adapter_view_holder);
		}
		setupImageView(holder.ivPhoto, getItem(position).getImageSmall());
		// Both branches set the background, because a recycled cell would otherwise keep the
		// highlight from its previous position.
		if (selection == position) {
			convertView.setBackgroundResource(R.drawable.bg_rectangle_blue_dp4);
		} else {
			convertView.setBackgroundColor(getColor(R.color.transparent));
		}
		return convertView;
	}
	
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
		
		return holder;
	}
	
	private static class ViewHolder {
		private ImageView ivPhoto;
	}
}
