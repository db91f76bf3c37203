/*
 * Per-session holder for the three entity DAOs. The constructor clones each DAO configuration from
 * the master's map, gives the clone an identity scope of the requested type, builds the DAO on it
 * and registers it under its entity class. That registration is what lets generic calls such as
 * getDao with an entity class, or insertOrReplace with an entity, find the right DAO. Because the
 * configurations are cloned, each session keeps its own entity cache, which clear empties.
 */
package com.drarara.kit.common.tool.db.base;

import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.TransactionBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the DAOs of all entities.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileBeanDaoConfig;
    private final DaoConfig fileTipsBeanDaoConfig;
    private final DaoConfig transactionBeanDaoConfig;

    private final FileBeanDao fileBeanDao;
    private final FileTipsBeanDao fileTipsBeanDao;
    private final TransactionBeanDao transactionBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; a map without this DAO class fails here with a NullPointerException.
        fileBeanDaoConfig = daoConfigMap.get(FileBeanDao.class).clone();
        fileBeanDaoConfig.initIdentityScope(type);

        fileTipsBeanDaoConfig = daoConfigMap.get(FileTipsBeanDao.class).clone();
        fileTipsBeanDaoConfig.initIdentityScope(type);

        transactionBeanDaoConfig = daoConfigMap.get(TransactionBeanDao.class).clone();
        transactionBeanDaoConfig.initIdentityScope(type);

        fileBeanDao = new FileBeanDao(fileBeanDaoConfig, this);
        fileTipsBeanDao = new FileTipsBeanDao(fileTipsBeanDaoConfig, this);
        transactionBeanDao = new TransactionBeanDao(transactionBeanDaoConfig, this);

        registerDao(FileBean.class, fileBeanDao);
        registerDao(FileTipsBean.class, fileTipsBeanDao);
        registerDao(TransactionBean.class, transactionBeanDao);
    }
    
    public void clear() {
        // Drops only cached entities; database rows are untouched, and later loads read them
        // again.
        fileBeanDaoConfig.clearIdentityScope();
        fileTipsBeanDaoConfig.clearIdentityScope();
        transactionBeanDaoConfig.clearIdentityScope();
    }

    public FileBeanDao getFileBeanDao() {
        return fileBeanDao;
    }

    public FileTipsBeanDao getFileTipsBeanDao() {
        return fileTipsBeanDao;
    }

    public TransactionBeanDao getTransactionBeanDao() {
        return transactionBeanDao;
    }

}
