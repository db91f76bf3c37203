/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.cookie.DBCookieStore (not served by Maven
 * Central): keeps the cookies servers set in an SQLite database (nohttp_cookie.db), so they outlive
 * the process, and sends back those that match a request's URL and have not expired. A cookie is
 * stored in its Set-Cookie form with the URL that set it, and replaced by a later one with the same
 * domain, path and name. Disabled, it stores and sends nothing.
 */
package com.yanzhenjie.nohttp.cookie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieJar {

    private static final String TABLE = "cookie";

    private final SQLiteOpenHelper helper;
    private boolean enable = true;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "nohttp_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, url TEXT, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public DBCookieStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (!enable) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Cookie cookie : cookies) {
            String id = cookie.domain() + cookie.path() + "|" + cookie.name();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                db.delete(TABLE, "id = ?", new String[]{id});
            } else {
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("url", url.toString());
                values.put("value", cookie.toString());
                db.replace(TABLE, null, values);
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        if (!enable) {
            return cookies;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{"id", "url", "value"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                Cookie cookie = Cookie.parse(HttpUrl.get(cursor.getString(1)), cursor.getString(2));
                if (cookie == null || cookie.expiresAt() < System.currentTimeMillis()) {
                    db.delete(TABLE, "id = ?", new String[]{cursor.getString(0)});
                } else if (cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
