/*
 * Pairs a small and a large image path for one still; both are plain strings set and read without
 * checks.
 */
package com.brivezo.model;

/**
 * 电影剧照实体类
 */
public class MovieGallery {

	private String imageSmall; //小图
	private String imageBig; //大图

	public String getImageSmall() {
		return imageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	public String getImageBig() {
		return imageBig;
	}

	public void setImageBig(String imageBig) {
		this.imageBig = imageBig;
	}
}
