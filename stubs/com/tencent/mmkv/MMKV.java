/*
 * Stand-in for MMKV (com.tencent.mmkv), which is not available here (its native code cannot load
 * on this runtime): a key-value store kept in the SharedPreferences of the context passed to
 * initialize, so values survive restarts. Every put is written at once.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public final class MMKV {

    /** Name of the SharedPreferences file behind defaultMMKV(). */
    private static final String DEFAULT_ID = "mmkv.default";

    private static MMKV sDefault;

    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Binds the default store to this context's SharedPreferences. Call before defaultMMKV(); a
     * later call binds it anew. Returns the name of the store.
     */
    public static String initialize(Context context) {
        sDefault = new MMKV(context.getApplicationContext()
                .getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE));
        return DEFAULT_ID;
    }

    public static MMKV defaultMMKV() {
        return sDefault;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }
}
