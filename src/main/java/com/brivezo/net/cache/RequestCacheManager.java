/*
 * Gives static access to the request cache: init builds one RequestCacheHelper, and the static
 * methods validate JSON before saving it, compute expiry times and read cached text back.
 * Per-action rules come from a JSON array resource, loaded lazily into a map keyed by action.
 * These rules set how long data stays valid and which fields, objects and arrays must be
 * non-empty. Every database call first checks that init has run; otherwise it does nothing or
 * returns an empty string.
 */
package com.brivezo.net.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.log.Log;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求的数据；
 * <ul>
 * <li>缓存数据；</li>
 * <li>获取缓存数据</li>
 * </ul>
 */
public class RequestCacheManager {

    private static final String TAG = "cache.RequestCacheManager";

    private static final String CONFIG_FILE = "cacheConfig";

    private static RequestCacheManager sInstance;
    /**
     * Static, yet assigned by the constructor, so it is set once by the first init call and then
     * read by all the static methods.
     */
    private static RequestCacheHelper sHelper;

    /**
     * Null until first needed; checkCacheConfigs fills it on demand.
     */
    private static Map<String, CacheConfig> sCacheConfigs;

    private RequestCacheManager(Context context) {
        sHelper = new RequestCacheHelper(context);
    }

    /**
     * Double-checked locking: only the first call creates the instance, and later calls, even with
     * another Context, change nothing.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (RequestCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new RequestCacheManager(context);
                }
            }
        }
    }

    private static void initCacheConfigs() {
        sCacheConfigs = new HashMap<>();
        JSONArray array = ResourceUtil.readJSONArray(RequestCacheManager.class, CONFIG_FILE);
        // Each array element becomes a CacheConfig; a later entry with the same action replaces an
        // earlier one in the map.
        List<CacheConfig> configs = JSON.parseArray(array.toString(), CacheConfig.class);
        int size = CollectionUtil.size(configs);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                CacheConfig cache = configs.get(i);
                if (cache != null) {
                    String action = cache.getAction();
                    sCacheConfigs.put(action, cache);
                }
            }
        }
    }

    /**
     * Validates only actions that have a config; data for any other action passes. Example: a
     * config listing field "id" and array "list" rejects data whose id is empty or whose list is
     * missing or empty, and a parse error also rejects the data.
     */
    private static boolean checkJSONLegal(String action, String data) {
        checkCacheConfigs();

        for (Map.Entry<String, CacheConfig> cache : sCacheConfigs.entrySet()) {
            if (!cache.getKey().equals(action)) {
                continue;
            }
            try {
                JSONObject object = JSON.parseObject(data);
                CacheConfig config = cache.getValue();
                if (config.getFields() != null) {
                    for (String fieldKey : config.getFields()) {
                        String value = ParseUtil.parseString(object, fieldKey);
                        if (TextUtils.isEmpty(value)) {
                            return false;
                        }
                    }
                }
                if (config.getObjects() != null) {
                    for (String objectKey : config.getObjects()) {
                        JSONObject obj = ParseUtil.parseJSONObject(object, objectKey);
                        if (obj == null || obj.size() == 0) {
                            return false;
                        }
                    }
                }
                if (config.getArrays() != null) {
                    for (String arrayKey : config.getArrays()) {
                        JSONArray array = ParseUtil.parseJSONArray(object, arrayKey);
                        if (array == null || array.size() == 0) {
                            return false;
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "checkJsonContent() catched exception, action: " + action
                        + ", data: " + data, e);
                return false;
            }
        }

        return true;
    }

    /**
     * 根据需要请求数据的action查找缓存的有效期
     * 
     * @param action
     *            请求数据的action
     * @return 缓存的有效期
     */
    public static long getExpireTime(String action) {
        checkCacheConfigs();
        // Example: with a valid of 60000 and now at T, the expiry is T + 60000; an action with no
        // config yields -1, which saveCacheData refuses because it is never greater than now.
        long expireTime = -1;
        if (sCacheConfigs.containsKey(action)) {
            long valid = sCacheConfigs.get(action).getValid();
            long now = System.currentTimeMillis();
            expireTime = now + valid;
        }
        return expireTime;
    }

    /**
     * 缓存数据
     * 
     * @param action
     * @param urlKey
     * @param data
     * @param expireTime
     */
    public static void saveCacheData(String action, String urlKey, String data, long expireTime) {
        if (TextUtils.isEmpty(urlKey)) {
            return;
        }
        if (!checkCacheDatabaseHelper()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Data whose expiry is not in the future, or that fails the action's content rules, is not
        // cached and no error is reported.
        if (expireTime > now && checkJSONLegal(action, data)) {
            sHelper.insertCacheData(urlKey, data, expireTime);
        }
    }

    /**
     * 通过urlKey获取数据
     * 
     * @param urlKey
     * @return
     */
    public static String getCacheData(String urlKey) {
        // Returns an empty string when init has not run; otherwise it returns whatever the helper
        // returns, which is also empty for missing or expired data.
        return !checkCacheDatabaseHelper() ? "" : sHelper.queryCacheData(urlKey);
    }

    public static String getLatestCacheData(String urlKey) {
        // Like getCacheData, but expired rows are returned as well.
        return !checkCacheDatabaseHelper() ? "" : sHelper.queryCacheDataIgnoreExpired(urlKey);
    }

    private static void checkCacheConfigs() {
        // An empty map also triggers a reload, so a config resource with no entries is read again
        // on every call.
        if (sCacheConfigs == null || sCacheConfigs.isEmpty()) {
            initCacheConfigs();
        }
    }

    /**
     * 检查数据库操作是否可用
     * 
     * @return true:可用；false：不可用
     */
    private static boolean checkCacheDatabaseHelper() {
        boolean result = sHelper != null;
        if (!result) {
            Log.e(TAG, "Request cache database helper is NULL.");
        }
        return result;
    }

    public static void reset() {
        if (checkCacheDatabaseHelper()) {
            sHelper.reset();
        }
    }

    /**
     * Closes the helper's database; later helper calls reopen it through getWritableDatabase.
     */
    public static void close() {
        if (checkCacheDatabaseHelper()) {
            sHelper.close();
        }
    }
}
