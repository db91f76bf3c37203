/*
 * Maps FileBean objects to rows of the SQLite table yc_t_file, keyed by the text column FILE_ID,
 * using greenDAO's AbstractDao. Properties gives each column an ordinal. createTable lays out
 * columns in that same order, bindValues writes to statement position ordinal + 1, and readEntity
 * reads cursor column offset + ordinal, so all four must list columns in the same sequence. Three
 * converter instances, shared by every bind and read call on this DAO, turn the FileType,
 * UploadType and VideoType values into TEXT and back. Dates become epoch milliseconds and the
 * Boolean becomes 1 or 0, both in INTEGER columns.
 */
package com.drarara.kit.common.tool.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.common.type.VideoType;
import com.drarara.kit.common.type.converter.FileTypeConverter;
import com.drarara.kit.common.type.converter.UploadTypeConverter;
import com.drarara.kit.common.type.converter.VideoTypeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "yc_t_file".
*/
public class FileBeanDao extends AbstractDao<FileBean, String> {

    /**
     * createTable and dropTable spell out the table name literally rather than using this
     * constant, so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "yc_t_file";

    /**
     * Properties of entity FileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: 0 here, so fileId binds at position 1 and is
         * read from cursor offset + 0. FileMd5 (ordinal 7) likewise binds at position 8 and reads
         * at offset + 7. The true flag marks this as the primary key property.
         */
        public final static Property FileId = new Property(0, String.class, "fileId", true, "FILE_ID");
        public final static Property TransactionId = new Property(1, String.class, "transactionId", false, "TRANSACTION_ID");
        /**
         * Declared as Date, but bindValues stores Date.getTime(), so the column holds epoch
         * milliseconds as an INTEGER.
         */
        public final static Property CreateTime = new Property(2, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(3, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileSize = new Property(6, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileMd5 = new Property(7, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property PosterPath = new Property(8, String.class, "posterPath", false, "POSTER_PATH");
        /**
         * Declared String.class because the column holds the text from FileTypeConverter, even
         * though the entity getter returns a FileType.
         */
        public final static Property FileType = new Property(9, String.class, "fileType", false, "FILE_TYPE");
        public final static Property VideoDuration = new Property(10, String.class, "videoDuration", false, "VIDEO_DURATION");
        public final static Property VideoStartTime = new Property(11, Long.class, "videoStartTime", false, "VIDEO_START_TIME");
        public final static Property RemoteVideoStartTime = new Property(12, Long.class, "remoteVideoStartTime", false, "REMOTE_VIDEO_START_TIME");
        /**
         * Raw bytes stored and read back as a BLOB with no conversion.
         */
        public final static Property FileHeader = new Property(13, byte[].class, "fileHeader", false, "FILE_HEADER");
        public final static Property UploadSize = new Property(14, Long.class, "uploadSize", false, "UPLOAD_SIZE");
        /**
         * Stored as the TEXT produced by UploadTypeConverter, like FileType above.
         */
        public final static Property UploadType = new Property(15, String.class, "uploadType", false, "UPLOAD_TYPE");
        /**
         * Stored in an INTEGER column: bindValues writes 1 for true and 0 for false, and
         * readEntity treats any non-zero value as true.
         */
        public final static Property UserClickPlayTipVoice = new Property(16, Boolean.class, "userClickPlayTipVoice", false, "USER_CLICK_PLAY_TIP_VOICE");
        /**
         * Stored as the TEXT produced by VideoTypeConverter.
         */
        public final static Property VideoType = new Property(17, String.class, "videoType", false, "VIDEO_TYPE");
        public final static Property RemoteRecordName = new Property(18, String.class, "remoteRecordName", false, "REMOTE_RECORD_NAME");
        public final static Property RecordType = new Property(19, String.class, "recordType", false, "RECORD_TYPE");
        public final static Property AgentLocation = new Property(20, String.class, "agentLocation", false, "AGENT_LOCATION");
        public final static Property PolicyLocation = new Property(21, String.class, "policyLocation", false, "POLICY_LOCATION");
        public final static Property InsuredLocation = new Property(22, String.class, "insuredLocation", false, "INSURED_LOCATION");
        public final static Property TransactionType = new Property(23, String.class, "transactionType", false, "TRANSACTION_TYPE");
        /**
         * Last of 25 properties; ordinal 24 maps to bind position 25 and cursor offset + 24.
         */
        public final static Property IsPracticeVideo = new Property(24, String.class, "isPracticeVideo", false, "IS_PRACTICE_VIDEO");
    }

    /**
     * Each converter is created once per DAO and reused by both bindValues overloads and both
     * readEntity methods for ordinal 9, 15 and 17 respectively.
     */
    private final FileTypeConverter fileTypeConverter = new FileTypeConverter();
    private final UploadTypeConverter uploadTypeConverter = new UploadTypeConverter();
    private final VideoTypeConverter videoTypeConverter = new VideoTypeConverter();

    /**
     * Builds the DAO without a DaoSession; all column metadata comes from the DaoConfig.
     */
    public FileBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but passes the DaoSession to the base class as well.
     */
    public FileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. FILE_ID is TEXT PRIMARY KEY NOT
        // NULL, so inserting an entity whose fileId is null leaves position 1 unbound (SQL NULL),
        // and SQLite rejects the row with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"yc_t_file\" (" + //
                "\"FILE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: fileId
                "\"TRANSACTION_ID\" TEXT," + // 1: transactionId
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"UPDATE_TIME\" INTEGER," + // 3: updateTime
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"FILE_PATH\" TEXT," + // 5: filePath
                "\"FILE_SIZE\" INTEGER," + // 6: fileSize
                "\"FILE_MD5\" TEXT," + // 7: fileMd5
                "\"POSTER_PATH\" TEXT," + // 8: posterPath
                "\"FILE_TYPE\" TEXT," + // 9: fileType
                "\"VIDEO_DURATION\" TEXT," + // 10: videoDuration
                "\"VIDEO_START_TIME\" INTEGER," + // 11: videoStartTime
                "\"REMOTE_VIDEO_START_TIME\" INTEGER," + // 12: remoteVideoStartTime
                "\"FILE_HEADER\" BLOB," + // 13: fileHeader
                "\"UPLOAD_SIZE\" INTEGER," + // 14: uploadSize
                "\"UPLOAD_TYPE\" TEXT," + // 15: uploadType
                "\"USER_CLICK_PLAY_TIP_VOICE\" INTEGER," + // 16: userClickPlayTipVoice
                "\"VIDEO_TYPE\" TEXT," + // 17: videoType
                "\"REMOTE_RECORD_NAME\" TEXT," + // 18: remoteRecordName
                "\"RECORD_TYPE\" TEXT," + // 19: recordType
                "\"AGENT_LOCATION\" TEXT," + // 20: agentLocation
                "\"POLICY_LOCATION\" TEXT," + // 21: policyLocation
                "\"INSURED_LOCATION\" TEXT," + // 22: insuredLocation
                "\"TRANSACTION_TYPE\" TEXT," + // 23: transactionType
                "\"IS_PRACTICE_VIDEO\" TEXT);"); // 24: isPracticeVideo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error; with false, dropping a missing
        // table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"yc_t_file\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileBean entity) {
        // Statements are reused across entities and null fields are simply skipped below. Without
        // clearing, a null field would keep the previous entity's bound value instead of becoming
        // SQL NULL.
        stmt.clearBindings();
 
        // Binding positions are 1-based, so each field goes to its Properties ordinal plus one;
        // fileId (ordinal 0) goes to position 1.
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // A Date at 1500 ms past the epoch is stored as the INTEGER 1500; readEntity rebuilds
            // it with new Date(1500).
            stmt.bindLong(3, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime.getTime());
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            // The Long auto-unboxes here; the null check above keeps that unboxing from throwing.
            stmt.bindLong(7, fileSize);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(8, fileMd5);
        }
 
        String posterPath = entity.getPosterPath();
        if (posterPath != null) {
            stmt.bindString(9, posterPath);
        }
 
        FileType fileType = entity.getFileType();
        if (fileType != null) {
            // Only non-null FileType values reach the converter, so the converter never receives
            // null from this method.
            stmt.bindString(10, fileTypeConverter.convertToDatabaseValue(fileType));
        }
 
        String videoDuration = entity.getVideoDuration();
        if (videoDuration != null) {
            stmt.bindString(11, videoDuration);
        }
 
        Long videoStartTime = entity.getVideoStartTime();
        if (videoStartTime != null) {
            stmt.bindLong(12, videoStartTime);
        }
 
        Long remoteVideoStartTime = entity.getRemoteVideoStartTime();
        if (remoteVideoStartTime != null) {
            stmt.bindLong(13, remoteVideoStartTime);
        }
 
        byte[] fileHeader = entity.getFileHeader();
        if (fileHeader != null) {
            // The byte array is bound as a BLOB at position 14, matching ordinal 13.
            stmt.bindBlob(14, fileHeader);
        }
 
        Long uploadSize = entity.getUploadSize();
        if (uploadSize != null) {
            stmt.bindLong(15, uploadSize);
        }
 
        UploadType uploadType = entity.getUploadType();
        if (uploadType != null) {
            stmt.bindString(16, uploadTypeConverter.convertToDatabaseValue(uploadType));
        }
 
        Boolean userClickPlayTipVoice = entity.getUserClickPlayTipVoice();
        if (userClickPlayTipVoice != null) {
            // true becomes 1 and false becomes 0; null leaves the column NULL, so three states
            // survive the round trip.
            stmt.bindLong(17, userClickPlayTipVoice ? 1L: 0L);
        }
 
        VideoType videoType = entity.getVideoType();
        if (videoType != null) {
            // Converter text for ordinal 17 lands at position 18; readEntity reverses it with
            // convertToEntityProperty.
            stmt.bindString(18, videoTypeConverter.convertToDatabaseValue(videoType));
        }
 
        String remoteRecordName = entity.getRemoteRecordName();
        if (remoteRecordName != null) {
            stmt.bindString(19, remoteRecordName);
        }
 
        String recordType = entity.getRecordType();
        if (recordType != null) {
            stmt.bindString(20, recordType);
        }
 
        String agentLocation = entity.getAgentLocation();
        if (agentLocation != null) {
            stmt.bindString(21, agentLocation);
        }
 
        String policyLocation = entity.getPolicyLocation();
        if (policyLocation != null) {
            stmt.bindString(22, policyLocation);
        }
 
        String insuredLocation = entity.getInsuredLocation();
        if (insuredLocation != null) {
            stmt.bindString(23, insuredLocation);
        }
 
        String transactionType = entity.getTransactionType();
        if (transactionType != null) {
            stmt.bindString(24, transactionType);
        }
 
        String isPracticeVideo = entity.getIsPracticeVideo();
        if (isPracticeVideo != null) {
            // Position 25 is the last of the 25 columns declared in createTable.
            stmt.bindString(25, isPracticeVideo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileBean entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not
        // inherit earlier bindings.
        stmt.clearBindings();
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(1, fileId);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime.getTime());
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(7, fileSize);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(8, fileMd5);
        }
 
        String posterPath = entity.getPosterPath();
        if (posterPath != null) {
            stmt.bindString(9, posterPath);
        }
 
        FileType fileType = entity.getFileType();
        if (fileType != null) {
            // Same FileType conversion as in the DatabaseStatement overload.
            stmt.bindString(10, fileTypeConverter.convertToDatabaseValue(fileType));
        }
 
        String videoDuration = entity.getVideoDuration();
        if (videoDuration != null) {
            stmt.bindString(11, videoDuration);
        }
 
        Long videoStartTime = entity.getVideoStartTime();
        if (videoStartTime != null) {
            stmt.bindLong(12, videoStartTime);
        }
 
        Long remoteVideoStartTime = entity.getRemoteVideoStartTime();
        if (remoteVideoStartTime != null) {
            stmt.bindLong(13, remoteVideoStartTime);
        }
 
        byte[] fileHeader = entity.getFileHeader();
        if (fileHeader != null) {
            stmt.bindBlob(14, fileHeader);
        }
 
        Long uploadSize = entity.getUploadSize();
        if (uploadSize != null) {
            stmt.bindLong(15, uploadSize);
        }
 
        UploadType uploadType = entity.getUploadType();
        if (uploadType != null) {
            stmt.bindString(16, uploadTypeConverter.convertToDatabaseValue(uploadType));
        }
 
        Boolean userClickPlayTipVoice = entity.getUserClickPlayTipVoice();
        if (userClickPlayTipVoice != null) {
            // Same 1/0 encoding as the DatabaseStatement overload.
            stmt.bindLong(17, userClickPlayTipVoice ? 1L: 0L);
        }
 
        VideoType videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindString(18, videoTypeConverter.convertToDatabaseValue(videoType));
        }
 
