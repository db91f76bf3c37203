/*
 * Stores string key/value pairs in one private SharedPreferences file named by
 * PublicConstant.CACHE_INFO_DATA. The preferences are fetched when the class loads, so
 * CommonManager.init must have set a context first, or class initialisation fails.
 */
package com.drarara.kit.common.tool.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheTool {
    private static SharedPreferences preferences = CommonManager.getInstance().getContext().getSharedPreferences(PublicConstant.CACHE_INFO_DATA, Context.MODE_PRIVATE);

    public static void writeToCacheFile(String key, String value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        // apply writes to disk in the background, while reads through preferences see the new
        // value at once.
        edit.apply();
    }

    public static String readFromCacheFile(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }

    public static String readFromCacheFile(String key) {
        // Returns an empty string when the key is absent.
        return preferences.getString(key, "");
    }
}
