/*
 * Wraps one private SharedPreferences file, sqnative_config, with typed save and read helpers.
 * Each save commits with apply, so the disk write happens asynchronously, while reads in the same
 * process see the new value at once.
 */
package com.rendalio.sqnativeproject.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写。缺省值：字符串 ""（从不返回 null），int 0，boolean false。
 */
public class SPUtils {

    private static final String FILE_NAME = "sqnative_config";

    private static SharedPreferences getSp(Context context) {
        // Going through the application context gives every caller the same preferences object
        // whatever Context it passes, and keeps no reference to an activity.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int readInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }
}
