/*
 * One string property with plain accessors; the setter stores empty or null values unchanged.
 */
package com.brivezo.model;

/**
 * 用户分享实体类
 */
public class UserShareImprove {

	private String referCommentId; //引用的评论ID，原创时为空

	public String getReferCommentId() {
		return referCommentId;
	}

	public void setReferCommentId(String referCommentId) {
		this.referCommentId = referCommentId;
	}
}
