/*
 * Holds the SharedPreferences file names (PREF_*) and the keys stored in each file (the KEY_*
 * constants listed after it), shared within the package with Preferences. In the shown code, each
 * key is read and written only through the SharedPreferences instance of the file it is grouped
 * under.
 */
package com.brivezo.core.preference;

interface Constant {

    String PREF_SETTINGS = "settings";
    String KEY_CITY_ID = "city_id";
    String KEY_CITY_NAME = "city_name";
    String KEY_CINEMA_ID = "cinema_id";
    String KEY_CINEMA_NAME = "cinema_name";
    String KEY_CINEMA_PLATFORM = "cinema_platform";
    String KEY_ALIPASS_ENABLE = "alipass_enable";
    String KEY_SHARE_KOTA_ORDER_ENABLE = "share_kota_order_enable";

    // 推送设置
    String KEY_PUSH_VOICE = "push_voice_enable";
    String KEY_PUSH_VIBRATE = "push_vibrate_enable";
    String KEY_PUSH_INDICATOR = "push_indicator_enable";
    String KEY_PUSH_AVOID = "push_avoid_enable";
    String KEY_VOICE_HANDSET_PLAY = "voice_handset_play";

    String PREF_USER_INFO = "user_info";
    String KEY_USER = "user";

    String PREF_KOTA_INFO = "kota_info";
    String KEY_USER_KOTA_REGISTERED = "user_kota_registered";
    /**
     * Used as a prefix: the stored key is this value plus "_" and the user id.
     */
    String KEY_USER_ID = "user_id";

    String PREF_SPLASHS_DATA = "splash_data";
    String KEY_SPLASHS_DATA = "splashs";
    String KEY_EXPIRED_TIME = "expired_time";     // 有效期

    // 百度推送信息
    String PREF_PUSH_INFO = "push_info";
    String KEY_BD_PUSH_CHANNEL_ID = "bd_channel_id";
    String KEY_BD_PUSH_USER_ID = "bd_user_id";

}
