/*
 * Every read and write goes to one SharedPreferences file named after the package, opened either
 * from a passed context or from the one saved by init. init must run before any call without a
 * context, since those use the saved context. Writes use apply, so they reach memory at once and
 * disk later. The Default and Global boolean forms are aliases of the plain boolean calls.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file, read and written with or without a context.
 * The context-less forms use the context given to {@link #init(Context)}.
 */
public class PreferenceUtils {

    private static Context appContext;

    public static void init(Context context) {
        // The application context outlives activities; when there is none, the given context
        // itself is kept.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs(Context context) {
        // The name package + "_preferences" is the one the framework uses for default preferences,
        // so both routes read the same file.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(appContext);
    }

    public static boolean hasKey(String key) {
        return prefs().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // A key stored under another type throws ClassCastException rather than returning the
        // default.
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply reports no failure; the new value is visible to reads right away.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getDefaultBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void putDefaultBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void setGlobalBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The object kept as JSON under the key; null when there is none. */
    public static <T> T getObject(String key, Class<T> type) {
        // A missing key passes null JSON, which Gson turns into null; malformed JSON throws
        // instead.
        return JsonUtils.getGson().fromJson(getString(key, null), type);
    }
}
