/*
 * Holds seven on/off flags, one per payment channel, and carries them between Android components
 * as a Parcelable. All flags travel as a single boolean array. writeToParcel and the private
 * Parcel constructor share that array's index order, so both must list the channels identically.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayConfig implements Parcelable {
	private boolean balance;		//余额支付
	private boolean coupon;		//充值卡
	private boolean aliPayWeb;	//支付宝网页支付
	private boolean aliPayWap;	//支付宝wap支付
	private boolean alipayFast;	//支付宝快捷
	private boolean mobilePay;	//手机充值卡
	private boolean unionPay;		//银联快捷
	
	public PayConfig() {
	}
	
	private PayConfig(Parcel source) {
		// The array length must equal the count written, and each index maps back to the field
		// written at that position; adding a channel means growing both this 7 and the literal in
		// writeToParcel in the same slot.
		boolean items[] = new boolean[7];
		source.readBooleanArray(items);
		this.balance = items[0];
		this.coupon = items[1];
		this.aliPayWeb = items[2];
		this.aliPayWap = items[3];
		this.alipayFast = items[4];
		this.mobilePay = items[5];
		this.unionPay = items[6];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here defines the indices: balance is 0 and unionPay is 6, read back as items[0]
		// through items[6].
		dest.writeBooleanArray(new boolean[] {
			this.balance,
			this.coupon,
			this.aliPayWeb,
			this.aliPayWap,
			this.alipayFast,
			this.mobilePay,
			this.unionPay
		});
	}

	public boolean isBalance() {
		return balance;
	}
	public void setBalance(boolean balance) {
		this.balance = balance;
	}
	public boolean isCoupon() {
		return coupon;
	}
	public void setCoupon(boolean coupon) {
		this.coupon = coupon;
	}
	public boolean isAliPayWeb() {
		return aliPayWeb;
	}
	public void setAliPayWeb(boolean aliPayWeb) {
		this.aliPayWeb = aliPayWeb;
	}
	public boolean isAliPayWap() {
		return aliPayWap;
	}
	public void setAliPayWap(boolean aliPayWap) {
		this.aliPayWap = aliPayWap;
	}
	public boolean isAlipayFast() {
		return alipayFast;
	}
	public void setAlipayFast(boolean alipayFast) {
		this.alipayFast = alipayFast;
	}
	public boolean isMobilePay() {
		return mobilePay;
	}
	public void setMobilePay(boolean mobilePay) {
		this.mobilePay = mobilePay;
	}
	public boolean isUnionPay() {
		return unionPay;
	}
	public void setUnionPay(boolean unionPay) {
		this.unionPay = unionPay;
	}
	
	@Override
	public String toString() {
		return "PayConfig [balance=" + balance + ", coupon=" + coupon
				+ ", aliPayWeb=" + aliPayWeb + ", aliPayWap=" + aliPayWap
				+ ", alipayFast=" + alipayFast + ", mobilePay=" + mobilePay
				+ ", unionPay=" + unionPay + "]";
	}

	/**
	 * Rebuilds instances through the private constructor, which only this nested creator reaches
	 * from outside the class body.
	 */
	public static final Parcelable.Creator<PayConfig> CREATOR = new Creator<PayConfig>() {

		@Override
		public PayConfig[] newArray(int size) {
			return new PayConfig[size];
		}
		
		@Override
		public PayConfig createFromParcel(Parcel source) {
			return new PayConfig(source);
		}
	};
	
}
