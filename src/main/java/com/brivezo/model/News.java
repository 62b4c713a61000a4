/*
 * Serializable news item: identifier, title, body, image, unparsed publish time and a page
 * address, all strings behind plain accessors.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 资讯实体类
 */
public class News implements Serializable {
	/**
	 * Changing this breaks reading news serialized with the current value.
	 */
	private static final long serialVersionUID = 1L;

	private String newsId; //资讯编号
	private String title; //标题
	private String content; //内容
	/**
	 * Only a large image is kept; unlike MovieGallery there is no small variant.
	 */
	private String imageBig; //大图
	private String createTime; //发布时间，原样显示
	/**
	 * content and newsUrl are independent fields; neither is derived from the other.
	 */
	private String newsUrl; //网页地址

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageBig() {
		return imageBig;
	}

	public void setImageBig(String imageBig) {
		this.imageBig = imageBig;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}
}
