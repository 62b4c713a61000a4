/*
 * Carries only the sex code as an int with plain accessors.
 */
package com.brivezo.model;

/**
 * 用户详情实体类
 */
public class UserDetail {

	private int sex; //性别，0女 1男

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
