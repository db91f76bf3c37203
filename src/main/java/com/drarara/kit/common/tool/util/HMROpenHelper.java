/*
 * An open helper for the DaoMaster database that overrides onUpgrade. On a schema upgrade it runs
 * MigrationHelper.migrate over the FileBean, TransactionBean and FileTipsBean DAO classes, passing
 * the Context kept from the constructor.
 */
package com.drarara.kit.common.tool.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drarara.kit.common.tool.db.base.DaoMaster;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.FileTipsBeanDao;
import com.drarara.kit.common.tool.db.base.TransactionBeanDao;

public class HMROpenHelper extends DaoMaster.OpenHelper {
    private Context context;

    public HMROpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The same migration runs for any pair of old and new versions, because neither version
        // number is consulted.
        MigrationHelper.migrate(context,db, FileBeanDao.class, TransactionBeanDao.class,FileTipsBeanDao.class);
    }
}
