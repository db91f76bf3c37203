/*
 * Tests CMSTool's chunked upload end to end. Each test builds random files with fileBean and
 * queues them with addFile, passing merge headers and a Recorder. It then waits until the Recorder
 * sees either completion or an error. assertStored downloads the merged object from the storage
 * address in the config and compares it byte for byte with the local file. signIn runs before each
 * test: it gets the user token and config, points the two FileType buckets at the configured ones,
 * and clears the listener on the CMSTool singleton, because one test installs a listener there.
 */
package com.drarara.kit.common;

import static com.drarara.kit.common.CommonTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belsatra.repository.utils.EncryptUtils;
import com.drarara.kit.common.bean.CmsLocationBean;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.bean.DownloadBean;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.listener.TaskListener;
import com.drarara.kit.common.listener.TransactionListener;
import com.drarara.kit.common.tool.cms.CMSTool;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.common.tool.util.CommonManager;
import com.drarara.kit.common.tool.util.PublicConstant;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** The chunked upload of a transaction's files (CMSTool → UploadTask) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CMSUploadTest {
    /**
     * File sizes below are multiples of this size plus remainders, which makes the number of
     * blocks, and the expected progress values, predictable.
     */
    private static final long BLOCK = PublicConstant.BLOCK_SIZE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String vcsToken;
    private ConfigBean config;

    @Before
    public void signIn() throws Exception {
        vcsToken = CommonTestSupport.signIn();
        config = CommonManager.getInstance().getConfigBean();
        // The buckets are set on the shared FileType constants, which assertStored later reads
        // when it builds the object URL.
        FileType.VIDEO.setBucket(config.getCmsLocation().getVideoBucket());
        FileType.PHOTO.setBucket(config.getCmsLocation().getPhotoBucket());
        // Removes any listener left on the singleton by the stop-and-resume test, so that no stale
        // TaskListener is captured.
        CMSTool.getInstance().setCmsListener(null);
    }

    @Test
    public void transactionFilesUploadInBlocksAndMergeByteIdentical() throws Exception {
        // Yields three blocks: two full ones and a 1000-byte tail.
        FileBean video = fileBean("video.mp4", 2 * BLOCK + 1000, FileType.VIDEO);
        FileBean photo = fileBean("photo.jpg", 40_000, FileType.PHOTO);
        Recorder recorder = new Recorder();
        String transactionId = UUID.randomUUID().toString();
        // Both files go into the same transaction, which puts the same transaction id in both
        // merge headers.
        CMSTool.getInstance().addFile(video, mergeHeader(video, transactionId), recorder, vcsToken, config.getCmsToken());
        CMSTool.getInstance().addFile(photo, mergeHeader(photo, transactionId), recorder, vcsToken, config.getCmsToken());
        // Waits on either outcome, so a failure ends the wait early and the assertNull below
        // reports its message.
        await(() -> recorder.completed || recorder.error != null);

        assertNull(recorder.error);
        // The files are expected to succeed in the order they were added.
        assertEquals(List.of(video.getFileId(), photo.getFileId()), recorder.succeeded);
        // The progress values are the cumulative bytes after each block. With block size B, they
        // run B, 2B, 2B + 1000, the last being the file size.
        assertEquals(List.of(BLOCK, 2 * BLOCK, video.getFileSize()), recorder.progress.get(video.getFileId()));
        assertStored(video);
        assertStored(photo);
    }

    @Test
    public void expiredStorageTokenIsRenewedWithTheUserToken() throws Exception {
        FileBean photo = fileBean("photo.jpg", 30_000, FileType.PHOTO);
        Recorder recorder = new Recorder();
        // Passes an invalid storage token. The upload is still expected to succeed, which requires
        // CMSTool to obtain a new storage token using vcsToken.
        CMSTool.getInstance().addFile(photo, mergeHeader(photo, UUID.randomUUID().toString()), recorder, vcsToken, "expired");
        await(() -> recorder.completed || recorder.error != null);

        assertNull(recorder.error);
        assertStored(photo);
    }

    @Test
    public void stoppedUploadFailsAndLaterResumesFromTheStoredBlocks() throws Exception {
        AtomicReference<TaskListener> stop = new AtomicReference<>();
        // CMSTool hands the running task's TaskListener to this listener, and the test keeps it so
        // that it can stop the upload partway through.
        CMSTool.getInstance().setCmsListener(stop::set);
        // Six full blocks, so several blocks are still pending when the first progress arrives.
        FileBean video = fileBean("video.mp4", 6 * BLOCK, FileType.VIDEO);
        String transactionId = UUID.randomUUID().toString();
        Recorder stopped = new Recorder();
        CMSTool.getInstance().addFile(video, mergeHeader(video, transactionId), stopped, vcsToken, config.getCmsToken());
        // The first progress report means at least one block is stored before the stop.
        await(() -> stopped.progress.containsKey(video.getFileId()));
        stop.get().stopTask();

        assertEquals("停止上传", stopped.error);
        // Keeps running the looper for 500 ms of wall time, so that any late success callback
        // would arrive before the emptiness check.
        long deadline = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > deadline);
        assertTrue(stopped.succeeded.isEmpty());

        Recorder resumed = new Recorder();
        // Reuses the same FileBean and transaction id, so the resumed upload continues the stopped
        // object instead of starting a new one.
        CMSTool.getInstance().addFile(video, mergeHeader(video, transactionId), resumed, vcsToken, config.getCmsToken());
        await(() -> resumed.completed || resumed.error != null);
        assertNull(resumed.error);
        // A first progress value above one block shows that the blocks already stored were skipped
        // rather than sent again.
        assertTrue(resumed.progress.get(video.getFileId()).get(0) > BLOCK);
        assertStored(video);
    }

    @Test
    public void unreachableStorageReachesTheErrorPathAndFreesTheQueue() throws Exception {
        // The config's location is changed in place, and the finally block restores it even if the
        // wait fails. Later uploads and assertStored depend on the original address.
        CmsLocationBean location = config.getCmsLocation();
        String storage = location.getIpAddr();
        // Port 1 on this host is not served, so the upload reaches its error path.
        location.setIpAddr("http://vcs.example:1");
        FileBean photo = fileBean("photo.jpg", 1000, FileType.PHOTO);
        Recorder failed = new Recorder();
        try {
            CMSTool.getInstance().addFile(photo, mergeHeader(photo, UUID.randomUUID().toString()), failed, vcsToken, config.getCmsToken());
            await(() -> failed.error != null);
        } finally {
            location.setIpAddr(storage);
        }
        // The whole message is asserted, including its codes, so any change in how CMSTool formats
        // the error breaks this check.
        assertEquals("上传失败，请重传:1001;http:-1", failed.error);

        // A second upload on the same singleton must complete, which shows that the failed task no
        // longer blocks the queue.
        Recorder next = new Recorder();
        CMSTool.getInstance().addFile(photo, mergeHeader(photo, UUID.randomUUID().toString()), next, vcsToken, config.getCmsToken());
        await(() -> next.completed || next.error != null);
        assertNull(next.error);
    }

    /**
     * Writes size random bytes to a new file and returns a FileBean that is not yet uploaded,
     * carrying the file's path, size and MD5. The size must fit in an int, because the array is
     * allocated at full size.
     */
    private FileBean fileBean(String name, long size, FileType type) throws Exception {
        // Block slices are cut into one shared folder by file name, so each file gets its own name.
        String fileId = UUID.randomUUID().toString().replace("-", "");
        // A fresh folder per file keeps each download target and each upload source separate.
        File file = new File(folder.newFolder(), fileId + "_" + name);
        byte[] bytes = new byte[(int) size];
        // Seeding with the size makes the content repeatable for a given size.
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        FileBean bean = new FileBean();
        bean.setFileId(fileId);
        bean.setFilePath(file.getPath());
        bean.setFileSize(size);
        // The MD5 is computed from the bytes just written, so it matches the content exactly.
        bean.setFileMd5(EncryptUtils.getFileMd5(file));
        bean.setFileType(type);
        bean.setUploadType(UploadType.NOT_UPLOADED);
        return bean;
    }

    /** The merge metadata TransactionManager sends (the part the storage server hands to the commit). */
    private static Map<String, String> mergeHeader(FileBean bean, String transactionId) {
        // Holds four metadata entries. Only the file id and type vary per file; the transaction id
        // is shared when a test passes the same value.
        Map<String, String> header = new HashMap<>();
        header.put("x-cms-object-meta-file-id", bean.getFileId());
        header.put("x-cms-object-meta-transaction-id", transactionId);
        header.put("x-cms-object-meta-type", bean.getFileType().name());
        header.put("x-cms-object-meta-total", "2");
        return header;
    }

    /** Reads the merged object back with HttpTool.download and compares it with the local file. */
    private void assertStored(FileBean bean) throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        DownloadBean download = new DownloadBean();
        // Objects are addressed by bucket and file id under the storage address's /object/ path.
        download.setUrl(config.getCmsLocation().getIpAddr() + "/object/" + bean.getFileType().getBucket() + "/" + bean.getFileId());
        download.setFileFolder(folder.newFolder().getPath());
        // Naming the download after the file id, in its own folder, keeps two assertStored calls
        // in one test from overwriting each other.
        download.setFilename(bean.getFileId());
        download.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                error.set(exception);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
            }

            @Override
            public void onFinish(int what, String filePath) {
                path.set(filePath);
            }

            @Override
            public void onCancel(int what) {
            }
        });
        HttpTool.download(download);
        // Either callback ends the wait, and an error is reported by the assertNull that follows.
        await(() -> path.get() != null || error.get() != null);
        assertNull(error.get());
        // Compares complete contents, so a merge that drops, repeats or reorders blocks fails
        // here.
        assertArrayEquals(Files.readAllBytes(new File(bean.getFilePath()).toPath()), Files.readAllBytes(new File(path.get()).toPath()));
    }

    /** Records CMSTool's callbacks; merges with the callback to the config's commit URL, as TransactionManager does. */
    private class Recorder implements TransactionListener {
        /**
         * Keeps every uploaded value reported for each file id, with file ids in the order they
         * first report.
         */
        final Map<String, List<Long>> progress = new LinkedHashMap<>();
        final List<String> succeeded = new ArrayList<>();
        boolean completed;
        String error;

        @Override
        public void onProgress(String fileId, long uploaded, long total, long speed) {
            progress.computeIfAbsent(fileId, id -> new ArrayList<>()).add(uploaded);
        }

        @Override
        public boolean beforeUploadFile(FileBean fileBean, File block, int blockIndex) {
            // Returning true lets every block be sent.
            return true;
        }

        @Override
        public Map<String, Object> mergeFileParams(FileBean fileBean) {
            // Passes the config's encryption flag as the only merge parameter.
            return Collections.singletonMap("isEncrypt", config.isEncrypt());
        }

        @Override
        public Map<String, String> mergeResultHeader() {
            // This header carries the config's commit URL; the test does not read it.
            return Collections.singletonMap("x-cms-callback", config.getCmsLocation().getVcsCommitUrl());
        }

        @Override
        public void onSuccess(String fileId) {
            succeeded.add(fileId);
        }

        @Override
        public void completeSuccess() {
            completed = true;
        }

        @Override
        public void onError(FileBean fileBean, long uploaded, String msg) {
            // Only the latest error message is kept, and a non-null value ends the tests' waits.
            error = msg;
        }
    }
}
