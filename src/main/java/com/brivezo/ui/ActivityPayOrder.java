/*
 * Shows an order awaiting payment. It reads the order and type from the intent and shows the
 * matching coupon or ticket fragment with the order as argument. It also shows a QR image built
 * from the current session id and order id, and the amount to pay. The order extra must be
 * present, since its id and money are read directly.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;
import com.brivezo.ui.fragment.FragmentOrderCoupon;
import com.brivezo.ui.fragment.FragmentOrderTicket;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.OrderQRUtils;

/**
 * 支付订单<br>
 * Pay order.
 */
public class ActivityPayOrder extends ActivityBaseCommonTextHeader {

	private OrderType mOrderType;
	private Order mOrder;
	private Views views;
	private Fragment mFragment;

	private int qrSize = 0;

	@Override
	protected int initContentView() {
		return R.layout.activity_pay_order;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		views = new Views(this);
		// Side of the square QR image in pixels, taken from a 150dp dimension.
		qrSize = getResources().getDimensionPixelSize(R.dimen.dp_150);
		Intent intent = getIntent();
		mOrderType = (OrderType) intent.getSerializableExtra("extra_order_type");
		mOrder = (Order) intent.getSerializableExtra("extra_order");
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_order", mOrder);
		Bitmap qrBitmap;
		// Only the Coupon type takes the coupon fragment and the coupon QR; any other type, null
		// included, uses the ticket fragment and ticket QR.
		if (mOrderType == OrderType.Coupon) {
			mFragment = new FragmentOrderCoupon();
			qrBitmap = OrderQRUtils.createCouponQR(MovieApp.getSessionId(), mOrder.getOrderId(), qrSize, qrSize);
		} else {
			mFragment = new FragmentOrderTicket();
			qrBitmap = OrderQRUtils.createTicketQR(MovieApp.getSessionId(), mOrder.getOrderId(), qrSize, qrSize);
		}
		mFragment.setArguments(bundle);
		replaceFragment(R.id.lay_order, mFragment);
		views.ivQrCode.setImageBitmap(qrBitmap);
		// The amount is inserted into the order_need_pay string through formatString.
		views.tvNeedPay.setText(formatString(R.string.order_need_pay, mOrder.getMoney()));
		findViewById(R.id.btn_back).setOnClickListener(mDefaultBack);
	}

	class Views extends AbsInjectView {

		@InjectView(R.id.tv_need_pay)
		private TextView tvNeedPay;

		@InjectView(R.id.iv_qrcode)
		private ImageView ivQrCode;

		public Views(Activity activity) {
			super(activity);
		}
	}
}
