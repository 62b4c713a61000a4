/*
 * Coupon purchase page. It takes a Coupon and a Cinema from the intent, shows the coupon, and lets
 * the user pick a quantity of at least 1. Buying checks the phone field, sends the user to login
 * if needed, then places a coupon order and opens the payment page with the returned order. The
 * order is completed with the cinema and with local coupon data where the server left it out.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.model.Cinema;
import com.brivezo.model.Coupon;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.OrderType;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.util.AbsInjectView;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.VerifyUtil;

/**
 * 购买优惠券页
 * 
 */
public class ActivityBuyCoupon extends ActivityBaseCommonTextHeader implements View.OnClickListener {

	private int count = 1;
	private Coupon mCoupon;
	private Cinema mCinema;

	// region【初始化界面】
	@Override
	protected int initContentView() {
		return R.layout.activity_buycoupon;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Both extras are expected; fillData reads mCoupon directly, so a missing "extra_coupon"
		// throws NullPointerException.
		mCoupon = (Coupon)intent.getSerializableExtra("extra_coupon");
		mCinema = (Cinema)intent.getSerializableExtra("extra_cinema");
		// Built after super.onCreate has set the layout. The activity is passed as the listener,
		// and onClick handles exactly the ids of the fields marked Listener(true).
		views = new Views(this, this);
		fillData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		views.btnAdd.requestFocus();
	}
	
	private void fillData() {
		views.tvCouponName.setText(mCoupon.getMaskName());
		views.tvCouponInfo.setText(mCoupon.getDescription());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			UIController.finishActivity(this);
			break;

		case R.id.btn_sub:
			// The count never drops below 1: at 1, pressing minus gives 0, which is reset to 1.
			// Plus has no upper limit.
			count--;
			if (count < 1)
				count = 1;
			views.tvCount.setText(count + "");
			break;
		case R.id.btn_add:
			count++;
			views.tvCount.setText(count + "");
			break;

		case R.id.btn_buy:
			// 界面检测
			if (!VerifyUtil.isInputLegal(mContext, views.edtPhone) 
					|| !VerifyUtil.isPhoneLegal(mContext, views.edtPhone))
				return;
			// 用户登录检测
			if (!MovieApp.isLogin()) {
				ActivityCtrl.gotoActivitySimple(mContext, LoginActivity.class);
				return;
			}
			
			final String mobile = views.edtPhone.getText().toString().trim();
			// Every path in onSuccess and onError dismisses this progress dialog.
			Progress.showProgress(mContext);
			Request.OrderQuery.addCouponOrder(mCoupon.getCardType(), mobile, count, 
					"", false, new IOnRespondWrapperListener<CouponOrder>() {
						
						@Override
						public void onSuccess(CouponOrder data) {
							Progress.dismissProgress();
							if (data != null) {
								data.setCinema(mCinema);
								// The server may return an order without a coupon or description.
								// Local values fill the gaps, so the payment page always gets a
								// cinema and a described coupon.
								if (null == data.getCoupon()) {
									data.setCoupon(mCoupon);
								}
								if (TextUtil.isEmpty(data.getCoupon().getDescription()))
									data.getCoupon().setDescription(mCoupon.getDescription());
								ActivityCtrl.gotoPayOrder(mContext, data, OrderType.Coupon);
							} else {
								// A successful response with no order body is treated as a failed
								// purchase.
								toastShort("购买失败!请稍后再试!");
							}
						}
						
						@Override
						public void onError(int statusCode, String respondDesc) {
							toastShort(respondDesc);
							Progress.dismissProgress();
						}
						
						@Override
						public void onLoginExpired(Intent intent) {}
					});
			break;
		}
	}
	
	/**
	 * View holder filled by AbsInjectView from the annotated ids.
	 */
	class Views extends AbsInjectView {
		@AbsInjectView.InjectView(R.id.btn_back)
		@AbsInjectView.Listener(true)
		private Button btnBack;
		
		@AbsInjectView.InjectView(R.id.tv_coupon_name)
		private TextView tvCouponName;
		
		@AbsInjectView.InjectView(R.id.tv_coupon_info)
		private TextView tvCouponInfo;
		
		@AbsInjectView.InjectView(R.id.btn_sub)
		@AbsInjectView.Listener(true)
		private Button btnSub;
		
		@AbsInjectView.InjectView(R.id.tv_count)
		private TextView tvCount;
		
		@AbsInjectView.InjectView(R.id.btn_add)
		@AbsInjectView.Listener(true)
		private Button btnAdd;
		
		@AbsInjectView.InjectView(R.id.edt_phone)
		private EditText edtPhone;
		
		@AbsInjectView.InjectView(R.id.btn_buy)
		@AbsInjectView.Listener(true)
		private Button btnBuy;

		public Views(Activity activity, View.OnClickListener listener) {
			super(activity, listener);
		}
	}
	
	/**
	 * Assigned in onCreate before fillData and onResume use it.
	 */
	private Views views;
	// endregion
}
