/*
 * Maps FileTipsBean objects to and from rows of the yc_t_file_tips SQLite table for greenDAO's
 * AbstractDao, which calls these hooks to insert, load and update entities. The seven Properties
 * ordinals, the column order in createTable, the bind positions (ordinal plus one, since SQLite
 * binds from 1) and the cursor offsets in both readEntity methods all have to agree. Nullable
 * fields are skipped when null, so they are stored as SQL NULL. The list of SecondTipsBean is
 * stored as one TEXT value through SecondTipsConverter. The key is the auto-incremented _id, which
 * is copied back into the entity after an insert.
 */
package com.drarara.kit.common.tool.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.SecondTipsBean;
import com.drarara.kit.common.bean.SecondTipsConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FileTipsBeanDao extends AbstractDao<FileTipsBean, Long> {

    /**
     * The same literal is repeated inside the SQL of createTable and dropTable, so a rename has to
     * change all three.
     */
    public static final String TABLENAME = "yc_t_file_tips";

    /**
     * Properties of entity FileTipsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; the
         * ordinal is also the cursor offset read for this field.
         */
        public final static Property Tipsid = new Property(0, Long.class, "tipsid", true, "_id");

        public final static Property TransactionId = new Property(1, String.class, "transactionId", false, "TRANSACTION_ID");

        public final static Property FileId = new Property(2, String.class, "fileId", false, "FILE_ID");

        public final static Property Tip = new Property(3, String.class, "tip", false, "TIP");

        /**
         * A primitive long, so the column is NOT NULL and is read with getLong without a null
         * check.
         */
        public final static Property StartTime = new Property(4, long.class, "startTime", false, "START_TIME");

        public final static Property EndTime = new Property(5, long.class, "endTime", false, "END_TIME");

        /**
         * Declared as String because the column holds the converter's text, not the list itself.
         */
        public final static Property SecondTipsBeans = new Property(6, String.class, "secondTipsBeans", false, "SECOND_TIPS_BEANS");

    }

    /**
     * One converter instance serves both directions: list to text in bindValues, and text to list
     * in readEntity.
     */
    private final SecondTipsConverter secondTipsBeansConverter = new SecondTipsConverter();

    public FileTipsBeanDao(DaoConfig config) {

        super(config);

    }

    public FileTipsBeanDao(DaoConfig config, DaoSession daoSession) {

        super(config, daoSession);

    }

    /**
     * Creates the underlying database table.
     */

    public static void createTable(Database db, boolean ifNotExists) {

        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";

        db.execSQL("CREATE TABLE " + constraint + "\"yc_t_file_tips\" (" +

                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tipsid

                "\"TRANSACTION_ID\" TEXT," + // 1: transactionId

                "\"FILE_ID\" TEXT," + // 2: fileId

                "\"TIP\" TEXT," + // 3: tip

                "\"START_TIME\" INTEGER NOT NULL ," + // 4: startTime

                "\"END_TIME\" INTEGER NOT NULL ," + // 5: endTime

                "\"SECOND_TIPS_BEANS\" TEXT);"); // 6: secondTipsBeans

    }

    /**
     * Drops the underlying database table.
     */

    public static void dropTable(Database db, boolean ifExists) {

        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"yc_t_file_tips\"";

        db.execSQL(sql);

    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileTipsBean entity) {

        // Clearing first means any field skipped below as null is bound as SQL NULL, not as a
        // value left over from an earlier use of the same statement.
        stmt.clearBindings();

        Long tipsid = entity.getTipsid();

        // A null id leaves _id as NULL, so on insert SQLite assigns a new rowid.
        if (tipsid != null) {

            stmt.bindLong(1, tipsid);

        }

        String transactionId = entity.getTransactionId();

        if (transactionId != null) {

            stmt.bindString(2, transactionId);

        }

        String fileId = entity.getFileId();

        if (fileId != null) {

            stmt.bindString(3, fileId);

        }

        String tip = entity.getTip();

        if (tip != null) {

            stmt.bindString(4, tip);

        }

        // Both times are primitives and are always bound, which matches their NOT NULL columns.
        stmt.bindLong(5, entity.getStartTime());

        stmt.bindLong(6, entity.getEndTime());

        List<SecondTipsBean> secondTipsBeans = entity.getSecondTipsBeans();

        if (secondTipsBeans != null) {

            // A null list leaves the column NULL, and readEntity turns that back into null rather
            // than into an empty list.
            stmt.bindString(7, secondTipsBeansConverter.convertToDatabaseValue(secondTipsBeans));

        }

    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform statement type; the two
     * must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileTipsBean entity) {

        stmt.clearBindings();

        Long tipsid = entity.getTipsid();

        if (tipsid != null) {

            stmt.bindLong(1, tipsid);

        }

        String transactionId = entity.getTransactionId();

        if (transactionId != null) {

            stmt.bindString(2, transactionId);

        }

        String fileId = entity.getFileId();

        if (fileId != null) {

            stmt.bindString(3, fileId);

        }

        String tip = entity.getTip();

        if (tip != null) {

            stmt.bindString(4, tip);

        }

        stmt.bindLong(5, entity.getStartTime());

        stmt.bindLong(6, entity.getEndTime());

        List<SecondTipsBean> secondTipsBeans = entity.getSecondTipsBeans();

        if (secondTipsBeans != null) {

            stmt.bindString(7, secondTipsBeansConverter.convertToDatabaseValue(secondTipsBeans));

        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {

        // The offset lets the entity's columns start partway through a row; with offset 3, the id
        // is read from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);

    }

    @Override
    public FileTipsBean readEntity(Cursor cursor, int offset) {

        // Constructor arguments must follow the Property ordinal order, because each is read from
        // offset plus that ordinal.
        FileTipsBean entity = new FileTipsBean(

                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tipsid

                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transactionId

                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileId

                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tip

                cursor.getLong(offset + 4), // startTime

                cursor.getLong(offset + 5), // endTime

                cursor.isNull(offset + 6) ? null : secondTipsBeansConverter.convertToEntityProperty(cursor.getString(offset + 6)) // secondTipsBeans

        );

        return entity;

    }

    @Override
    public void readEntity(Cursor cursor, FileTipsBean entity, int offset) {

        // Fills an existing instance in place using the same column-to-field mapping as the
        // constructor form above.
        entity.setTipsid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));

        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));

        entity.setFileId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));

        entity.setTip(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));

        entity.setStartTime(cursor.getLong(offset + 4));

        entity.setEndTime(cursor.getLong(offset + 5));

        entity.setSecondTipsBeans(cursor.isNull(offset + 6) ? null : secondTipsBeansConverter.convertToEntityProperty(cursor.getString(offset + 6)));

    }

    @Override
    protected final Long updateKeyAfterInsert(FileTipsBean entity, long rowId) {

        // rowId is the id SQLite assigned; for example, inserting with a null tipsid that receives
        // rowid 42 sets tipsid to 42, so later updates and deletes can find the row.
        entity.setTipsid(rowId);

        return rowId;

    }

    @Override
    public Long getKey(FileTipsBean entity) {

        // A null entity yields a null key instead of throwing.
        if (entity != null) {

            return entity.getTipsid();

        } else {

            return null;

        }

    }

    @Override
    public boolean hasKey(FileTipsBean entity) {

        // Unlike getKey, there is no null check, so a null entity throws here.
        return entity.getTipsid() != null;

    }

    @Override
    protected final boolean isEntityUpdateable() {

        // Reports that stored entities of this type may be updated by key.
        return true;

    }

}
