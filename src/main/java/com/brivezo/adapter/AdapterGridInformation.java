/*
 * Binds News items into rows of a load-more list, each showing a large image, a title and content
 * text. The image height is computed once from the screen width when the adapter is built.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.News;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

public class AdapterGridInformation extends AdapterLoadMore<News> {

	private int imageHeight = 0;
	private int imageWidth = 0;

	public AdapterGridInformation(Context context) {
		super(context);
		//根据列数就算宽度
		imageWidth=Configurators.getScreenWidth(mContext)-ResourceUtil.dimen2px(mContext, R.dimen.left_tab_width)-ResourceUtil.dimen2px(mContext, R.dimen.dp_8)-ResourceUtil.dimen2px(mContext, R.dimen.dp_80)-ResourceUtil.dimen2px(mContext, R.dimen.dp_80); 
		// Integer math takes a third of the width, then scales it by 37/56. For example, a width
		// of 1200 gives 400 * 37 / 56 = 264 px.
		imageHeight = imageWidth/3*37 / 56;
	}

	@Override
	public View getView(int position, View convertView) {
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext,R.layout.adapter_grid_information);
			Views views = new Views(convertView);
			convertView.setTag(views);
			// Applied only when a row is inflated; recycled rows keep these layout params.
			android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
			views.ivPoster.setLayoutParams(lp);
		}
		News news = getItem(position);
		Views views = (Views) convertView.getTag();
		// A null item skips binding, so a recycled row keeps its earlier image and text.
		if (news != null) {
			loadImage(views.ivPoster, news.getImageBig());
			views.tvTitle.setText(news.getTitle());
			views.tvContent.setText(news.getContent());
		}
		return convertView;
	}
	class Views extends AbsInjectView {
		@InjectView(R.id.iv_poster)
		private ImageView ivPoster;
		@InjectView(R.id.tv_title)
		private TextView tvTitle;
		@InjectView(R.id.tv_info)
		private TextView tvContent;
		public Views(View rootView) {
			super(rootView);
		}
	}
}
