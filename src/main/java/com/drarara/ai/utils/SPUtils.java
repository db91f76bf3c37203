/*
 * Opens one app-private preferences file by name and reads and writes string values in it.
 */
package com.drarara.ai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称打开的SharedPreferences
 */
public class SPUtils {

    private final SharedPreferences sp;

    public SPUtils(Context context, String spName) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously; reads through this object see the value
        // immediately.
        sp.edit().putString(key, value).apply();
    }
}
