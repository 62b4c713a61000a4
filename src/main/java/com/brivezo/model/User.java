/*
 * Holds the logged-in user's profile, session and balances, with a nested UsercenterMark for
 * payment-account data. All members are plain accessors. usercenterMark stays null until set, so
 * reaching the token or mobile goes through a null check. Unlike the order and movie beans,
 * neither class here is Serializable.
 */
package com.brivezo.model;

/**
 * 用户实体类
 */
public class User {

	private String userId; //用户ID
	private String userName; //用户名
	private String nickName; //昵称
	/**
	 * Held as a plain string; nothing here expires or clears it.
	 */
	private String sessionId; //登录会话ID
	private int site; //来源帐号站点ID
	/**
	 * Balances are doubles, so adding decimal amounts such as 0.1 and 0.2 gives
	 * 0.30000000000000004, not exactly 0.3.
	 */
	private double balance; //影厅余额
	private double vipAccount; //VIP余额
	private boolean vip; //是否VIP用户
	private UsercenterMark usercenterMark; //支付帐号信息

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getVipAccount() {
		return vipAccount;
	}

	public void setVipAccount(double vipAccount) {
		this.vipAccount = vipAccount;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public UsercenterMark getUsercenterMark() {
		return usercenterMark;
	}

	public void setUsercenterMark(UsercenterMark usercenterMark) {
		this.usercenterMark = usercenterMark;
	}

	/**
	 * 支付帐号信息，JSON对象usercenterMark
	 */
	public static class UsercenterMark {

		private String externToken; //支付帐号登录令牌
		private String mobile; //支付宝专属手机号码

		public String getExternToken() {
			return externToken;
		}

		public void setExternToken(String externToken) {
			this.externToken = externToken;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
	}
}
