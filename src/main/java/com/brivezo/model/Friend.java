/*
 * Carries one friend activity's creation time as an unparsed string.
 */
package com.brivezo.model;

/**
 * 好友动态实体类
 */
public class Friend {

	private String createTime; //动态创建时间，yyyy-MM-dd HH:mm:ss

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
