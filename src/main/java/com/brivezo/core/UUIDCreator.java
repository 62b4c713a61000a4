/*
 * Produces a per-install identifier string. It returns the static value if that is non-empty,
 * otherwise the UUID saved in the private "uuid" preferences file. If neither exists, it builds a
 * UUID from telephony and Android identifiers, saves it and returns it. Once a value is saved,
 * later calls return the same string without reading device identifiers again.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivezo.log.Log;

import java.util.Date;
import java.util.UUID;

public final class UUIDCreator {

    private static final String PREF_UUID = "uuid";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    private static String sUUID;

    /**
     * 创建当前应用的UUID标识
     *
     * @param ctx
     * @return 当前应用的UUID标识
     */
    public static String createUUID(Context ctx) {
        if (!TextUtils.isEmpty(sUUID))
            return sUUID;
        String uuid = getSavedDeviceUUID(ctx);
        if (TextUtils.isEmpty(uuid)) {
            final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice = emptyIfNull(tm.getDeviceId());
            final String tmSerial = emptyIfNull(tm.getSimSerialNumber());
            final String androidId = emptyIfNull(Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID));

            // no device identifiers available: mix the current time into the high bits
            long seed = -1;
            if (TextUtils.isEmpty(tmDevice)
                    && TextUtils.isEmpty(tmSerial)
                    && TextUtils.isEmpty(androidId)) {
                seed = new Date().getTime();
            }
            Log.e("test", "deviceId: " + tmDevice + ", simSerialNum: " + tmSerial + ", androidId: " + androidId);
            // In the low 64 bits, the device id hash fills the upper 32 and the SIM serial hash
            // the lower 32. The 0xffffffffL mask stops a negative hash from sign-extending over
            // the device half: hash -1 becomes 0x00000000FFFFFFFF rather than all ones.
            UUID deviceUuid = new UUID(seed != -1 ? seed | androidId.hashCode() : androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            uuid = deviceUuid.toString();
            Log.e("generated UUID: " + uuid);
            // Persisted only on this generation path, and saveDeviceUUID drops empty strings.
            saveDeviceUUID(ctx, uuid);
        }
        return uuid;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private static String getSavedDeviceUUID(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                PREF_UUID, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_DEVICE_UUID, "");
    }

    private static void saveDeviceUUID(Context ctx, String uuid) {
        if (uuid == null || uuid.length() <= 0) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                PREF_UUID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_DEVICE_UUID, uuid);
        editor.commit();
    }

}
