/*
 * Shared constants for business rules: gender codes, phone and password lengths, poster scale
 * factors, and the user background size.
 */
package com.brivezo.core;

/**
 * 商业逻辑使用到的常量
 */
public interface Rules {

    /**
     * Gender codes used as integers: 1 for male, 0 for female.
     */
    public static final int MALE = 1;
    public static final int FEMALE = 0;

    /** 手机号码长度 */
    public static final int PHONE_NUMBER_LENGTH = 11;

    /** 最小密码长度 */
    public static final int PASSWORD_MIN_LENGTH = 6;

    /** 海报设置在横屏时候的高度缩放 */
    public static final int MOVIE_POSTER_HEIGHT_SCALE = 14 ;
    /** 海报设置在横屏时候的宽度缩放 */
    public static final int MOVIE_POSTER_WIDTH_SCALE = 10;

    /**
     * Pixel size of the user background image, 640 wide by 350 high.
     */
    public static final int USER_BG_WIDTH_PIXELS = 640;
    public static final int USER_BG_HEIGHT_PIXELS = 350;
}
