/*
 * Binds CouponOrder items into rows of a load-more list. A Views holder is built once per inflated
 * row and kept as its plain tag. Each bind fills in the count, mask name, money, order id, and the
 * order time split over two lines. It also shows a status area chosen from
 * OrderHelper.getOrderStatus for the Coupon order type.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.helper.OrderHelper;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

public class AdapterCoupon extends AdapterLoadMore<CouponOrder> {

	public AdapterCoupon(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView) {
		if(null == convertView){
			convertView = ViewUtil.inflate(mContext,R.layout.adapter_coupon);
			final Views views = new Views(convertView);
			convertView.setTag(views);
		}
		Views views = (Views)convertView.getTag();
		fillData(views,getItem(position));
		// The item is also stored under the adapter_data key. This sits apart from the holder in
		// the plain tag, so one view carries both.
		convertView.setTag(R.id.adapter_data, getItem(position));
		return convertView;
	}
	
	private void fillData(Views views,CouponOrder order) {
		views.tvCount.setText(order.getCount()+"");
		views.tvCouponName.setText(order.getMaskName());
		views.tvMoney.setText(order.getMoney()+"");
		views.tvOrderNo.setText(order.getOrderId());
		
		// Both lines format the same timestamp: the first with the pattern yyyy-MM-dd for the
		// date, and the second with HH:mm:ss for the time of day.
		views.tvDate1.setText(TimeUtil.formatTime(order.getOrderTimeLong(), "yyyy-MM-dd"));
		views.tvDate2.setText(TimeUtil.formatTime(order.getOrderTimeLong(), "HH:mm:ss"));
		
		setupOrderStatus(views, order, OrderType.Coupon);
	}

	private void setupOrderStatus(Views views, Order order, OrderType type) {
		// Status -1 shows layTwo and hides ivOne. Statuses 0 and 1 show ivOne with their own
		// drawable. Any other value hides both. Every branch sets both views, because a recycled
		// row must not keep the previous order's status.
		int orderStatus = OrderHelper.getOrderStatus(order,type);
		if (orderStatus == -1) {
			views.layTwo.setVisibility(View.VISIBLE);
			views.ivOne.setVisibility(View.INVISIBLE);
		} else if (orderStatus == 0) {
			views.layTwo.setVisibility(View.INVISIBLE);
			views.ivOne.setVisibility(View.VISIBLE);
			views.ivOne.setImageResource(R.drawable.order_status_overdue_gray);
		} else if (orderStatus == 1) {
			views.layTwo.setVisibility(View.INVISIBLE);
			views.ivOne.setVisibility(View.VISIBLE);
			views.ivOne.setImageResource(R.drawable.order_status_payed);
		} else {
			views.layTwo.setVisibility(View.INVISIBLE);
			views.ivOne.setVisibility(View.INVISIBLE);
		}
	}

	class Views extends AbsInjectView {
		@InjectView(R.id.iv_one)
		private ImageView ivOne;
		@InjectView(R.id.lay_two)
		private View layTwo;
		@InjectView(R.id.tv_count)
		private TextView tvCount;
		@InjectView(R.id.tv_coupon_name)
		private TextView tvCouponName;
		@InjectView(R.id.tv_money)
		private TextView tvMoney;
		@InjectView(R.id.tv_order_no)
		private TextView tvOrderNo;
		@InjectView(R.id.tv_date1)
		private TextView tvDate1;
		@InjectView(R.id.tv_date2)
		private TextView tvDate2;
		
		public Views(View rootView) {
			super(rootView);
		}
	}

}
