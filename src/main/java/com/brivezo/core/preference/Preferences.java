/*
 * Static wrapper over five private SharedPreferences files, holding the selected city and cinema,
 * on/off switches, the serialized user, per-user registration flags, time-limited splash data and
 * push ids. newInstance must run first with a non-null Context, because every other method
 * dereferences the cached instances and throws NullPointerException until they are set. Each
 * setter writes through an editor and commit(), which saves synchronously and whose boolean result
 * is ignored. Getters fall back to fixed defaults when a key is absent.
 */
package com.brivezo.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.User;
import com.brivezo.model.data.Area;
import com.brivezo.util.TextUtil;

import java.util.Date;

public final class Preferences {

    public static final String DEFAULT_CITY_ID   = "36";
    public static final String DEFAULT_CITY_NAME = "北京";
    public static final String INITIAL_CITY_ID   = "36";
    /**
     * 1000 ms × 60 × 20 = 1,200,000 ms, or 20 minutes, is the lifetime of saved splash data.
     */
    private static final long EXPIRED_INTERVAL    = 1000 * 60 * 20;// 有效期
    
    private static SharedPreferences sSettingsPreferences;
    private static SharedPreferences sUserPreferences;
    private static SharedPreferences sKotaPreferences;
    private static SharedPreferences sSplashsPreferences;
    private static SharedPreferences sPushInfoPreferences;

