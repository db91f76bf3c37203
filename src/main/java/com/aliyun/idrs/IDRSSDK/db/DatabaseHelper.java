/*
 * Opens the local facesdk database at version 1, creating one time table with two text columns
 * when the database is first created.
 */
package com.aliyun.idrs.IDRSSDK.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static Integer Version = 1;

    public DatabaseHelper(Context context) {
        super(context, "facesdk", null, Version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table time(begintime varchar(64),endtime varchar(64))";
        db.execSQL(sql);
    }

    /**
     * Empty: raising Version makes this run on existing databases, but the table stays as first
     * created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
