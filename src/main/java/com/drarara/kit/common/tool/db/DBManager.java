package com.drarara.kit.common.tool.db;

import com.drarara.kit.common.tool.db.base.DaoMaster;
import com.drarara.kit.common.tool.db.base.DaoSession;
import com.drarara.kit.common.tool.util.CommonManager;
import com.drarara.kit.common.tool.util.HMROpenHelper;
import com.drarara.kit.common.tool.util.PublicConstant;

/**
 * Opens the app's database (PublicConstant.DB_NAME) once per process through HMROpenHelper, which
 * keeps the rows when the schema version rises, and holds its greenDAO session.
 */
public class DBManager {

    private static DBManager instance;
    private final DaoSession daoSession;

    private DBManager() {
        HMROpenHelper helper = new HMROpenHelper(CommonManager.getInstance().getContext(), PublicConstant.DB_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
