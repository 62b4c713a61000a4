/*
 * Serializable record of a favorited movie. Dates, score and video length are kept as strings
 * exactly as set. getPublishTimeLong turns publishTime into a long through TimeUtil.formatTime,
 * using the pattern "yyyy-MM-dd". The isEmpty flag marks an instance as a placeholder rather than
 * a real favorite. The rest of the class gets, sets and prints the fields.
 */
package com.brivezo.model;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/***
 * 电影收藏类
 * 
 */
public class CollectedMovie implements Serializable {
	/**
	 * Changing this value makes previously serialized CollectedMovie instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 950949091794685232L;

	private String favoriteId; //收藏编号
	private String favoriteTime; //收藏时间
	private String featureTime; //首映时间
	private String filmName; //电影名称
	private String kotaId; //平台编号
	private String movieId; //电影编号
	private String point; //评分
	private String posterPath; //海报
	private String publishTime; //发布时间
	/**
	 * Defaults to 0 when not set.
	 */
	private int status; //电影当前放映状态
	private String attachLength;//视频时长
	private String attachPath;// 视频链接
	private String attitude;// 态度
	/**
	 * Defaults to false and is set only through setEmpty.
	 */
	private boolean isEmpty;//自定义占位标示
	
	/**
	 * Parses publishTime on every call with the pattern "yyyy-MM-dd". What comes back for null or
	 * text in another format depends on TimeUtil.formatTime.
	 */
	public long getPublishTimeLong() {
		return TimeUtil.formatTime(this.publishTime, "yyyy-MM-dd");
	}
	
	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getFavoriteTime() {
		return favoriteTime;
	}

	public void setFavoriteTime(String favoriteTime) {
		this.favoriteTime = favoriteTime;
	}

	public String getFeatureTime() {
		return featureTime;
	}

	public void setFeatureTime(String featureTime) {
		this.featureTime = featureTime;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getKotaId() {
		return kotaId;
	}

	public void setKotaId(String kotaId) {
		this.kotaId = kotaId;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAttachLength() {
		return attachLength;
	}

	public void setAttachLength(String attachLength) {
		this.attachLength = attachLength;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public String getAttitude() {
		return attitude;
	}

	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}

	/**
	 * Returns the placeholder flag, not whether any field holds data.
	 */
	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	/**
	 * Prints every field, including the placeholder flag.
	 */
	@Override
	public String toString() {
		return "CollectedMovie [favoriteId=" + favoriteId + ", favoriteTime="
				+ favoriteTime + ", featureTime=" + featureTime + ", filmName="
				+ filmName + ", kotaId=" + kotaId + ", movieId=" + movieId
				+ ", point=" + point + ", posterPath=" + posterPath
				+ ", publishTime=" + publishTime + ", status=" + status
				+ ", attachLength=" + attachLength + ", attachPath="
				+ attachPath + ", attitude=" + attitude + ", isEmpty="
				+ isEmpty + "]";
	}
}
