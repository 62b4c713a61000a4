/*
 * Lists ticket orders, with paging inherited from AdapterLoadMore. getView inflates adapter_ticket
 * once per row and keeps its Views holder in the view's untagged slot. fillData then writes the
 * cinema, movie, count, money, order number, date, time and screen type from the order's plan.
 * setupOrderStatus turns the code from OrderHelper.getOrderStatus into what the status area shows.
 * The bound order is also stored under the adapter_data tag, so code holding the row view can get
 * its order back.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.model.MoviePlan;
import com.brivezo.model.helper.OrderHelper;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

public class AdapterTicket extends AdapterLoadMore<TicketOrder> {

	public AdapterTicket(Context context) {
		super(context);
	}
	
	private void fillData(Views views,TicketOrder order) {
		MoviePlan moviePlan = order.getPlan();
		views.tvCinemaName.setText(order.getPlan().getCinema().getCinemaName());
		views.tvCount.setText(order.getCount()+"");
		views.tvMovieName.setText(order.getPlan().getMovie().getMovieName());
		views.tvMoney.setText(order.getMoney()+"");
		views.tvOrderNo.setText("订单号:"+order.getOrderId());
		
		// Both fields come from the same feature time, formatted once with a date pattern and once
		// with a time pattern.
		views.tvDate1.setText(TimeUtil.formatTime(moviePlan.getFeatureTimeLong(), "yyyy-MM-dd"));
		views.tvDate2.setText(TimeUtil.formatTime(moviePlan.getFeatureTimeLong(), "HH:mm:ss"));
		views.tvscreenType.setText(order.getPlan().getScreenType());
		
		setupOrderStatus(views,order,OrderType.Ticket);
	}

	private void setupOrderStatus(Views views, Order order, OrderType type) {
		int orderStatus = OrderHelper.getOrderStatus(order, type);
		// For -1, 0 and 1 exactly one of layTwo and ivOne is visible, and any other code hides
		// both. INVISIBLE rather than GONE keeps the row the same size in every case.
		if(orderStatus == -1){
			views.layTwo.setVisibility(View.VISIBLE);
			views.ivOne.setVisibility(View.INVISIBLE);
		}else if(orderStatus == 0){
			views.layTwo.setVisibility(View.INVISIBLE);
			views.ivOne.setVisibility(View.VISIBLE);
			views.ivOne.setImageResource(R.drawable.order_status_overdue_gray);
		}else if(orderStatus == 1){
			views.layTwo.setVisibility(View.INVISIBLE);
			views.ivOne.setVisibility(View.VISIBLE);
			views.ivOne.setImageResource(R.drawable.order_status_payed);
		}else{
			views.layTwo.setVisibility(View.INVISIBLE);
			views.ivOne.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View getView(int position, View convertView) {
		if(convertView == null){
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_ticket);
			Views views = new Views(convertView);
			// Stored with the untagged setTag, which is separate from the keyed adapter_data tag
			// set below, so neither overwrites the other.
			convertView.setTag(views);
		}
		Views views  = (Views) convertView.getTag();
		fillData(views, getItem(position));
		
		// Refreshed on every bind, because a recycled row would otherwise keep the order of the
		// item it showed before.
		convertView.setTag(R.id.adapter_data, getItem(position));
		return convertView;
	}
	
	
	
	class Views extends AbsInjectView{
		
		@InjectView(R.id.iv_one)
		private ImageView ivOne;
		@InjectView(R.id.lay_two)
		private View layTwo;
		
		@InjectView(R.id.tv_cinema_name)
		private TextView tvCinemaName;
		@InjectView(R.id.tv_count)
		private TextView tvCount;
		@InjectView(R.id.tv_date1)
		private TextView tvDate1;
		@InjectView(R.id.tv_date2)
		private TextView tvDate2;
		@InjectView(R.id.tv_money)
		private TextView tvMoney;
		@InjectView(R.id.tv_movie_name)
		private TextView tvMovieName;
		@InjectView(R.id.tv_screen_type)
		private TextView tvscreenType;
		@InjectView(R.id.tv_order_no)
		private TextView tvOrderNo;
		
		public Views(View view) {
			super(view);
		}
		
	}

}
