/*
 * Maps TransactionBean objects to and from the sixteen-column yc_t_transaction SQLite table for
 * greenDAO's AbstractDao. The primary key is the TEXT column TRANSACTION_ID, which the caller
 * supplies rather than the database generating it. Dates are stored as INTEGER milliseconds
 * through Date.getTime. DataState and UploadType values are stored as TEXT through their
 * converters. Every other field is stored as plain TEXT. The Properties ordinals, the column order
 * in createTable, the bind positions in both bindValues methods (ordinal plus one) and the offsets
 * in both readEntity methods must stay in the same order, so adding a column means editing each of
 * them.
 */
package com.drarara.kit.common.tool.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.type.DataState;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.common.type.converter.DataStateConverter;
import com.drarara.kit.common.type.converter.UploadTypeConverter;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TransactionBeanDao extends AbstractDao<TransactionBean, String> {

    /**
     * The literal is repeated in createTable and dropTable, so renaming the table means changing
     * all three.
     */
    public static final String TABLENAME = "yc_t_transaction";

    /**
     * Properties of entity TransactionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Marked as the primary key, with type String to match the key type
         * AbstractDao<TransactionBean, String> is declared with.
         */
        public final static Property TransactionId = new Property(0, String.class, "transactionId", true, "TRANSACTION_ID");

        /**
         * A Date property stored as an INTEGER column of milliseconds; bindValues and readEntity
         * do the conversion.
         */
        public final static Property CreateTime = new Property(1, Date.class, "createTime", false, "CREATE_TIME");

        public final static Property UpdateTime = new Property(2, Date.class, "updateTime", false, "UPDATE_TIME");

        /**
         * Declared as String because the column holds DataStateConverter's text, even though the
         * entity field is a DataState.
         */
        public final static Property DataState = new Property(3, String.class, "dataState", false, "DATA_STATE");

        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");

        public final static Property BusinessKey = new Property(5, String.class, "businessKey", false, "BUSINESS_KEY");

        public final static Property TransactionMeta = new Property(6, String.class, "transactionMeta", false, "TRANSACTION_META");

        /**
         * Declared as String for the same reason: the column holds UploadTypeConverter's text, not
         * the UploadType value.
         */
        public final static Property UploadType = new Property(7, String.class, "uploadType", false, "UPLOAD_TYPE");

        public final static Property WaitTaskId = new Property(8, String.class, "waitTaskId", false, "WAIT_TASK_ID");

        public final static Property RejectTransaction = new Property(9, String.class, "rejectTransaction", false, "REJECT_TRANSACTION");

        /**
         * Stored and read as a plain string with no conversion, so whatever text the entity holds
         * is what the column holds.
         */
        public final static Property IsBQ = new Property(10, String.class, "isBQ", false, "IS_BQ");

        public final static Property OriginTransactionId = new Property(11, String.class, "originTransactionId", false, "ORIGIN_TRANSACTION_ID");

        public final static Property RemoteRecordId = new Property(12, String.class, "remoteRecordId", false, "REMOTE_RECORD_ID");

        public final static Property RemoteFileName = new Property(13, String.class, "remoteFileName", false, "REMOTE_FILE_NAME");

        public final static Property RemoteRecordUrl = new Property(14, String.class, "remoteRecordUrl", false, "REMOTE_RECORD_URL");

        /**
         * The last ordinal, 15, corresponds to bind position 16 and the final column in
         * createTable.
         */
        public final static Property IsPracticeVideo = new Property(15, String.class, "isPracticeVideo", false, "IS_PRACTICE_VIDEO");

    }

    /**
     * Used in both directions: DataState to text when binding, and text to DataState when reading
     * a non-NULL column.
     */
    private final DataStateConverter dataStateConverter = new DataStateConverter();

    /**
     * Same two-way role as dataStateConverter, for the UploadType field at column index 7.
     */
    private final UploadTypeConverter uploadTypeConverter = new UploadTypeConverter();

    public TransactionBeanDao(DaoConfig config) {

        super(config);

    }

    public TransactionBeanDao(DaoConfig config, DaoSession daoSession) {

        super(config, daoSession);

    }

    /**
     * Creates the underlying database table.
     */

    public static void createTable(Database db, boolean ifNotExists) {

        // With ifNotExists true, creating an already existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";

        // TRANSACTION_ID is TEXT PRIMARY KEY NOT NULL with no AUTOINCREMENT, so every inserted row
        // needs an id from the entity. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"yc_t_transaction\" (" +

                "\"TRANSACTION_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: transactionId

                "\"CREATE_TIME\" INTEGER," + // 1: createTime

                "\"UPDATE_TIME\" INTEGER," + // 2: updateTime

                "\"DATA_STATE\" TEXT," + // 3: dataState

                "\"USER_NAME\" TEXT," + // 4: userName

                "\"BUSINESS_KEY\" TEXT," + // 5: businessKey

                "\"TRANSACTION_META\" TEXT," + // 6: transactionMeta

                "\"UPLOAD_TYPE\" TEXT," + // 7: uploadType

                "\"WAIT_TASK_ID\" TEXT," + // 8: waitTaskId

                "\"REJECT_TRANSACTION\" TEXT," + // 9: rejectTransaction

                "\"IS_BQ\" TEXT," + // 10: isBQ

                "\"ORIGIN_TRANSACTION_ID\" TEXT," + // 11: originTransactionId

                "\"REMOTE_RECORD_ID\" TEXT," + // 12: remoteRecordId

                "\"REMOTE_FILE_NAME\" TEXT," + // 13: remoteFileName

                "\"REMOTE_RECORD_URL\" TEXT," + // 14: remoteRecordUrl

                "\"IS_PRACTICE_VIDEO\" TEXT);"); // 15: isPracticeVideo

    }

    /**
     * Drops the underlying database table.
     */

    public static void dropTable(Database db, boolean ifExists) {

        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"yc_t_transaction\"";

        db.execSQL(sql);

    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransactionBean entity) {

        // Clearing first means every field skipped below as null becomes SQL NULL instead of a
        // value left over from an earlier use of this statement.
        stmt.clearBindings();

        String transactionId = entity.getTransactionId();

        // A null id leaves position 1 as NULL, which the NOT NULL constraint on TRANSACTION_ID
        // rejects on insert.
        if (transactionId != null) {

            stmt.bindString(1, transactionId);

        }

        Date createTime = entity.getCreateTime();

        if (createTime != null) {

            // Stored as epoch milliseconds; a Date 1500 ms after the epoch is stored as 1500, and
            // readEntity rebuilds the same Date from it.
            stmt.bindLong(2, createTime.getTime());

        }

        Date updateTime = entity.getUpdateTime();

        if (updateTime != null) {

            stmt.bindLong(3, updateTime.getTime());

        }

        DataState dataState = entity.getDataState();

        if (dataState != null) {

            // The enum is turned into text by DataStateConverter. A null DataState leaves the
            // column NULL, and the converter is not called.
            stmt.bindString(4, dataStateConverter.convertToDatabaseValue(dataState));

        }

        String userName = entity.getUserName();

        if (userName != null) {

            stmt.bindString(5, userName);

        }

        String businessKey = entity.getBusinessKey();

        if (businessKey != null) {

            stmt.bindString(6, businessKey);

        }

        String transactionMeta = entity.getTransactionMeta();

        if (transactionMeta != null) {

            stmt.bindString(7, transactionMeta);

        }

        UploadType uploadType = entity.getUploadType();

        if (uploadType != null) {

            // Same pattern as dataState: UploadTypeConverter produces the stored text, and a null
            // value leaves column 8 NULL.
            stmt.bindString(8, uploadTypeConverter.convertToDatabaseValue(uploadType));

        }

        String waitTaskId = entity.getWaitTaskId();

        if (waitTaskId != null) {

            stmt.bindString(9, waitTaskId);

        }

        String rejectTransaction = entity.getRejectTransaction();

        if (rejectTransaction != null) {

            stmt.bindString(10, rejectTransaction);

        }

        String isBQ = entity.getIsBQ();

        if (isBQ != null) {

            stmt.bindString(11, isBQ);

        }

        String originTransactionId = entity.getOriginTransactionId();

        if (originTransactionId != null) {

            stmt.bindString(12, originTransactionId);

        }

        String remoteRecordId = entity.getRemoteRecordId();

        if (remoteRecordId != null) {

            stmt.bindString(13, remoteRecordId);

        }

        String remoteFileName = entity.getRemoteFileName();

        if (remoteFileName != null) {

            stmt.bindString(14, remoteFileName);

        }

        String remoteRecordUrl = entity.getRemoteRecordUrl();

        if (remoteRecordUrl != null) {

            stmt.bindString(15, remoteRecordUrl);

        }

        String isPracticeVideo = entity.getIsPracticeVideo();

        if (isPracticeVideo != null) {

            // Position 16 is the last placeholder and matches the IS_PRACTICE_VIDEO column,
            // ordinal 15.
            stmt.bindString(16, isPracticeVideo);

        }

    }

    /**
     * Mirrors the DatabaseStatement overload for the platform statement type. Both must bind the
     * same positions or the two paths would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransactionBean entity) {

        stmt.clearBindings();

        String transactionId = entity.getTransactionId();

        if (transactionId != null) {

            stmt.bindString(1, transactionId);

        }

        Date createTime = entity.getCreateTime();

        if (createTime != null) {

            stmt.bindLong(2, createTime.getTime());

        }

        Date updateTime = entity.getUpdateTime();

        if (updateTime != null) {

            stmt.bindLong(3, updateTime.getTime());

        }

        DataState dataState = entity.getDataState();

        if (dataState != null) {

            stmt.bindString(4, dataStateConverter.convertToDatabaseValue(dataState));

        }

        String userName = entity.getUserName();

        if (userName != null) {

            stmt.bindString(5, userName);

        }

        String businessKey = entity.getBusinessKey();

        if (businessKey != null) {

            stmt.bindString(6, businessKey);

        }

        String transactionMeta = entity.getTransactionMeta();

        if (transactionMeta != null) {

            stmt.bindString(7, transactionMeta);

        }

        UploadType uploadType = entity.getUploadType();

        if (uploadType != null) {

            stmt.bindString(8, uploadTypeConverter.convertToDatabaseValue(uploadType));

        }

        String waitTaskId = entity.getWaitTaskId();

        if (waitTaskId != null) {

            stmt.bindString(9, waitTaskId);

        }

        String rejectTransaction = entity.getRejectTransaction();

        if (rejectTransaction != null) {

            stmt.bindString(10, rejectTransaction);

        }

        String isBQ = entity.getIsBQ();

        if (isBQ != null) {

            stmt.bindString(11, isBQ);

        }

        String originTransactionId = entity.getOriginTransactionId();

        if (originTransactionId != null) {

            stmt.bindString(12, originTransactionId);

        }

        String remoteRecordId = entity.getRemoteRecordId();

        if (remoteRecordId != null) {

            stmt.bindString(13, remoteRecordId);

        }

        String remoteFileName = entity.getRemoteFileName();

        if (remoteFileName != null) {

            stmt.bindString(14, remoteFileName);

        }

        String remoteRecordUrl = entity.getRemoteRecordUrl();

        if (remoteRecordUrl != null) {

            stmt.bindString(15, remoteRecordUrl);

        }

        String isPracticeVideo = entity.getIsPracticeVideo();

        if (isPracticeVideo != null) {

            stmt.bindString(16, isPracticeVideo);

        }

    }

    @Override
    public String readKey(Cursor cursor, int offset) {

        // The key is read as a string from offset plus 0; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);

    }

    @Override
    public TransactionBean readEntity(Cursor cursor, int offset) {

        // Arguments follow the ordinal order 0 to 15, with each read from offset plus its ordinal.
        TransactionBean entity = new TransactionBean(

                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // transactionId

                cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // createTime

                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // updateTime

                cursor.isNull(offset + 3) ? null : dataStateConverter.convertToEntityProperty(cursor.getString(offset + 3)), // dataState

                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userName

                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // businessKey

                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // transactionMeta

                cursor.isNull(offset + 7) ? null : uploadTypeConverter.convertToEntityProperty(cursor.getString(offset + 7)), // uploadType

                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // waitTaskId

                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // rejectTransaction

                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // isBQ

                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // originTransactionId

                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // remoteRecordId

                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // remoteFileName

                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // remoteRecordUrl

                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // isPracticeVideo

        );

        return entity;

    }

    @Override
    public void readEntity(Cursor cursor, TransactionBean entity, int offset) {

        // Refreshes an existing instance in place with the same mapping the constructor form uses,
        // setting every field including the key.
        entity.setTransactionId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));

        // Rebuilds the Date from the stored milliseconds. NULL maps to null, which matches the
        // null check in bindValues.
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));

        entity.setUpdateTime(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));

        entity.setDataState(cursor.isNull(offset + 3) ? null : dataStateConverter.convertToEntityProperty(cursor.getString(offset + 3)));

        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));

        entity.setBusinessKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));

        entity.setTransactionMeta(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));

        entity.setUploadType(cursor.isNull(offset + 7) ? null : uploadTypeConverter.convertToEntityProperty(cursor.getString(offset + 7)));

        entity.setWaitTaskId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));

        entity.setRejectTransaction(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));

        entity.setIsBQ(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));

        entity.setOriginTransactionId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));

        entity.setRemoteRecordId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));

        entity.setRemoteFileName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));

        entity.setRemoteRecordUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));

        entity.setIsPracticeVideo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));

    }

    /**
     * The SQLite rowId is not this table's key, so it is ignored. The caller-supplied id is
     * returned as the key, and nothing is written back into the entity.
     */
    @Override
    protected final String updateKeyAfterInsert(TransactionBean entity, long rowId) {

        return entity.getTransactionId();

    }

    @Override
    public String getKey(TransactionBean entity) {

        // A null entity yields a null key instead of throwing.
        if (entity != null) {

            return entity.getTransactionId();

        } else {

            return null;

        }

    }

    @Override
    public boolean hasKey(TransactionBean entity) {

        // Unlike getKey, there is no null check, so passing null throws. An entity whose id is
        // null reports no key.
        return entity.getTransactionId() != null;

    }

    @Override
    protected final boolean isEntityUpdateable() {

        // Reports that stored entities of this type may be updated by key.
        return true;

    }

}
