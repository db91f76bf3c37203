/*
 * Exercises DBTool's static insert, query, update, delete and truncate over the greenDAO tables
 * after initKit, along with a schema upgrade through HMROpenHelper. The first two tests clear the
 * DaoSession before reading, so rows come back from SQLite through the column converters rather
 * than from greenDAO's identity cache. The upgrade test builds a one-table database by hand at the
 * previous schema version, opens it with HMROpenHelper, and reads the kept row through a fresh
 * DaoMaster.
 */
package com.drarara.kit.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.SecondTipsBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBManager;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.DaoMaster;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.FileTipsBeanDao;
import com.drarara.kit.common.tool.util.HMROpenHelper;
import com.drarara.kit.common.type.DataState;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.common.type.VideoType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/** DBTool over greenDAO on SQLite: the beans and their converted columns, and the upgrade that keeps rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBToolTest {

    @Before
    public void init() {
        // Runs before every test, so each test starts with the kit set up the way
        // CommonTestSupport does it.
        CommonTestSupport.initKit();
    }

    @Test
    public void recordsComeBackThroughEveryConverter() throws Exception {
        FileBean file = new FileBean();
        file.setFileId("file-1");
        file.setTransactionId("transaction-1");
        // A fixed timestamp, so that the Date comparison below checks the stored value exactly.
        file.setCreateTime(new Date(1_700_000_000_000L));
        file.setFileType(FileType.VIDEO);
        file.setUploadType(UploadType.UPLOAD_FAILED);
        file.setVideoType(VideoType.SCREEN);
        // An 8-byte array, which must come back identical element for element.
        file.setFileHeader(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        file.setUserClickPlayTipVoice(true);
        TransactionBean transaction = new TransactionBean();
        transaction.setTransactionId("transaction-1");
        transaction.setDataState(DataState.VISIBLE);
        transaction.setUploadType(UploadType.WAITE);
        SecondTipsBean step = new SecondTipsBean();
        step.setContent("请出示身份证");
        step.setAiActionType(5);
        // A null first argument leaves the key unset. The single SecondTipsBean must survive the
        // round trip with its content and action type intact.
        FileTipsBean tips = new FileTipsBean(null, "transaction-1", "file-1", "身份确认", 1000, 9000, Collections.singletonList(step));
        DBTool.insert(file);
        DBTool.insert(transaction);
        DBTool.insert(tips);
        // Without this clear, the reads below could return the same cached objects and would prove
        // nothing about the stored columns.
        DBManager.getInstance().getDaoSession().clear();

        // Looks up a row by its key; the other reads in this test filter by property conditions
        // instead.
        FileBean readFile = DBTool.query("file-1", FileBean.class);
        assertEquals(FileType.VIDEO, readFile.getFileType());
        assertEquals(UploadType.UPLOAD_FAILED, readFile.getUploadType());
        assertEquals(VideoType.SCREEN, readFile.getVideoType());
        assertArrayEquals(file.getFileHeader(), readFile.getFileHeader());
        assertEquals(file.getCreateTime(), readFile.getCreateTime());
        TransactionBean readTransaction = DBTool.query("transaction-1", TransactionBean.class);
        assertEquals(DataState.VISIBLE, readTransaction.getDataState());
        assertEquals(UploadType.WAITE, readTransaction.getUploadType());
        List<FileTipsBean> readTips = DBTool.query(FileTipsBean.class, FileTipsBeanDao.Properties.TransactionId.eq("transaction-1"));
        assertEquals(1, readTips.size());
        assertEquals("请出示身份证", readTips.get(0).getSecondTipsBeans().get(0).getContent());
        assertEquals(5, readTips.get(0).getSecondTipsBeans().get(0).getAiActionType());
        // A match when filtering on the enum's name() shows that the FileType column stores the
        // constant name as text. The PHOTO filter below then returns zero rows.
        assertEquals(1, DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq("transaction-1"),
                FileBeanDao.Properties.FileType.eq(FileType.VIDEO.name())).size());
        assertEquals(0, DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq("transaction-1"),
                FileBeanDao.Properties.FileType.eq(FileType.PHOTO.name())).size());
    }

    @Test
    public void insertReplacesUpdateChangesDeleteAndTruncateRemove() throws Exception {
        FileBean file = new FileBean();
        file.setFileId("file-2");
        file.setTransactionId("transaction-2");
        file.setFileType(FileType.PHOTO);
        file.setUploadType(UploadType.NOT_UPLOADED);
        // Inserting the same file id twice leaves one row carrying the later values; the size-1
        // check below proves that it replaced rather than duplicated.
        DBTool.insert(file);
        file.setUploadType(UploadType.UPLOAD);
        DBTool.insert(file);
        file.setUploadSize(4096L);
        // update writes the changed upload size onto the existing row.
        DBTool.update(file);
        DBManager.getInstance().getDaoSession().clear();
        List<FileBean> rows = DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq("transaction-2"));
        assertEquals(1, rows.size());
        assertEquals(UploadType.UPLOAD, rows.get(0).getUploadType());
        // The upload size is a boxed Long, hence the Long.valueOf comparison.
        assertEquals(Long.valueOf(4096), rows.get(0).getUploadSize());

        // Deleting by condition removes the row that the key lookup finds next.
        DBTool.delete(FileBean.class, FileBeanDao.Properties.TransactionId.eq("transaction-2"));
        assertNull(DBTool.query("file-2", FileBean.class));
        DBTool.insert(new FileTipsBean(null, "transaction-2", "file-2", "tip", 0, 1, null));
        // truncate empties the whole table, not only the rows for one transaction.
        DBTool.truncate(FileTipsBean.class);
        assertTrue(DBTool.query(FileTipsBean.class).isEmpty());
    }

    @Test
    public void upgradeKeepsTheRowsOfTheOlderSchema() {
        Application app = RuntimeEnvironment.getApplication();
        // A separate database file, so the test does not touch the database the kit opened.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("older.db"), null);
        // The older table has only two columns, so any column added later must be created during
        // the upgrade.
        old.execSQL("CREATE TABLE \"yc_t_transaction\" (\"TRANSACTION_ID\" TEXT PRIMARY KEY NOT NULL, \"BUSINESS_KEY\" TEXT)");
        old.execSQL("INSERT INTO \"yc_t_transaction\" VALUES (?, ?)", new Object[]{"transaction-3", "P2024000001"});
        // Sets the version one below the current schema, so opening the file with the helper runs
        // its upgrade path.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();

        // getWritableDatabase is what triggers the upgrade on this file.
        SQLiteDatabase upgraded = new HMROpenHelper(app, "older.db", null).getWritableDatabase();
        TransactionBean kept = new DaoMaster(upgraded).newSession().getTransactionBeanDao().load("transaction-3");
        assertEquals("P2024000001", kept.getBusinessKey());
        // A column missing from the older table comes back null for the migrated row.
        assertNull(kept.getDataState());
        // The file-tips table must exist after the upgrade and start empty; count() would fail if
        // the table were missing.
        assertEquals(0, new DaoMaster(upgraded).newSession().getFileTipsBeanDao().count());
        upgraded.close();
    }
}
