/*
 * Runs in two passes over the given DAO classes. The first pass renames each table that exists to
 * its name plus _old and creates the new table. The second pass copies the shared columns from
 * each _old table and then drops it. Every new table is created before any copy starts, and tables
 * with no old copy are only created.
 */
package com.drarara.kit.common.tool.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps the rows: each DAO's old table is renamed aside, the table is created
 * in its new form, the columns both forms have are copied over, and the old table is dropped.
 * Columns the old form lacks are left NULL.
 */
public class MigrationHelper {

    private static final String OLD_SUFFIX = "_old";

    @SafeVarargs
    public static void migrate(Context context, SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database database = new StandardDatabase(db);
        List<DaoConfig> kept = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(database, daoClass);
            // A DAO is remembered for copying only when its table was there before.
            if (tableExists(db, config.tablename)) {
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + OLD_SUFFIX + "\"");
                kept.add(config);
            }
            // ifNotExists is false here, which works because any old table has just been renamed
            // out of the way.
            createTable(database, daoClass);
        }
        for (DaoConfig config : kept) {
            String oldTable = config.tablename + OLD_SUFFIX;
            List<String> oldColumns = columns(db, oldTable);
            StringBuilder shared = new StringBuilder();
            // Keeps the new columns, in their order, that the old table also has. For example, old
            // _id, NAME and new _id, NAME, AGE give "_id","NAME".
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    shared.append(shared.length() == 0 ? "" : ",").append('"').append(column).append('"');
                }
            }
            // With no shared column nothing is copied, and the old rows go with the dropped table.
            if (shared.length() > 0) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + shared + ") SELECT " + shared + " FROM \"" + oldTable + "\"");
            }
            db.execSQL("DROP TABLE \"" + oldTable + "\"");
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        // LIMIT 0 returns no rows, but the cursor still gives the column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return Arrays.asList(cursor.getColumnNames());
        }
    }

    private static void createTable(Database database, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // greenDAO DAOs declare a static createTable, so the invoke target is null.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, database, false);
        } catch (ReflectiveOperationException e) {
            throw new DaoException("Cannot create the table of " + daoClass.getSimpleName(), e);
        }
    }
}