    /**
     * Opens only the files not yet opened, so later calls, even with a different Context, keep the
     * first instances. A null Context changes nothing.
     */
    public static void newInstance(Context ctx) {
        if(ctx != null) {
            if(sSettingsPreferences == null) {
                sSettingsPreferences = ctx.getSharedPreferences(Constant.PREF_SETTINGS, Context.MODE_PRIVATE);
            }
            if(sUserPreferences == null) {
                sUserPreferences = ctx.getSharedPreferences(Constant.PREF_USER_INFO, Context.MODE_PRIVATE);
            }

            if(sKotaPreferences == null) {
                sKotaPreferences = ctx.getSharedPreferences(Constant.PREF_KOTA_INFO, Context.MODE_PRIVATE);
            }

            if(sSplashsPreferences == null) {
                sSplashsPreferences = ctx.getSharedPreferences(Constant.PREF_SPLASHS_DATA, Context.MODE_PRIVATE);
            }

            if(sPushInfoPreferences == null) {
                sPushInfoPreferences = ctx.getSharedPreferences(Constant.PREF_PUSH_INFO, Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * Unsaved fields fall back to the default city id and name, cinema id "0" and cinema platform
     * -1.
     */
    public static Area getLatestSelectedArea() {
        String cityId = sSettingsPreferences.getString(Constant.KEY_CITY_ID, DEFAULT_CITY_ID);
        String cityName = sSettingsPreferences.getString(Constant.KEY_CITY_NAME, DEFAULT_CITY_NAME);
        String cinemaId = sSettingsPreferences.getString(Constant.KEY_CINEMA_ID, "0");
        String cinemaName = sSettingsPreferences.getString(Constant.KEY_CINEMA_NAME, "");
        int  cinemaPlatform = sSettingsPreferences.getInt(Constant.KEY_CINEMA_PLATFORM, -1);
        Area area = new Area();
        area.setCityId(cityId);
        area.setCityName(cityName);
        area.setCinemaId(cinemaId);
        area.setCinemaName(cinemaName);
        area.setCinemaPlatform(cinemaPlatform);
        return area;
    }
    
    /**
     * Same read as getLatestSelectedArea, except that an unsaved city name becomes "" instead of
     * DEFAULT_CITY_NAME.
     */
    public static Area getInitialSelectedArea() {
        String cityId = sSettingsPreferences.getString(Constant.KEY_CITY_ID, INITIAL_CITY_ID);
        String cityName = sSettingsPreferences.getString(Constant.KEY_CITY_NAME, "");
        String cinemaId = sSettingsPreferences.getString(Constant.KEY_CINEMA_ID, "0");
        String cinemaName = sSettingsPreferences.getString(Constant.KEY_CINEMA_NAME, "");
        int cinemaPlatform = sSettingsPreferences.getInt(Constant.KEY_CINEMA_PLATFORM, -1);
        Area area = new Area();
        area.setCityId(cityId);
        area.setCityName(cityName);
        area.setCinemaId(cinemaId);
        area.setCinemaName(cinemaName);
        area.setCinemaPlatform(cinemaPlatform);
        return area;
    }

    /**
     * All five fields go in one commit, so the stored area is replaced as a unit. A null area is
     * ignored.
     */
    public static void saveSelectedArea(Area area) {
        if(area != null) {
            SharedPreferences.Editor editor = sSettingsPreferences.edit();
            editor.putString(Constant.KEY_CITY_ID, area.getCityId());
            editor.putString(Constant.KEY_CITY_NAME, area.getCityName());
            editor.putString(Constant.KEY_CINEMA_ID, area.getCinemaId());
            editor.putString(Constant.KEY_CINEMA_NAME, area.getCinemaName());
            editor.putInt(Constant.KEY_CINEMA_PLATFORM, area.getCinemaPlatform());
            editor.commit();
        }
    }

    /** 获取钱包相关设置 **/
    public static boolean isAlipassEnable() {
        return sSettingsPreferences.getBoolean(Constant.KEY_ALIPASS_ENABLE, true);
    }

    public static void saveAlipassEnable(boolean enable) {
        SharedPreferences.Editor editor = sSettingsPreferences.edit();
        editor.putBoolean(Constant.KEY_ALIPASS_ENABLE, enable);
        editor.commit();
    }

    /** 获取声音播放模式 **/
    public static boolean isVoiceHandsetPlay() {
    	return false;
    }
    
    public static void saveVoiceHandsetPlay(boolean isVoiceHandsetPlay) {
        SharedPreferences.Editor editor = sSettingsPreferences.edit();
        editor.putBoolean(Constant.KEY_VOICE_HANDSET_PLAY, isVoiceHandsetPlay);
        editor.commit();
    }
    
    public static int getVoicePlayMode() {
        boolean isVoiceHandsetPlay = isVoiceHandsetPlay();
        // Handset play maps to MODE_IN_CALL and anything else to MODE_NORMAL. Since
        // isVoiceHandsetPlay returns false, the result here is MODE_NORMAL.
        return isVoiceHandsetPlay ? AudioManager.MODE_IN_CALL
                                  : AudioManager.MODE_NORMAL;
    }

    /** 卡卡券分享 **/
    public static boolean isShareKotaOrderEnable() {
        return sSettingsPreferences.getBoolean(Constant.KEY_SHARE_KOTA_ORDER_ENABLE, true);
    }

    public static void saveShareKotaOrderEnable(boolean enable) {
        SharedPreferences.Editor editor = sSettingsPreferences.edit();
        editor.putBoolean(Constant.KEY_SHARE_KOTA_ORDER_ENABLE, enable);
        editor.commit();
    }

    /** 推送设置 **/
    public static boolean isPushVoiceEnable() {
        // Every push and sharing switch reads as enabled until a false value is saved for it.
        return sSettingsPreferences.getBoolean(Constant.KEY_PUSH_VOICE, true);
    }

    public static void savePushVoiceEnable(boolean enable) {
        SharedPreferences.Editor editor = sSettingsPreferences.edit();
        editor.putBoolean(Constant.KEY_PUSH_VOICE, enable);
        editor.commit();
    }

    public static boolean isPushVibrateEnable() {
        return sSettingsPreferences.getBoolean(Constant.KEY_PUSH_VIBRATE, true);
    }

    public static void savePushVibrateEnable(boolean enable) {
        SharedPreferences.Editor editor = sSettingsPreferences.edit();
        editor.putBoolean(Constant.KEY_PUSH_VIBRATE, enable);
        editor.commit();
    }

    public static boolean isPushIndicatorEnable() {
        return sSettingsPreferences.getBoolean(Constant.KEY_PUSH_INDICATOR, true);
    }

    public static void savePushIndicatorEnable(boolean enable) {
        SharedPreferences.Editor editor = sSettingsPreferences.edit();
        editor.putBoolean(Constant.KEY_PUSH_INDICATOR, enable);
        editor.commit();
    }

    public static boolean isPushAvoidEnable() {
        return sSettingsPreferences.getBoolean(Constant.KEY_PUSH_AVOID, true);
    }

    public static void savePushAvoidEnable(boolean enable) {
        SharedPreferences.Editor editor = sSettingsPreferences.edit();
        editor.putBoolean(Constant.KEY_PUSH_AVOID, enable);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored, after clearSavedUserInfo has stored "", or when
     * fastjson cannot parse the text. Parse errors are only printed.
     */
    public static User getLatestUser() {
        String userJson = sUserPreferences.getString(Constant.KEY_USER, "");
        User user = null;
        if(!TextUtil.isEmpty(userJson)) {
            try {
                user = JSON.parseObject(userJson, User.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public static void saveUserInfo(User user, int site) {
        if(user != null) {
            try {
                SharedPreferences.Editor editor = sUserPreferences.edit();
                // The whole User is stored as a single JSON string, which getLatestUser parses
                // back.
                editor.putString(Constant.KEY_USER, JSON.toJSONString(user));
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void clearSavedUserInfo() {
        SharedPreferences.Editor editor = sUserPreferences.edit();
        // Writes an empty string rather than removing the key, and getLatestUser treats that the
        // same as an absent key.
        editor.putString(Constant.KEY_USER, "");
        editor.commit();
    }

    /** 是否已经在卡卡系统注册 **/
    public static boolean isKotaRegistered(String uid) {
        // There is one boolean per user id; for example, uid "42" reads key "user_id_42". Ids
        // never saved read as false.
        String key = Constant.KEY_USER_ID + "_" + uid;
        return sKotaPreferences.getBoolean(key, false);
    }

    public static void saveKotaRegistered(String userId, boolean isRegistered) {
        if(!TextUtil.isEmpty(userId)) {
            String key = Constant.KEY_USER_ID + "_" + userId;
            SharedPreferences.Editor editor = sKotaPreferences.edit();
            editor.putBoolean(key, isRegistered);
            editor.commit();
        }
    }

    /** 开屏广告 **/
    public static String fetchSplashData() {
        // Returns the saved data only while an expiry exists and has not passed. For example, data
        // saved at 1,000,000 ms gets expiry 2,200,000, so a fetch at 2,200,000 returns it and one
        // at 2,200,001 returns "". Expired data stays stored until it is overwritten.
        long now = new Date().getTime();
        long expiredTime = sSplashsPreferences.getLong(Constant.KEY_EXPIRED_TIME, -1);
        if(expiredTime != -1) {
            if(expiredTime >= now) {//未过期, 可以使用
                return sSplashsPreferences.getString(Constant.KEY_SPLASHS_DATA, "");
            }
        }
        return "";
    }

    public static void saveSplashData(String splashs) {
        if(splashs != null && splashs.length() != 0) {
            // The expiry is an absolute timestamp and is committed together with the data, so the
            // two are replaced as a pair. Null or empty input leaves the previous pair in place.
            long expiredTime = new Date().getTime() + EXPIRED_INTERVAL;
            SharedPreferences.Editor editor = sSplashsPreferences.edit();
            editor.putLong(Constant.KEY_EXPIRED_TIME, expiredTime);
            editor.putString(Constant.KEY_SPLASHS_DATA, splashs);
            editor.commit();
        }
    }

    /** 百度推送 **/
    public static void savePushInfo(String channelId, String userId) {
        // Both ids are saved together or not at all, which keeps the pair consistent for the two
        // getters below. Each getter returns "" if nothing was saved.
        if(!TextUtil.isEmpty(channelId) && !TextUtil.isEmpty(userId)) {
            SharedPreferences.Editor editor = sPushInfoPreferences.edit();
            editor.putString(Constant.KEY_BD_PUSH_CHANNEL_ID, channelId);
            editor.putString(Constant.KEY_BD_PUSH_USER_ID, userId);
            editor.commit();
        }
    }

    public static String getBDPushChannelId() {
        return sPushInfoPreferences.getString(Constant.KEY_BD_PUSH_CHANNEL_ID, "");
    }

    public static String getBDPushUserId() {
        return sPushInfoPreferences.getString(Constant.KEY_BD_PUSH_USER_ID, "");
    }
}
