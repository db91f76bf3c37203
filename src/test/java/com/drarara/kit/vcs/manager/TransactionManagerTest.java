/*
 * Exercises TransactionManager's upload queue against the local backend. Before each test, agent01
 * signs in and the capture configuration is fetched; its CMS token is passed with every order.
 * Each order and its files are written to the database the way the recording page leaves them,
 * then handed to addUploadTransaction. One test waits for the queue to drain, then checks the
 * stored upload state and the server's order list. The other checks, without waiting, that an
 * order not marked WAITE, or one with no video, is marked UPLOAD_FAILED.
 */
package com.drarara.kit.vcs.manager;

import static com.drarara.kit.vcs.VcsTestSupport.VCS_URL;
import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.utils.EncryptUtils;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.TransactionBeanDao;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.SwitchType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.common.type.VideoType;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.utils.MessageInfo;
import com.yanzhenjie.nohttp.RequestMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/** The background upload queue: a waiting order's files go to the storage stand-in and the order is committed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransactionManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UserBean user;
    private ConfigBean config;
    private TransactionManager manager;

    @Before
    public void signIn() throws Exception {
        // Each test signs in again and refetches the configuration, so the token and CMS token are
        // fresh; the manager comes from getInstance with the application context.
        user = VcsTestSupport.signIn();
        config = VcsTestSupport.fetchConfig(user.getVcsToken());
        manager = TransactionManager.getInstance(RuntimeEnvironment.getApplication());
        // The Wi-Fi-only switch is stored as OFF before any upload, so a value left by an earlier
        // test has no bearing here.
        SwitchType.putWifiStatus(SwitchType.OFF);
    }

    @Test
    public void aLocallyRecordedOrderIsUploadedAndBecomesAnOrderOnTheServer() throws Exception {
        // nanoTime keeps the business key unique across tests and runs, so the server's list query
        // can only match this order.
        String businessKey = "TB" + System.nanoTime();
        TransactionBean transaction = transaction(businessKey, UploadType.WAITE, FileType.VIDEO, FileType.PHOTO);

        manager.addUploadTransaction(transaction, user.getVcsToken(), config.getCmsToken());
        // Polls until the manager reports no upload in progress; await fails the test after 30 s.
        await(() -> !manager.isUploadTransaction());

        // Reads the row back from the database to see the upload state the manager stored, rather
        // than trusting the bean held here.
        assertEquals(UploadType.UPLOADED, stored(transaction).getUploadType());
        JSONObject query = new JSONObject();
        query.put("prtNo", businessKey);
        query.put("insuranceType", "TB");
        query.put("page", 1);
        query.put("rows", 10);
        // Queries the server's order list by the same business key and the insurance type TB that
        // the meta carries; the committed order must be the first record, in the waiting audit
        // state.
        JSONArray orders = VcsTestSupport.send(RequestMethod.POST, VCS_URL + "vcs/api/prtBase/query_list",
                new HashMap<>(Collections.singletonMap("x-ycore-auth-user-token", user.getVcsToken())), query.toJSONString())
                .get().get().getJSONObject("content").getJSONArray("recordData");
        assertEquals("waiting", orders.getJSONObject(0).getString("auditState"));
    }

    @Test
    public void ordersNotReadyOrWithoutVideoAreRefused() throws Exception {
        // NOT_UPLOADED is not the WAITE state this test passes for a ready order, so
        // addUploadTransaction marks the row UPLOAD_FAILED before returning.
        TransactionBean notQueued = transaction("TB" + System.nanoTime(), UploadType.NOT_UPLOADED, FileType.VIDEO);
        manager.addUploadTransaction(notQueued, user.getVcsToken(), config.getCmsToken());
        assertEquals(UploadType.UPLOAD_FAILED, stored(notQueued).getUploadType());

        // Being WAITE is not enough on its own: with only a photo, the order is still refused, the
        // missing-video toast shows, and nothing is left uploading.
        TransactionBean photosOnly = transaction("TB" + System.nanoTime(), UploadType.WAITE, FileType.PHOTO);
        manager.addUploadTransaction(photosOnly, user.getVcsToken(), config.getCmsToken());
        assertEquals(UploadType.UPLOAD_FAILED, stored(photosOnly).getUploadType());
        assertEquals(MessageInfo.fileVideoNoExists, ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isUploadTransaction());
    }

    /** An order as the recording page saves it, with one file of each given type. */
    private TransactionBean transaction(String businessKey, UploadType uploadType, FileType... fileTypes) throws Exception {
        TransactionBean transaction = new TransactionBean();
        // Ids are UUIDs with the dashes removed; the account comes from the signed-in user, so the
        // order belongs to the token used for uploading.
        transaction.setTransactionId(UUID.randomUUID().toString().replace("-", ""));
        transaction.setBusinessKey(businessKey);
        transaction.setUserName(user.getAccount());
        // The meta is a JSON array of key/value entries; insuranceType TB here matches the TB in
        // the upload test's list query.
        transaction.setTransactionMeta("[{\"key\":\"insuranceNo\",\"value\":\"" + businessKey + "\",\"type\":\"\",\"visible\":\"1\"},"
                + "{\"key\":\"insuranceType\",\"value\":\"TB\",\"type\":\"\",\"visible\":\"1\"}]");
        transaction.setCreateTime(new Date());
        transaction.setUploadType(uploadType);
        DBTool.insert(transaction);
        // One file per given type, in the given order: VIDEO and PHOTO give two rows, and PHOTO
        // alone gives an order with no video.
        for (FileType fileType : fileTypes) {
            File file = folder.newFile();
            // 30 000 random bytes give each file its own content, so the stored size and MD5
            // describe exactly what is on disk.
            byte[] bytes = new byte[30_000];
            new Random().nextBytes(bytes);
            Files.write(file.toPath(), bytes);
            FileBean fileBean = new FileBean();
            fileBean.setFileId(UUID.randomUUID().toString().replace("-", ""));
            fileBean.setTransactionId(transaction.getTransactionId());
            fileBean.setFilePath(file.getPath());
            fileBean.setFileName(file.getName());
            fileBean.setFileSize((long) bytes.length);
            fileBean.setFileMd5(EncryptUtils.getFileMd5(file));
            fileBean.setFileType(fileType);
            fileBean.setUploadType(UploadType.NOT_UPLOADED);
            fileBean.setCreateTime(new Date());
            // Only video rows carry the recording fields: screen recording, a start time in
            // seconds since the epoch (milliseconds divided by 1000), a duration, and the practice
            // flag "0".
            if (fileType == FileType.VIDEO) {
                fileBean.setVideoType(VideoType.SCREEN);
                fileBean.setRecordType("1");
                fileBean.setVideoStartTime(System.currentTimeMillis() / 1000);
                fileBean.setVideoDuration("12000");
                fileBean.setTransactionType("0");
                fileBean.setIsPracticeVideo("0");
                fileBean.setUserClickPlayTipVoice(false);
            }
            DBTool.insert(fileBean);
        }
        return transaction;
    }

    private static TransactionBean stored(TransactionBean transaction) throws Exception {
        // Looks the order up by its id; get(0) throws if the row is missing rather than returning
        // null.
        return DBTool.<TransactionBean>query(TransactionBean.class,
                TransactionBeanDao.Properties.TransactionId.eq(transaction.getTransactionId())).get(0);
    }
}
