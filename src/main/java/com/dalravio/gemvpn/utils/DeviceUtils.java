package com.dalravio.gemvpn.utils;

import com.tencent.mmkv.MMKV;

import java.util.UUID;

/**
 * Identifies this install to the server. The id is a random UUID made on first use and kept in
 * MMKV, so it stays the same across restarts until the app data is cleared.
 */
public class DeviceUtils {

    private static final String KEY_DEVICE_ID = "key_device_id";

    public static synchronized String getDeviceId() {
        MMKV kv = MMKV.defaultMMKV();
        String deviceId = kv.getString(KEY_DEVICE_ID, null);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            kv.putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
