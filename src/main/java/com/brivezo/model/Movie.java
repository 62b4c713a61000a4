/*
 * Serializable movie record in which every member reads or writes one field, with no checks and no
 * shared state. The only derived value is getPublishTimeLong. It hands the publishTime string and
 * a date-only pattern to TimeUtil.formatTime and returns that long unchanged.
 */
package com.brivezo.model;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 电影实体类
 */
public class Movie implements Serializable {
	/**
	 * Changing this breaks reading movies serialized with the current value.
	 */
	private static final long serialVersionUID = 1L;

	private String movieId; //电影编号
	private String movieName; //电影名称
	/**
	 * Poster and image paths are stored exactly as set; nothing here resolves them further.
	 */
	private String pathVerticalS; //竖版海报
	private String pathHorizonB; //横版大图
	/**
	 * Stored as a float; the setter enforces no range.
	 */
	private float score; //评分
	private String director; //导演
	private String actor; //演员
	private String movieType; //类型
	/**
	 * Whole minutes as an int, so 125 means two hours and five minutes.
	 */
	private int movieLength; //片长，单位为分钟
	private String publishTime; //上映时间
	private String intro; //剧情介绍

	/**
	 * publishTime must follow yyyy-MM-dd, as in CollectedMovie.
	 */
	public long getPublishTimeLong() {
		// Only the hand-off happens here; how a string in another layout is parsed, or fails, is
		// decided by TimeUtil.formatTime.
		return TimeUtil.formatTime(this.publishTime, "yyyy-MM-dd");
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getPathVerticalS() {
		return pathVerticalS;
	}

	public void setPathVerticalS(String pathVerticalS) {
		this.pathVerticalS = pathVerticalS;
	}

	public String getPathHorizonB() {
		return pathHorizonB;
	}

	public void setPathHorizonB(String pathHorizonB) {
		this.pathHorizonB = pathHorizonB;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public int getMovieLength() {
		return movieLength;
	}

	public void setMovieLength(int movieLength) {
		this.movieLength = movieLength;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
