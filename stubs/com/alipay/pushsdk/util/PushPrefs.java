/*
 * Stand-in for the mPaaS push SDK's preference store: one SharedPreferences file ("mpaas_push").
 * getInt gives 0 and getString null for an absent key; getOrCreateId keeps a random UUID (hex, no
 * dashes) made on first use under its key.
 */
package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushPrefs {
    private static PushPrefs instance;
    private final SharedPreferences preferences;

    private PushPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mpaas_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PushPrefs(context);
        }
        return instance;
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public synchronized String getOrCreateId(String key) {
        String id = getString(key);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            putString(key, id);
        }
        return id;
    }
}
