/*
 * Shows an order's details. The order and its type come from the intent; a coupon order gets the
 * coupon fragment, and any other type, null included, gets the ticket fragment. Either fragment is
 * placed in the order container with the order in its arguments. A QR image built from a fixed
 * string, not from the order, is shown beside it.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.brivezo.android.saletv.R;
import com.brivezo.library.zxing.Zxing;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;
import com.brivezo.ui.fragment.FragmentOrderCoupon;
import com.brivezo.ui.fragment.FragmentOrderTicket;

public class ActivityOrderDetail extends ActivityBaseCommonTextHeader{
	
	private OrderType mOrderType;
	private Order mOrder;
	private Fragment mFragment;
	private ImageView ivQrcode;
	private int qrSize = 0;
	
	@Override
	protected int initContentView() {
		return R.layout.activity_order_detail;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The QR bitmap is square, and its side is the pixel size of a 150dp dimension.
		qrSize = getResources().getDimensionPixelSize(R.dimen.dp_150);
		ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
		Bitmap qrBitmap = Zxing.Create2DCode("http://www.cinemaapp.example/download", qrSize, qrSize);
        ivQrcode.setImageBitmap(qrBitmap);
		Intent intent = getIntent();
		mOrderType = (OrderType) intent.getSerializableExtra("extra_order_type");
		mOrder = (Order) intent.getSerializableExtra("extra_order");
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_order", mOrder);
		if(mOrderType == OrderType.Coupon){
			mFragment = new FragmentOrderCoupon();
		}else{
			mFragment = new FragmentOrderTicket();
		}
		mFragment.setArguments(bundle);
		replaceFragment(R.id.lay_order, mFragment);
		findViewById(R.id.btn_back).setOnClickListener(mDefaultBack);
	}

}
