/*
 * Describes one promotional activity as a Serializable bean. It covers the activity's link and
 * images, its claim counts and per-user limit, its time window and price, and the ids that
 * restrict where it applies. Start and end times are kept as text and converted to longs on demand
 * through TimeUtil. The only logic beyond plain accessors is that the remaining count starts at
 * -1.
 */
package com.brivezo.model;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 电影特权实体类<br>
 */
public class Privilege implements Serializable{
	/**
	 * A fixed serialVersionUID keeps already-serialized objects readable after compatible field
	 * changes; without it Java derives an id from the class shape, and any edit would make old
	 * streams fail to deserialize.
	 */
	private static final long serialVersionUID = 7553703806585702575L;
	
	private String activityId; //活动ID
	private String activityUrl;// 活动url地址
	private String picSmall; //活动图片小图
	private String picBig; //活动图片大图
	private String picMid; //活动图片中图
	private int count; //领取数量
	private int remainCount; //领取剩余数量
	private int cntPerUser; // 每个用户限制次数
	private String startTime; // 开始时间
	private String endTime; // 结束时间
	/**
	 * Held as a double, so a price such as 0.1 is a binary approximation and sums of such prices
	 * can drift by small fractions.
	 */
	private double activityPrice;//活动价格
	private String activityTitle;//活动标题
	private String activityType; //活动类型
	private String platforms;
	private String screenType;
	/**
	 * This and the restriction fields below are each held as one String rather than a collection;
	 * no parsing of them happens in this class.
	 */
	private String cityIds;// 城市限制ids
	private String planIds;// 场次限制ids
	private String movieIds;// 电影限制ids
	private String cinemaIds;// 影城限制ids
	private String couponTypes;// 优惠券类型
	private int members;
	private boolean needRegister;// 是否需要注册

	public Privilege() {
		super();
		// remainCount begins at -1, not 0, so an object whose remaining count was never supplied
		// can be told apart from one with none left; every other number starts at 0.
		this.remainCount = -1;
	}

	public long getStartTimeLong(){
		// Parses startTime with the pattern year-month-day hour:minute:second through TimeUtil;
		// getEndTimeLong does the same for endTime, so both strings must share that layout.
		return TimeUtil.formatTime(startTime, "yyyy-MM-dd HH:mm:ss");
	}
	
	public long getEndTimeLong(){
		return TimeUtil.formatTime(endTime, "yyyy-MM-dd HH:mm:ss");
	}
	
	public String getActivityId() {
		return activityId;
	}
	
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	
	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
	
	public String getPicSmall() {
		return picSmall;
	}
	
	public void setPicSmall(String picSmall) {
		this.picSmall = picSmall;
	}
	
	public String getPicBig() {
		return picBig;
	}
	
	public void setPicBig(String picBig) {
		this.picBig = picBig;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCntPerUser() {
		return cntPerUser;
	}

	public void setCntPerUser(int cntPerUser) {
		this.cntPerUser = cntPerUser;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public double getActivityPrice() {
		return activityPrice;
	}
	
	public void setActivityPrice(double activityPrice) {
		this.activityPrice = activityPrice;
	}
	
	public String getActivityTitle() {
		return activityTitle;
	}
	
	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}
	
	public String getActivityType() {
		return activityType;
	}
	
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getPlatforms() {
		return platforms;
	}

	public void setPlatforms(String platforms) {
		this.platforms = platforms;
	}

	public String getScreenType() {
		return screenType;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	/**
	 * Returns -1 when no remaining count has been set, since the constructor starts it there.
	 */
	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public String getPlanIds() {
		return planIds;
	}

	public void setPlanIds(String planIds) {
		this.planIds = planIds;
	}

	public String getMovieIds() {
		return movieIds;
	}

	public void setMovieIds(String movieIds) {
		this.movieIds = movieIds;
	}

	public String getCinemaIds() {
		return cinemaIds;
	}

	public void setCinemaIds(String cinemaIds) {
		this.cinemaIds = cinemaIds;
	}

	public String getCouponTypes() {
		return couponTypes;
	}

	public void setCouponTypes(String couponTypes) {
		this.couponTypes = couponTypes;
	}

	public String getCityIds() {
		return cityIds;
	}

	public void setCityIds(String cityIds) {
		this.cityIds = cityIds;
	}

	public int getMembers() {
		return members;
	}

	public void setMembers(int members) {
		this.members = members;
	}

	public boolean isNeedRegister() {
		return needRegister;
	}

	public void setNeedRegister(boolean needRegister) {
		this.needRegister = needRegister;
	}

	public String getPicMid() {
		return picMid;
	}

	public void setPicMid(String picMid) {
		this.picMid = picMid;
	}

	@Override
	public String toString() {
		return "Privilege [activityId=" + activityId + ", activityUrl="
				+ activityUrl + ", picSmall=" + picSmall + ", picBig="
				+ picBig + ", count=" + count + ", remainCount=" + remainCount
				+ ", cntPerUser=" + cntPerUser + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", activityPrice=" + activityPrice
				+ ", activityTitle=" + activityTitle + ", activityType="
				+ activityType + ", platforms=" + platforms + ", screenType="
				+ screenType + ", cityIds=" + cityIds + ", planIds=" + planIds
				+ ", movieIds=" + movieIds + ", cinemaIds=" + cinemaIds
				+ ", couponTypes=" + couponTypes + ", members=" + members
				+ ", needRegister=" + needRegister + "]";
	}

}
