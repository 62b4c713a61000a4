/*
 * Shows one ticket order, passed as a Serializable under "extra_order" in the fragment arguments.
 * onCreateView inflates the layout, binds Views and calls fillOrder once. Payment state decides
 * whether the phone row holds the ticket number or the buyer's mobile. The movie plan supplies the
 * poster, name, date, time, hall, version and cinema. Count, seats, unit price and total come
 * straight from the order.
 */
package com.brivezo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.app.BaseFragment;
import com.brivezo.core.ImageManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.Movie;
import com.brivezo.model.MoviePlan;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.OrderHelper;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

/**
 * 购票订单Fragment
 */
public class FragmentOrderTicket extends BaseFragment {

	private Views views;
	private TicketOrder mOrder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if(args != null) {
			// Without arguments mOrder stays null, and fillOrder leaves the layout untouched.
			mOrder= (TicketOrder) args.getSerializable("extra_order");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = ViewUtil.inflate(mContext, R.layout.fragment_order_ticket,
				container);
		views = new Views(view);
		fillOrder();
		
		return view;
	}

	private void fillOrder(){
		if(mOrder != null) {
			// Once paid, the tvPhone row is reused for the ticket number under a verification-code
			// label, and the pay hint is hidden while keeping its space.
			if(OrderHelper.isPayed(mOrder, OrderType.Ticket)) {// 已支付，显示验证码
				views.tvPayHint.setVisibility(View.INVISIBLE);
				views.tvPhone.setText("验证码: " + mOrder.getTicketNo());
			} else {
				views.tvPayHint.setVisibility(View.VISIBLE);
				views.tvPhone.setText("电话号码: " + mOrder.getMobile());
			}
			
			MoviePlan moviePlan = mOrder.getPlan();
			// Without a plan, the movie, date, time, hall, version and cinema rows keep their
			// layout text. A null movie or cinema only skips its own rows.
			if(moviePlan != null){
				Movie movie=moviePlan.getMovie();
				Cinema cinema=moviePlan.getCinema();
				if(movie != null){
					// Uses the movie's small vertical image path for the poster.
					ImageManager.loadImage(movie.getPathVerticalS(), views.ivPoster);
					views.tvMovieName.setText(movie.getMovieName());
				}
				// The same feature time is formatted twice, once as a date and once as a time of
				// day. For example, a showing at half past seven in the evening gives "场次: 19:30".
				views.tvDate.setText("日期: " + TimeUtil.formatTime(moviePlan.getFeatureTimeLong(), "yyyy-MM-dd"));
				views.tvPlanTime.setText("场次: " + TimeUtil.formatTime(moviePlan.getFeatureTimeLong(), "HH:mm"));
				views.tvHallName.setText("影厅: " + moviePlan.getHallName());
				// Screen type and language are joined with no separator. For example, "3D" and
				// "English" give "版本:3DEnglish".
				views.tvVersion.setText("版本:" + moviePlan.getScreenType() + moviePlan.getLanguage());
				if(cinema != null){
					views.tvCinemaName.setText("影院: " + cinema.getCinemaName());
				}
			}
			
			// 显示共同部分信息
			views.tvCount.setText("数量: " + mOrder.getCount());
			// The raw seat info from the order is turned into display text by
			// ModelHelper.convertSeatInfo.
			views.tvSeat.setText("座位:" + ModelHelper.convertSeatInfo(mOrder.getSeatInfo()));
			views.tvUnitPrice.setText("单价: " + mOrder.getUnitPrice());
			views.tvMoney.setText("总价: " + mOrder.getMoney());
		}
	}
	
	/***************************** Inner Classes **************************/
	
	class Views extends AbsInjectView {
	
		/**
		 * Each annotation pairs the field with a view id in fragment_order_ticket.
		 */
		@AbsInjectView.InjectView(R.id.tv_movie_name)
		private TextView tvMovieName;
		@AbsInjectView.InjectView(R.id.tv_version)
		private TextView tvVersion;
		@AbsInjectView.InjectView(R.id.tv_date)
		private TextView tvDate;
		@AbsInjectView.InjectView(R.id.iv_poster)
		private ImageView ivPoster;										// 海报
		@AbsInjectView.InjectView(R.id.tv_plan_time)
		private TextView tvPlanTime;
		@AbsInjectView.InjectView(R.id.tv_cinema_name)
		private TextView tvCinemaName;
		@AbsInjectView.InjectView(R.id.tv_hall_name)
		private TextView tvHallName;
		@AbsInjectView.InjectView(R.id.tv_seat)
		private TextView tvSeat;
		@AbsInjectView.InjectView(R.id.tv_count)
		private TextView tvCount;
		@AbsInjectView.InjectView(R.id.tv_unit_price)
		private TextView tvUnitPrice;
		@AbsInjectView.InjectView(R.id.tv_money)
		private TextView tvMoney;
		@AbsInjectView.InjectView(R.id.tv_phone)
		private TextView tvPhone;
		@AbsInjectView.InjectView(R.id.tv_pay_hint)
		private TextView tvPayHint;
		
		/**
		 * Receives the root view inflated in onCreateView.
		 */
		public Views(View view) {
			super(view);
		}
		
	}
}
