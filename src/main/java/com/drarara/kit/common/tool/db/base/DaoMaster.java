/*
 * Schema entry point for greenDAO: it lists the three DAO tables, creates or drops them together,
 * and registers each DAO class so that newSession can build a DaoSession from the collected
 * configurations. The nested OpenHelper creates the tables when the database file is new.
 * DevOpenHelper handles any version change by dropping every table and creating them again, which
 * discards stored rows. The schema version constant is what the helpers pass to the platform, so
 * raising it triggers onUpgrade.
 */
package com.drarara.kit.common.tool.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 29): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helpers; a database stored with a lower number goes
     * through onUpgrade when it is opened.
     */
    public static final int SCHEMA_VERSION = 29;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes creation fail.
        FileBeanDao.createTable(db, ifNotExists);
        FileTipsBeanDao.createTable(db, ifNotExists);
        TransactionBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        FileBeanDao.dropTable(db, ifExists);
        FileTipsBeanDao.dropTable(db, ifExists);
        TransactionBeanDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens the database writable through DevOpenHelper, so a database at an older schema
        // version is wiped before the session is returned.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // registerDaoClass fills daoConfigMap, which both newSession variants hand to DaoSession;
        // a DAO not registered here has no configuration for a session to clone.
        super(db, SCHEMA_VERSION);
        registerDaoClass(FileBeanDao.class);
        registerDaoClass(FileTipsBeanDao.class);
        registerDaoClass(TransactionBeanDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session identity scope keeps one cached object per key, so repeated loads in this
        // session return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true tolerates tables missing from the old schema before
            // onCreate rebuilds them all.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false makes creation fail if a table already exists, which holds on a fresh
            // file and right after dropAllTables.
            createAllTables(db, false);
        }
    }

}
