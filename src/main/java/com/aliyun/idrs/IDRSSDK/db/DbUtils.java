/*
 * Eagerly created singleton that records time rows in the local table. Insert adds a row with only
 * a begin time, updata later fills its end time, delete removes it, and query reads every row into
 * beans. init must run first, since every other method uses the database it opens.
 */
package com.aliyun.idrs.IDRSSDK.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aliyun.idrs.IDRSSDK.bean.DbBean;

import java.util.ArrayList;

public class DbUtils {

    private static DbUtils dbUtils = new DbUtils();
    private SQLiteDatabase mDb;

    private final String TABLE = "time";
    private final String Param1 = "begintime";
    private final String Param2 = "endtime";

    private DbUtils() {}

    public static DbUtils getInstance() {
        return dbUtils;
    }

    public void init(Context context) {
        mDb = new DatabaseHelper(context).getWritableDatabase();
    }

    public void inster(String beginTime) {
        ContentValues values = new ContentValues();
        values.put(Param1, beginTime);
        // New rows carry the text "0" as their end time until updata replaces it.
        values.put(Param2, "0");
        mDb.insert(TABLE, null, values);
    }

    public void updata(String beginTime, String endTime) {
        ContentValues values = new ContentValues();
        values.put(Param2, endTime);
        // Rows are matched on begin time, so every row sharing that begin time is updated; delete
        // matches the same way.
        mDb.update(TABLE, values, Param1 + "=?", new String[]{beginTime});
    }

    public void delete(String beginTime) {
        mDb.delete(TABLE, Param1 + "=?", new String[]{beginTime});
    }

    public ArrayList<DbBean> query() {
        // There is no selection or ordering, so all rows come back in whatever order SQLite
        // returns; an empty table yields an empty list.
        Cursor c = mDb.query(TABLE, null, null, null, null, null, null);
        ArrayList<DbBean> list = new ArrayList<>();
        int count = c.getCount();
        if (count > 0) {
            c.moveToFirst();
            for (int i = 0; i < count; i++) {
                String beginTime = c.getString(c.getColumnIndex(Param1));
                String endTime = c.getString(c.getColumnIndex(Param2));

                DbBean bean = new DbBean();
                bean.setBeginTime(beginTime);
                bean.setEndTime(endTime);
                list.add(bean);

                c.moveToNext();
            }
        }
        c.close();
        return list;
    }


}
