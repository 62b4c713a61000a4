/*
 * Builds payment QR bitmaps for ticket or coupon orders: each public method passes its base
 * address, sid and orderId to buildUrl, then renders that text at the requested size with
 * Zxing.Create2DCode.
 */
package com.brivezo.util;

import android.graphics.Bitmap;

import com.brivezo.library.zxing.Zxing;

public class OrderQRUtils {

	public final static String TICKET="http://m.tickets.example/buyticket.php?";
	public final static String COUPON="http://m.tickets.example/buycoupon.php?";
	
	public static final Bitmap createTicketQR(String sid,String orderId,int width,int height)
	{		
		return Zxing.Create2DCode(buildUrl(TICKET, sid, orderId), width, height);
	}
	
	public static final Bitmap createCouponQR(String sid,String orderId,int width,int height)
	{
		return Zxing.Create2DCode(buildUrl(COUPON,sid,orderId), width, height);
	}
	
	/**
	 * Values are appended without escaping; for sid "7" the sidkey part is MD5.makeMd5("7html5").
	 */
	private static String buildUrl(String url,String sid,String orderId)
	{
		StringBuilder sb=new StringBuilder();
		sb=sb.append(url).append("a=pay").append("&").append("sid=").append(sid)
				.append("&").append("orderId=").append(orderId)
				.append("&").append("sidkey=").append(MD5.makeMd5(sid+"html5"));
		
		return sb.toString();
	}
}
