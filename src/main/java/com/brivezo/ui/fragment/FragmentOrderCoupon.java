/*
 * Shows the details of one redeemable-coupon order, passed as a Serializable under "extra_order"
 * in the fragment arguments. onCreate reads the order, and onCreateView inflates the layout,
 * injects the views into Views and fills them once through fillInfo. Paid and unpaid orders differ
 * in the label text and in how the cinema row is shown. Count, total and coupon details appear for
 * both.
 */
package com.brivezo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.app.BaseFragment;
import com.brivezo.model.helper.OrderHelper;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.OrderType;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.ViewUtil;

/**
 * 兑换券订单Fragment
 */
public class FragmentOrderCoupon extends BaseFragment {

	private Views views;
	private CouponOrder mOrder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if(args != null) {
			// Without arguments mOrder stays null, and fillInfo then leaves every view with its
			// layout text.
			mOrder = (CouponOrder) args.getSerializable("extra_order");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = ViewUtil.inflate(mContext, R.layout.fragment_order_coupon,
				container);
		// Views must exist before fillInfo runs, because fillInfo writes only through its fields.
		views = new Views(view);
		fillInfo();
		
		return view;
	}

	private void fillInfo() {
		if(mOrder != null) {
			// A paid order shows the order message under a usage-instructions label and removes
			// the cinema row entirely with GONE.
			if(OrderHelper.isPayed(mOrder, OrderType.Coupon)) {	//已支付
				views.tv.setText("使用说明: ");
				views.tvPayInfo.setText(mOrder.getOrderMessage());
				views.tvCinema.setVisibility(View.GONE);
			} else {
				// 如果影院信息非空，则影院信息行显示
				if(mOrder.getCinema() != null) {
					views.tvCinema.setText("影院: " + mOrder.getCinema().getCinemaName());
					views.tvCinema.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the row's space in the layout, unlike the GONE used for paid
					// orders.
					views.tvCinema.setVisibility(View.INVISIBLE);
				}
				views.tv.setText("支付说明: ");
			}
			views.tvCount.setText("数量: " + mOrder.getCount());
			views.tvMoney.setText("总价: " + mOrder.getMoney());
			// This block runs after both branches. When a coupon is present, tvPayInfo is replaced
			// by the coupon description, so a paid order's message remains only when getCoupon()
			// is null.
			if(mOrder.getCoupon() != null) {
				views.tvInfo.setText(mOrder.getCoupon().getCardName());
				views.tvName.setText("名称: " + mOrder.getCoupon().getCardName());
				views.tvPayInfo.setText(mOrder.getCoupon().getDescription());
			}
		}
	}

	/***************************** Inner Classes **************************/
	
	class Views extends AbsInjectView {

		/**
		 * Each annotation pairs the field with a view id in fragment_order_coupon.
		 */
		@AbsInjectView.InjectView(R.id.tv_cinema)
		private TextView tvCinema;
		@AbsInjectView.InjectView(R.id.tv_info)
		private TextView tvInfo;
		@AbsInjectView.InjectView(R.id.tv_name)
		private TextView tvName;
		@AbsInjectView.InjectView(R.id.tv_count)
		private TextView tvCount;
		@AbsInjectView.InjectView(R.id.tv_money)
		private TextView tvMoney;
		@AbsInjectView.InjectView(R.id.tv)
		private TextView tv;
		@AbsInjectView.InjectView(R.id.tv_pay_info)
		private TextView tvPayInfo;
		
		/**
		 * Receives the root view inflated in onCreateView.
		 */
		public Views(View view) {
			super(view);
		}
		
	}
}
