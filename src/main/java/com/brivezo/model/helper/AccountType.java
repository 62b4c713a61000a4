package com.brivezo.model.helper;

/**
 * 用户的账号分类
 */
public enum AccountType {
	/** 普通用户 */
	Normal,
	/** VIP会员 */
	Vip
}
