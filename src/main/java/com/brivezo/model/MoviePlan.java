/*
 * Serializable screening record linking a Movie and a Cinema to hall, time, screen type, language
 * and price. Its one derived value, getFeatureTimeLong, passes featureTime and a date-and-time
 * pattern to TimeUtil.formatTime. Java serialization writes the referenced objects along with the
 * plan, so a non-null Cinema must also be Serializable for a plan to be written out.
 */
package com.brivezo.model;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 电影排期（场次）实体类
 */
public class MoviePlan implements Serializable {
	/**
	 * Changing this breaks reading plans serialized with the current value.
	 */
	private static final long serialVersionUID = 1L;

	private String planId; //场次编号
	private String featureTime; //放映时间
	private String hallName; //影厅名称
	private String screenType; //放映类型，如2D、3D
	private String language; //语言
	private String price; //价格
	private Movie movie; //电影
	private Cinema cinema; //影院

	/**
	 * featureTime must follow yyyy-MM-dd HH:mm:ss.
	 */
	public long getFeatureTimeLong() {
		// Unlike Movie.getPublishTimeLong, this pattern carries hours, minutes and seconds as well
		// as the date.
		return TimeUtil.formatTime(featureTime, "yyyy-MM-dd HH:mm:ss");
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getFeatureTime() {
		return featureTime;
	}

	public void setFeatureTime(String featureTime) {
		this.featureTime = featureTime;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getScreenType() {
		return screenType;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	public Cinema getCinema() {
		return cinema;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}
}
