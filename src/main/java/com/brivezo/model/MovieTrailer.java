/*
 * Holds one trailer's video path as a plain string with accessors.
 */
package com.brivezo.model;

/**
 * 电影预告片实体类
 */
public class MovieTrailer {

	private String trailerPath; //视频地址

	public String getTrailerPath() {
		return trailerPath;
	}

	public void setTrailerPath(String trailerPath) {
		this.trailerPath = trailerPath;
	}
}
