/*
 * Static helpers over the single private SharedPreferences file "unfollow"; each call looks the
 * file up again through the given context, and writes are applied asynchronously while later reads
 * see them at once.
 */
package com.work.instagram.follow.unfollow.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one shared-preferences file.
 */
public class Preferences {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("unfollow", Context.MODE_PRIVATE);
    }

    /**
     * The default comes back only when the key is absent, such as after putString with null.
     */
    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    /** A null value removes the key. */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
