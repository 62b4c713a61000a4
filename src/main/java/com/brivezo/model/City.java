/*
 * Serializable city record holding identifiers, a pinyin name, cinema counts and a coordinate pair
 * stored as strings. getCenterPt parses the latitude and longitude with NumberUtil.parseDouble and
 * wraps them in a GeoPoint, so the strings are converted each time it is called. The result for
 * null or malformed coordinate text depends on NumberUtil.parseDouble. The remaining methods only
 * get, set and print the fields.
 */
package com.brivezo.model;

import com.brivezo.model.data.GeoPoint;
import com.brivezo.util.NumberUtil;

import java.io.Serializable;

public class City implements Serializable {
    /**
     * Changing this value makes previously serialized City instances fail to deserialize.
     */
    private static final long serialVersionUID = 8517262628331473152L;
	private String cityId;                          // 城市编号
	private String cityName;                        // 城市名称
	private String cityPinYin;                      // 城市名称拼音
	private int cityHot;                            // 热门城市
	private int ticketCinemaCnt;                    // 有票影院数量
	private int couponCinemaCnt;                    // 可使用优惠券的数量
	private int orderCinemaCnt;                     // 可预订影院数量
	private int allCinemaCnt;                       // 城市内影院数量
	private String longitude;                       // 高德坐标点经度
	private String latitude;                        // 高德坐标点纬度
	private String amapCode;                        // 高德城市代码
	
	/**
	 * Latitude is passed to GeoPoint first and longitude second. A new GeoPoint is built on every
	 * call, so changes made through the setters show up on the next call.
	 */
	public GeoPoint getCenterPt(){
        // Parses the stored text on each call; nothing is cached between calls.
        double lat = NumberUtil.parseDouble(latitude);
        double lon = NumberUtil.parseDouble(longitude);
		return new GeoPoint(lat, lon);
	}
	
	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityPinYin() {
		return cityPinYin;
	}

	public void setCityPinYin(String cityPinYin) {
		this.cityPinYin = cityPinYin;
	}

	public int getCityHot() {
		return cityHot;
	}

	public void setCityHot(int cityHot) {
		this.cityHot = cityHot;
	}

	public int getTicketCinemaCnt() {
		return ticketCinemaCnt;
	}

	public void setTicketCinemaCnt(int ticketCinemaCnt) {
		this.ticketCinemaCnt = ticketCinemaCnt;
	}

	public int getCouponCinemaCnt() {
		return couponCinemaCnt;
	}

	public void setCouponCinemaCnt(int couponCinemaCnt) {
		this.couponCinemaCnt = couponCinemaCnt;
	}

	public int getOrderCinemaCnt() {
		return orderCinemaCnt;
	}

	public void setOrderCinemaCnt(int orderCinemaCnt) {
		this.orderCinemaCnt = orderCinemaCnt;
	}

	public int getAllCinemaCnt() {
		return allCinemaCnt;
	}

	public void setAllCinemaCnt(int allCinemaCnt) {
		this.allCinemaCnt = allCinemaCnt;
	}

	public String getLongitude() {
		return longitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAmapCode() {
		return amapCode;
	}

	public void setAmapCode(String amapCode) {
		this.amapCode = amapCode;
	}

	/**
	 * Prints every field, with the coordinates in their raw string form.
	 */
	@Override
	public String toString() {
		return "City [cityId=" + cityId + ", cityName=" + cityName + ", cityPinYin="
				+ cityPinYin + ", cityHot=" + cityHot + ", ticketCinemaCnt="
				+ ticketCinemaCnt + ", couponCinemaCnt=" + couponCinemaCnt
				+ ", orderCinemaCnt=" + orderCinemaCnt + ", allCinemaCnt="
				+ allCinemaCnt + ", longitude=" + longitude + ", latitude="
				+ latitude + ", amapCode=" + amapCode + "]";
	}
}
