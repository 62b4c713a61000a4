/*
 * Serializable cinema record filled by fastjson. Three fields are read from the JSON keys
 * longitude, latitude and photo. Identity rests on cinemaId alone: equals and hashCode compare
 * nothing else, so two records with the same id collapse in a HashSet. combineData fills gaps from
 * a second record. String fields that are null or empty take the other's non-null value, and
 * platform and hot take the other's value while they still hold the -1 sentinel. validPlanCount
 * and distanceMetres are never merged.
 */
package com.brivezo.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Cinema implements Serializable {
    
    /**
     * Changing this value makes previously serialized Cinema instances fail to deserialize.
     */
    private static final long serialVersionUID = 4489428037029131175L;
    
	private String cinemaId;                            //影院编号
	private String cinemaName;                          //影院名称
	private String districtId;
	private String districtName;
	/**
	 * -1 marks "unset"; combineData replaces it only while it is still -1.
	 */
	private int platform = -1;
	private String cinemaTel;                           //影院电话
	private String cinemaAddress;                       //影院地址
	/**
	 * Filled from the JSON key "longitude" rather than the field name; latitude and photo below
	 * work the same way.
	 */
	@JSONField(name="longitude")
	private String longitudeGcj;                        //GCJ系统经度
	@JSONField(name="latitude")
	private String latitudeGcj;                         //GCJ系统纬度
	private String drivePath;                        //驾车路线
	private String openTime;                            //营业时间
	private String cinemaIntro;                         //影院简介
	@JSONField(name="photo")
	private String cinemaPhoto;                         //影院照片
	private String collectStatus;                       //是否收藏
	/**
	 * Also uses -1 as the unset marker that combineData checks.
	 */
	private int hot=-1;                                 //热度
    private String cityId;                              //城市id
	private String ticketType;                          //是否有选座
	/**
	 * Defaults to 0 and is not merged by combineData.
	 */
	private int validPlanCount;                         //有票及有效排期数量
	/**
	 * Defaults to -1; it is not merged by combineData and is not part of equality.
	 */
	private float distanceMetres = -1;// 两点距离，单位为米
	
	public String getDistrictId() {
		return districtId;
	}
	
	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}
	
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	
	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
	
	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getCinemaTel() {
		return cinemaTel;
	}

	public void setCinemaTel(String cinemaTel) {
		this.cinemaTel = cinemaTel;
	}

	public String getCinemaAddress() {
		return cinemaAddress;
	}

	public void setCinemaAddress(String cinemaAddress) {
		this.cinemaAddress = cinemaAddress;
	}

	public String getLongitudeGcj() {
		return longitudeGcj;
	}

	public void setLongitudeGcj(String longitudeGcj) {
		this.longitudeGcj = longitudeGcj;
	}

	public String getLatitudeGcj() {
		return latitudeGcj;
	}

	public void setLatitudeGcj(String latitudeGcj) {
		this.latitudeGcj = latitudeGcj;
	}

	public String getDrivePath() {
		return drivePath;
	}

	public void setDrivePath(String drivePath) {
		this.drivePath = drivePath;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCinemaIntro() {
		return cinemaIntro;
	}

	public void setCinemaIntro(String cinemaIntro) {
		this.cinemaIntro = cinemaIntro;
	}

	public String getCinemaPhoto() {
		return cinemaPhoto;
	}

	public void setCinemaPhoto(String cinemaPhoto) {
		this.cinemaPhoto = cinemaPhoto;
	}

	public String getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}

	public float getDistanceMetres() {
		return distanceMetres;
	}
	
	public void setDistanceMetres(float distanceMetres) {
		this.distanceMetres = distanceMetres;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public int getValidPlanCount() {
		return validPlanCount;
	}

	public void setValidPlanCount(int validPlanCount) {
		this.validPlanCount = validPlanCount;
	}

	/**
	 * Uses only cinemaId, matching equals; a null id gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cinemaId == null) ? 0 : cinemaId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {  
	      if (this == obj) {  
	         return true;  
	      }  
	      if (obj == null) {  
	         return false;  
	      }  
	      // getClass is used rather than instanceof, so a subclass instance never equals a plain
	      // Cinema.
	      if (getClass() != obj.getClass()) {  
	         return false;  
	      }  
	      Cinema other = (Cinema) obj;
	      // Two records with null ids count as equal, whatever their other fields hold.
	      if (cinemaId == null) {  
	        if (other.cinemaId != null) {  
	         return false;  
	        }
	      } else if (!cinemaId.equals(other.cinemaId)) {  
	         return false;  
	      }  
	      return true;  
	   }  

	@Override
	public String toString() {
		// Lists every field, including the sentinel values, so -1 shows up for unset platform, hot
		// or distance.
		return "Cinema [cinemaId=" + cinemaId + ", cinemaName=" + cinemaName
				+ ", districtId=" + districtId + ", districtName="
				+ districtName + ", platform=" + platform + ", cinemaTel="
				+ cinemaTel + ", cinemaAddress=" + cinemaAddress
				+ ", longitudeGcj=" + longitudeGcj + ", latitudeGcj="
				+ latitudeGcj + ", drivePath=" + drivePath + ", openTime="
				+ openTime + ", cinemaIntro=" + cinemaIntro + ", cinemaPhoto="
				+ cinemaPhoto + ", collectStatus=" + collectStatus + ", hot="
				+ hot + ", cityId=" + cityId + ", ticketType=" + ticketType
				+ ", validPlanCount=" + validPlanCount + ", distanceMetres="
				+ distanceMetres + "]";
	}
	
	/**
	 * The argument must be non-null, or the first field access throws a NullPointerException.
	 * Example: if this cinemaName is "" and the other is "Hall A", the result is "Hall A"; if this
	 * one is "Hall B", it is kept. Only null is checked on the other side, so another empty string
	 * is copied over an empty one unchanged.
	 */
	public void combineData(Cinema cinema) {
		if (TextUtils.isEmpty(cinemaId) && cinema.cinemaId != null) {
			cinemaId = cinema.cinemaId;
		}
		if (TextUtils.isEmpty(cinemaName) && cinema.cinemaName != null) {
			cinemaName = cinema.cinemaName;
		}
		if (TextUtils.isEmpty(districtId) && cinema.districtId != null) {
			districtId = cinema.districtId;
		}
		if (TextUtils.isEmpty(districtName) && cinema.districtName != null) {
			districtName = cinema.districtName;
		}
		// The int fields use the -1 sentinel instead of an emptiness test.
		if (platform == -1 && cinema.platform != -1) {
			platform = cinema.platform;
		}
		if (TextUtils.isEmpty(cinemaTel) && cinema.cinemaTel != null) {
			cinemaTel = cinema.cinemaTel;
		}
		if (TextUtils.isEmpty(cinemaAddress) && cinema.cinemaAddress != null) {
			cinemaAddress = cinema.cinemaAddress;
		}
		if (TextUtils.isEmpty(longitudeGcj) && cinema.longitudeGcj != null) {
			longitudeGcj = cinema.longitudeGcj;
		}
		if (TextUtils.isEmpty(latitudeGcj) && cinema.latitudeGcj != null) {
			latitudeGcj = cinema.latitudeGcj;
		}
		if (TextUtils.isEmpty(drivePath) && cinema.drivePath != null) {
			drivePath = cinema.drivePath;
		}
		if (TextUtils.isEmpty(cinemaIntro) && cinema.cinemaIntro != null) {
			cinemaIntro = cinema.cinemaIntro;
		}
		if (TextUtils.isEmpty(cinemaPhoto) && cinema.cinemaPhoto != null) {
			cinemaPhoto = cinema.cinemaPhoto;
		}
		if (TextUtils.isEmpty(openTime) && cinema.openTime != null) {
			openTime = cinema.openTime;
		}
		if (TextUtils.isEmpty(collectStatus) && cinema.collectStatus != null) {
			collectStatus = cinema.collectStatus;
		}
		if (TextUtils.isEmpty(cityId) && cinema.cityId != null) {
			cityId = cinema.cityId;
		}
		if (TextUtils.isEmpty(ticketType) && cinema.ticketType != null) {
			ticketType = cinema.ticketType;
		}
		if (hot == -1 && cinema.hot != -1) {
			hot = cinema.hot;
		}
	}
}