        String remoteRecordName = entity.getRemoteRecordName();
        if (remoteRecordName != null) {
            stmt.bindString(19, remoteRecordName);
        }
 
        String recordType = entity.getRecordType();
        if (recordType != null) {
            stmt.bindString(20, recordType);
        }
 
        String agentLocation = entity.getAgentLocation();
        if (agentLocation != null) {
            stmt.bindString(21, agentLocation);
        }
 
        String policyLocation = entity.getPolicyLocation();
        if (policyLocation != null) {
            stmt.bindString(22, policyLocation);
        }
 
        String insuredLocation = entity.getInsuredLocation();
        if (insuredLocation != null) {
            stmt.bindString(23, insuredLocation);
        }
 
        String transactionType = entity.getTransactionType();
        if (transactionType != null) {
            stmt.bindString(24, transactionType);
        }
 
        String isPracticeVideo = entity.getIsPracticeVideo();
        if (isPracticeVideo != null) {
            // Ends at position 25 as in the other overload.
            stmt.bindString(25, isPracticeVideo);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so only offset + 0 is read; a NULL
        // column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    @Override
    public FileBean readEntity(Cursor cursor, int offset) {
        // Builds a new FileBean by passing all 25 columns to its constructor in ordinal order, so
        // the argument order must match that constructor's parameters. Offset shifts every read:
        // with offset 3, fileId comes from column 3 and isPracticeVideo from column 27. Each NULL
        // column becomes null. Enum-like columns go through their converters, and
        // userClickPlayTipVoice becomes true for any non-zero short, so a stored 2 also reads as
        // true.
        FileBean entity = new FileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // fileId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transactionId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // createTime
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // updateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // fileSize
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileMd5
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // posterPath
            cursor.isNull(offset + 9) ? null : fileTypeConverter.convertToEntityProperty(cursor.getString(offset + 9)), // fileType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videoDuration
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // videoStartTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // remoteVideoStartTime
            cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13), // fileHeader
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // uploadSize
            cursor.isNull(offset + 15) ? null : uploadTypeConverter.convertToEntityProperty(cursor.getString(offset + 15)), // uploadType
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // userClickPlayTipVoice
            cursor.isNull(offset + 17) ? null : videoTypeConverter.convertToEntityProperty(cursor.getString(offset + 17)), // videoType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // remoteRecordName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // recordType
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // agentLocation
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // policyLocation
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // insuredLocation
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // transactionType
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // isPracticeVideo
        );
        // The new entity is returned without a key check; a row with NULL FILE_ID would yield a
        // FileBean with a null fileId.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileBean entity, int offset) {
        // Overwrites every field of an existing entity from the cursor. A NULL column sets the
        // field to null rather than keeping its old value, so the entity ends up matching the row
        // exactly.
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Rebuilds the Date from the stored milliseconds, the inverse of getTime() in bindValues.
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setUpdateTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setFileMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPosterPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Only a non-NULL column reaches the converter, matching the null guard in bindValues.
        entity.setFileType(cursor.isNull(offset + 9) ? null : fileTypeConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setVideoDuration(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideoStartTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setRemoteVideoStartTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setFileHeader(cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13));
        entity.setUploadSize(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setUploadType(cursor.isNull(offset + 15) ? null : uploadTypeConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        // Any non-zero value reads as true and 0 reads as false, mirroring the 1/0 written by
        // bindValues.
        entity.setUserClickPlayTipVoice(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setVideoType(cursor.isNull(offset + 17) ? null : videoTypeConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setRemoteRecordName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRecordType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAgentLocation(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPolicyLocation(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setInsuredLocation(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTransactionType(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // Ordinal 24 is the final column; reading past it would leave the entity's columns.
        entity.setIsPracticeVideo(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FileBean entity, long rowId) {
        // The SQLite rowId is ignored because the key is the caller-supplied text FILE_ID, which
        // is already on the entity before insert.
        return entity.getFileId();
    }
    
    @Override
    public String getKey(FileBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getFileId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileBean entity) {
        // Unlike getKey, this dereferences the entity directly, so passing null throws
        // NullPointerException; a non-null entity counts as keyed only when fileId is set.
        return entity.getFileId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base DAO that existing FileBean instances may be refreshed in
        // place, which is the path that uses the three-argument readEntity.
        return true;
    }
    
}
