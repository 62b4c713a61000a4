/*
 * Binds Privilege items into grid cells showing a poster, title, start time and a QR code encoded
 * from the activity URL. Cell sizes are worked out from the screen width whenever a cell is
 * inflated, and fixed on the poster and QR views. Generated QR bitmaps are kept in a map keyed by
 * URL, so each URL is encoded once per adapter instance.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.core.Configurators;
import com.brivezo.library.zxing.Zxing;
import com.brivezo.model.Privilege;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.HashMap;
import java.util.Map;

public class AdapterGridDiscount extends AdapterBase<Privilege> {

	private int itemWidth = 0;
	private int topHeight = 0;
	private int bottomHeight = 0;

	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public AdapterGridDiscount(Context context) {
		super(context);
	}

	private View initView() {
		View view = ViewUtil.inflate(mContext, R.layout.adapter_discount);
		// Three cells share the width left after subtracting the tab and margin dimens. For
		// example, a 1920 px screen with dimens summing to 412 px gives (1920 - 412) / 3 = 502 px.
		itemWidth = (Configurators.getScreenWidth(mContext) - ResourceUtil.dimen2px(mContext, R.dimen.dp_24) - ResourceUtil.dimen2px(mContext, R.dimen.left_tab_width)
				- ResourceUtil.dimen2px(mContext, R.dimen.dp_36) - ResourceUtil.dimen2px(mContext, R.dimen.dp_32)) / 3;
		// The poster keeps a 241:138 ratio, and the QR side is 138/400 of the width. At 502 px
		// that gives 287 px and 173 px, and the QR view's height becomes 173 - 17 = 156 px.
		topHeight = itemWidth * 138 / 241;
		bottomHeight = itemWidth * 138 / 400;

		Views views = new Views(view);
		views.ivPoster.getLayoutParams().height = topHeight;
		views.ivQrcode.setLayoutParams(new LinearLayout.LayoutParams(bottomHeight, bottomHeight - bottomHeight / 10));
		view.setTag(views);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = initView();
		}
		Views views = (Views) convertView.getTag();
		Privilege discount = getItem(position);
		updateView(views, discount);
		return convertView;
	}

	private void updateView(Views views, Privilege discount) {
		if (discount == null) {
			return;
		}

		String beginTime = TimeUtil.formatTime(discount.getStartTimeLong(), "MM月dd日 HH:mm") + "开始";
		views.tvPrice.setText(discount.getActivityTitle());
		views.tvTime.setText(beginTime);

		setupImageView(views.ivPoster, discount.getPicMid());
		// Cells showing the same URL reuse one cached bitmap instead of encoding it again on every
		// bind or scroll.
		if (cache.get(discount.getActivityUrl()) != null) {
			views.ivQrcode.setImageBitmap(cache.get(discount.getActivityUrl()));
		} else {
			// bottomHeight is only set in initView, which runs before the first bind, so codes are
			// encoded at the inflated row's size.
			Bitmap bm = Zxing.Create2DCode(discount.getActivityUrl(), bottomHeight, bottomHeight);
			views.ivQrcode.setImageBitmap(bm);
			cache.put(discount.getActivityUrl(), bm);
		}
	}

	private class Views extends AbsInjectView {
		@InjectView(R.id.iv_poster)
		private ImageView ivPoster;// 海报图片
		@InjectView(R.id.tv_price)
		private TextView tvPrice;// 商品名称
		@InjectView(R.id.tv_time)
		private TextView tvTime;// 抢购时间
		@InjectView(R.id.iv_qrcode)
		private ImageView ivQrcode;// 二维码图片

		public Views(View rootView) {
			super(rootView);
		}
	}
}
