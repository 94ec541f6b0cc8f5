/*
 * Every read and write goes through one private preferences file, looked up afresh from
 * Constant.activity on each call.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravalio.platform.android.Constant;

/** The SDK's own preferences; missing values read as false and 0. */
public class XinydSharedPreferencesUtils {
    private static SharedPreferences preferences() {
        return Constant.activity.getSharedPreferences("xinyd_sdk", Context.MODE_PRIVATE);
    }

    public static void saveBooleanValue(String key, boolean value) {
        // apply writes to disk asynchronously, so the value can be read at once in this process
        // but may not be stored yet.
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void saveIntValue(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static int getIntValue(String key) {
        return preferences().getInt(key, 0);
    }
}
