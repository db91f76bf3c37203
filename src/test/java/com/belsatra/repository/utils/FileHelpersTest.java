/*
 * Exercises the repository's file helpers against a per-test temporary folder. It covers
 * overwriting a file's first bytes, size conversion between units, creating and deleting files in
 * new folders, serializing objects to strings and back, and writing log lines to today's file on
 * external storage.
 */
package com.belsatra.repository.utils;

import android.app.Application;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileHelpersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void replaceFileHeaderOverwritesOnlyTheStart() throws Exception {
        // The 6-byte "XXXXXX" prefix is replaced by the 6-byte "ftyp01", and "body" after it must
        // stay untouched.
        File video = folder.newFile("v.mp4");
        Files.write(video.toPath(), "XXXXXXbody".getBytes(StandardCharsets.US_ASCII));

        assertTrue(FileDES.replaceFileHeader(video.getPath(), "ftyp01".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("ftyp01body", new String(Files.readAllBytes(video.toPath()), StandardCharsets.US_ASCII));
        // A null header and a missing file both report false instead of throwing.
        assertFalse(FileDES.replaceFileHeader(video.getPath(), null));
        assertFalse(FileDES.replaceFileHeader(new File(folder.getRoot(), "missing").getPath(), new byte[]{1}));
    }

    @Test
    public void sizesAreCountedInTheUnitAsked() throws Exception {
        File small = folder.newFile("small.pdf");
        Files.write(small.toPath(), new byte[512]);
        // 512 bytes is 0.5 KB, so the size is below 1.
        assertTrue(FileUtils.getFileSize(small.getPath(), ConstUtils.MemoryUnit.KB) < 1);
        // A path that does not exist reads as size 0.
        assertEquals(0, FileUtils.getFileSize(small.getPath() + ".none", ConstUtils.MemoryUnit.KB), 0);
        // 1536 / 1024 = 1.5 KB, and 3 << 20 bytes = 3 MB, so the units here are 1024-based.
        assertEquals(1.5, FileUtils.byte2Size(1536, ConstUtils.MemoryUnit.KB), 0);
        assertEquals(3, FileUtils.byte2Size(3L << 20, ConstUtils.MemoryUnit.MB), 0);
    }

    @Test
    public void createThenDeleteAFileInNewFolders() {
        // The a/b folders do not exist yet, so createOrExistsFile has to make the parent
        // directories first.
        String path = new File(folder.getRoot(), "a/b/transaction.txt").getPath();
        assertTrue(FileUtils.createOrExistsFile(path));
        assertTrue(FileUtils.isFileExists(path));
        assertEquals("transaction.txt", FileUtils.getFileName(path));
        assertTrue(FileUtils.deleteFile(path));
        assertFalse(FileUtils.isFileExists(path));
    }

    @Test
    public void cachedObjectsComeBackAndNothingCachedReadsAsNull() {
        ArrayList<Serializable> user = new ArrayList<>();
        user.add("agent01");
        user.add(new Date(0));
        assertEquals(user, EncodeUtils.stringToObj(EncodeUtils.objToString(user)));
        // An empty string, null and text that is not a serialized object all yield null instead of
        // throwing.
        assertNull(EncodeUtils.stringToObj(""));
        assertNull(EncodeUtils.stringToObj(null));
        assertNull(EncodeUtils.stringToObj("not a cached object"));
    }

    @Test
    public void logLinesGoToTodaysFileWhereTheUploadLooks() throws Exception {
        // isWriteToFile is static, so it is reset in finally to keep later tests from writing log
        // files.
        LogUtil.init();
        LogUtil.isWriteToFile = true;
        try {
            LogUtil.e("upload failed", new IllegalStateException("boom"));
        } finally {
            LogUtil.isWriteToFile = false;
        }
        // The log file is named by DateUtil.date2Str's default format for today, under drarara/log
        // on external storage.
        File today = new File(Environment.getExternalStorageDirectory(), "drarara/log/" + DateUtil.date2Str(new Date()));
        String text = new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(" E upload failed"));
        assertTrue(text.contains("IllegalStateException: boom"));
    }
}
