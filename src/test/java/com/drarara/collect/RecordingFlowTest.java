/*
 * Drives the video-capture screen under Robolectric through the BusinessFlow helpers. Each test
 * opens the recording page for the same order number, starts a local recording and ends it a
 * different way: by the record button, by giving up, or by the back key. Results are read back in
 * three places: file and tip rows in the database, keyed by the transaction id that
 * BusinessFlowTest.latestOrder returns; toasts through ShadowToast; and the intents the pages
 * start. Each check after the capture screen finishes waits for the order page to show or drop its
 * video item.
 */
package com.drarara.collect;

import static com.drarara.collect.BusinessFlow.idle;
import static com.drarara.collect.BusinessFlow.shown;
import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.FileTipsBeanDao;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.main.view.activity.VideoCaptureActivity;
import com.drarara.kit.vcs.modular.main.view.activity.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The recording screen as the recording page opens it for a new order: start, stop and save, give up, back key. */
@RunWith(RobolectricTestRunner.class)
public class RecordingFlowTest {

    @Test
    public void aRecordingStoppedAfterTheWholeScriptIsKeptWithItsTipsAndTheOrderIsSaved() throws Exception {
        Activity tabs = BusinessFlow.openRecordingPage("P2024000001", "idCardFront", "idCardBack");
        VideoCaptureActivity capture = BusinessFlow.startLocalRecording(tabs);
        // The tip count is taken before the script is read, so it can be compared with the tip
        // rows stored for the order once the video is kept.
        int tips = VCSKitManager.getInstance().getTipsBeanList().size();
        BusinessFlow.readWholeScript(capture);
        // Ten seconds of main-looper time pass after the script before the stop tap, so the
        // recording is still running with the whole script read when it is ended.
        idle(Duration.ofSeconds(10));
        // Tapping the record button during a recording ends it, and the capture screen finishing
        // is the first sign that the video was kept.
        capture.findViewById(R.id.btnRecord).performClick();

        assertTrue(capture.isFinishing());
        // The video row is written after the capture screen closes, so the test polls until the
        // order page shows the video item rather than checking at once.
        await(() -> shown(tabs, R.id.mVideoItemView));
        TransactionBean order = BusinessFlowTest.latestOrder("P2024000001");
        List<FileBean> videos = DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(order.getTransactionId()));
        assertEquals(1, videos.size());
        assertEquals(FileType.VIDEO, videos.get(0).getFileType());
        // A file of at least 1024 bytes rules out an empty or near-empty recording being saved as
        // a success.
        assertTrue(new File(videos.get(0).getFilePath()).length() >= 1024);
        // There must be one stored tip row for each tip the kit held when recording began.
        assertEquals(tips, DBTool.query(FileTipsBean.class, FileTipsBeanDao.Properties.TransactionId.eq(order.getTransactionId())).size());
        assertEquals(UploadType.NOT_UPLOADED, order.getUploadType());
        // "0" marks an order recorded for real, which is why the practice button further down is
        // refused.
        assertEquals("0", order.getIsPracticeVideo());

        tabs.findViewById(R.id.mVideoItemView).performClick();
        // getNextStartedActivity removes the intent that the tap on the video item started, so the
        // assertions apply to that launch only.
        Intent player = shadowOf(tabs).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // The video's file name must appear in the intent's URI form, which shows the player was
        // given this recording and not some other file.
        assertTrue(player.toUri(0).contains(new File(videos.get(0).getFilePath()).getName()));
        // an order recorded for real can't be practised any more
        tabs.findViewById(R.id.btnVideoShow).performClick();
        assertEquals("生产单录制时不允许进入我要练习界面", ShadowToast.getTextOfLatestToast());

        // Saving shows the success toast and closes the order page. The page is kept open until
        // this point so the earlier taps still work.
        tabs.findViewById(R.id.mTransactionSaveBtn).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void givingUpDiscardsTheRecording() throws Exception {
        Activity tabs = BusinessFlow.openRecordingPage("P2024000001", "idCardFront", "idCardBack");
        VideoCaptureActivity capture = BusinessFlow.startLocalRecording(tabs);
        capture.findViewById(R.id.btnGiveUp).performClick();
        // The confirmation dialog is found by its message. Giving up takes effect only after its
        // positive button is tapped.
        BusinessFlow.dialogSaying("确定放弃本次录制吗").findViewById(R.id.btnPositive).performClick();

        assertTrue(capture.isFinishing());
        // One second of looper time lets the order page refresh before its empty-video view is
        // checked.
        idle(Duration.ofSeconds(1));
        assertTrue(shown(tabs, R.id.tvVideoEmpty));
        assertNoVideo();
    }

    @Test
    public void theBackKeyWaitsForTheWholeScriptAndThenKeepsTheRecording() throws Exception {
        Activity tabs = BusinessFlow.openRecordingPage("P2024000001", "idCardFront", "idCardBack");
        VideoCaptureActivity capture = BusinessFlow.startLocalRecording(tabs);
        // The back key is pressed before any script is read, which the screen refuses with a
        // toast.
        capture.onBackPressed();
        assertEquals("话术未全部播报，无法结束录制", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());

        BusinessFlow.readWholeScript(capture);
        idle(Duration.ofSeconds(10));
        // With the whole script read and ten seconds passed, the back key acts like the stop
        // button: the screen closes and one video row is stored.
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
        await(() -> shown(tabs, R.id.mVideoItemView));
        String transactionId = BusinessFlowTest.latestOrder("P2024000001").getTransactionId();
        assertEquals(1, DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(transactionId)).size());
    }

    /**
     * Counts the file rows of the newest order for this order number. Zero means the abandoned
     * recording left nothing in the database.
     */
    private static void assertNoVideo() throws Exception {
        String transactionId = BusinessFlowTest.latestOrder("P2024000001").getTransactionId();
        assertEquals(0, DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(transactionId)).size());
    }
}
