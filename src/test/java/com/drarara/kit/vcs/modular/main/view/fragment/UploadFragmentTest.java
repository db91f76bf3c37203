/*
 * Exercises 业务单管理 over local orders that LocalOrders saves with a unique key per test. Tab 0 lists
 * not-uploaded orders, tab 1 the upload queue and failures, and tab 2 the bin. Uploads run
 * asynchronously, so awaitTab waits for the pager to switch and awaitBin waits for the queue tab
 * and then for the order's row in the bin. page returns a tab's fragment from the pager adapter,
 * and shown returns the screen's visible fragment, which MyBusinessFragmentTest also uses. The
 * Wi-Fi-only switch is a stored setting, hence the reset before each test.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarara.collect.CollectTestSupport;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.type.SwitchType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.LocalOrders;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.vcs.widget.ReRecordDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

/** 业务单管理 (home → 业务单管理): the local orders' three tabs, their rows and their upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadFragmentTest {
    /**
     * 86,400,000 ms, used to back-date orders by whole days.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * The business key both bank orders are saved under. Uploading an order with this key opens
     * the popup that asks for the policy number.
     */
    private static final String BANK_PLACEHOLDER = "00000000000001";

    /** Uploads go on any network, whatever setting an earlier test left. */
    @Before
    public void uploadOnAnyNetwork() {
        SwitchType.putWifiStatus(SwitchType.OFF);
    }

    @After
    public void closeScreens() {
        CollectTestSupport.closeAll();
    }

    @Test
    public void eachTabListsItsOrdersAndTheBinForgetsOrdersAfterThreeDays() throws Exception {
        String key = "T" + System.nanoTime();
        LocalOrders.save(key + "L", UploadType.NOT_UPLOADED, new Date(), "false", "0");
        LocalOrders.save(key + "R", UploadType.RECYCLE, new Date(), "false", "0");
        // Back-dated four days, past the bin's three. Opening the screen must delete both the
        // stored order and its video file.
        TransactionBean old = LocalOrders.save(key + "O", UploadType.RECYCLE, new Date(System.currentTimeMillis() - 4 * DAY), "false", "0");
        File oldVideo = new File(LocalOrders.video(old).getFilePath());

        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);
        assertEquals("业务单管理", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertNull(LocalOrders.stored(old));
        assertFalse(oldVideo.exists());

        // An order created today shows 7 days left; local rows offer upload and hide export.
        View local = LocalOrders.row(page(screen, 0), key + "L");
        assertEquals("剩余天数：7天", ((TextView) local.findViewById(R.id.mBusinessDate)).getText().toString());
        assertEquals(View.VISIBLE, local.findViewById(R.id.mUploadTV).getVisibility());
        assertEquals(View.GONE, local.findViewById(R.id.mExportTV).getVisibility());

        TabLayout tabs = screen.findViewById(R.id.mOrderTabLayout);
        tabs.getTabAt(2).select();
        // The tab's page fills after the select, so the wait comes before reading rows.
        awaitTab(screen, 2);
        View recycled = LocalOrders.row(page(screen, 2), key + "R");
        // A bin order created today shows 3 days left.
        assertEquals("剩余天数：3天", ((TextView) recycled.findViewById(R.id.mBusinessDate)).getText().toString());
        // -1 means the expired order is absent from the bin's list.
        assertEquals(-1, LocalOrders.position(page(screen, 2).getView().findViewById(R.id.swipe_target), key + "O"));
    }

    @Test
    public void anUploadedOrderGoesThroughTheQueueToTheBin() throws Exception {
        String key = "P" + System.nanoTime();
        TransactionBean order = LocalOrders.save(key, UploadType.NOT_UPLOADED, new Date(), "false", "0");
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);

        // Upload moves the order through the queue tab into the bin, leaving tab 0 without it and
        // the stored type RECYCLE.
        LocalOrders.row(page(screen, 0), key).findViewById(R.id.mUploadTV).performClick();
        awaitBin(screen, key);
        assertEquals(-1, LocalOrders.position(page(screen, 0).getView().findViewById(R.id.swipe_target), key));
        assertEquals(UploadType.RECYCLE, LocalOrders.stored(order).getUploadType());
    }

    @Test
    public void aFileTheStorageRefusesLeavesTheOrderFailedForRetryOrFullBack() throws Exception {
        String key = "M" + System.nanoTime();
        TransactionBean order = LocalOrders.save(key, UploadType.NOT_UPLOADED, new Date(), "false", "0");
        FileBean video = LocalOrders.video(order);
        // Stores a fixed md5 on the video record; the test expects the storage to refuse the file
        // and the order to end as UPLOAD_FAILED.
        video.setFileMd5("0123456789abcdef0123456789abcdef");
        DBTool.insert(video);
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);

        LocalOrders.row(page(screen, 0), key).findViewById(R.id.mUploadTV).performClick();
        awaitTab(screen, 1);
        RecyclerView uploading = page(screen, 1).getView().findViewById(R.id.swipe_target);
        List<?> rows = ((BaseQuickAdapter<?, ?>) uploading.getAdapter()).getData();
        // Polls until the queue row exists and its bean reports UPLOAD_FAILED. The position is
        // looked up on each poll before rows is indexed, so a missing row is never read.
        await(() -> LocalOrders.position(uploading, key) >= 0
                && ((TransactionBean) rows.get(LocalOrders.position(uploading, key))).getUploadType() == UploadType.UPLOAD_FAILED);
        assertEquals(UploadType.UPLOAD_FAILED, LocalOrders.stored(order).getUploadType());
        View failed = LocalOrders.row(page(screen, 1), key);
        // A failed row offers 重传 and the full-back action.
        assertEquals("重传", ((TextView) failed.findViewById(R.id.mUploadTV)).getText().toString());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.mFullBackTV).getVisibility());
    }

    @Test
    public void aPracticeOrderIsCheckedAndSavedAsAPracticeRecord() throws Exception {
        String key = "D" + System.nanoTime();
        // The final "1", instead of "0", makes this a practice order, uploaded from the practice
        // screen.
        TransactionBean order = LocalOrders.save(key, UploadType.NOT_UPLOADED, new Date(), "false", "1");
        YCoreVideoCaptureActivity screen = LocalOrders.openPractice("agent01", "Abc12345", R.id.mTransactionUploading);
        assertEquals("业务单管理(演练)", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        LocalOrders.row(page(screen, 0), key).findViewById(R.id.mUploadTV).performClick();
        awaitTab(screen, 2);
        // A practice upload toasts success and lands in the bin, where its row has no upload
        // button.
        assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
        View recycled = LocalOrders.row(page(screen, 2), key);
        assertEquals(View.GONE, recycled.findViewById(R.id.mUploadTV).getVisibility());
        assertEquals(UploadType.RECYCLE, LocalOrders.stored(order).getUploadType());
    }

    @Test
    public void theLocalOrdersSortBothWaysAndOneIsDeletedAfterConfirming() throws Exception {
        String key = "E" + System.nanoTime();
        TransactionBean order = LocalOrders.save(key, UploadType.NOT_UPLOADED, new Date(), "false", "0");
        // A day older than key. In the default order it is listed before key, and after one tap on
        // the sort label it is listed after it.
        LocalOrders.save(key + "A", UploadType.NOT_UPLOADED, new Date(System.currentTimeMillis() - DAY), "false", "0");
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);

        RecyclerView list = page(screen, 0).getView().findViewById(R.id.swipe_target);
        TextView sort = page(screen, 0).getView().findViewById(R.id.list_sort);
        await(() -> LocalOrders.position(list, key) >= 0);
        assertTrue(sort.isShown());
        assertTrue(LocalOrders.position(list, key + "A") < LocalOrders.position(list, key));
        sort.performClick();
        // The label text changes to one starting 正序 when the order flips.
        assertTrue(sort.getText().toString().startsWith("正序"));
        assertTrue(LocalOrders.position(list, key + "A") > LocalOrders.position(list, key));

        // Delete asks for confirmation first. The order leaves the list and the database only
        // after the positive button.
        LocalOrders.row(page(screen, 0), key).findViewById(R.id.mDeleteTV).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该业务单吗？删除后不可恢复。", ((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
        confirm.findViewById(R.id.btnPositive).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, LocalOrders.position(list, key));
        assertNull(LocalOrders.stored(order));
    }

    @Test
    public void aFailedUploadGoesBackToTheLocalList() throws Exception {
        String key = "F" + System.nanoTime();
        TransactionBean order = LocalOrders.save(key, UploadType.UPLOAD_FAILED, new Date(), "false", "0");
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);

        // Full-back on a failed row returns the order to tab 0 as NOT_UPLOADED.
        LocalOrders.row(page(screen, 1), key).findViewById(R.id.mFullBackTV).performClick();
        assertEquals("回退成功,请到未上传列表查看", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, LocalOrders.position(page(screen, 1).getView().findViewById(R.id.swipe_target), key));
        // Finding the row in tab 0 is the check that the order is listed there again.
        LocalOrders.row(page(screen, 0), key);
        assertEquals(UploadType.NOT_UPLOADED, LocalOrders.stored(order).getUploadType());
    }

    @Test
    public void anOrderIsOverdueOnTheEighthDayAndOnlyOffersRecordingAgain() throws Exception {
        String key = "O" + System.nanoTime();
        // Back-dated 7 days shows 1 day left; 8 days shows 0 and counts as overdue.
        LocalOrders.save(key + "7", UploadType.NOT_UPLOADED, new Date(System.currentTimeMillis() - 7 * DAY), "false", "0");
        LocalOrders.save(key + "8", UploadType.NOT_UPLOADED, new Date(System.currentTimeMillis() - 8 * DAY), "false", "0");
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);

        View lastDay = LocalOrders.row(page(screen, 0), key + "7");
        assertEquals("剩余天数：1天", ((TextView) lastDay.findViewById(R.id.mBusinessDate)).getText().toString());
        View overdue = LocalOrders.row(page(screen, 0), key + "8");
        assertEquals("剩余天数：0天", ((TextView) overdue.findViewById(R.id.mBusinessDate)).getText().toString());
        // Uploading an overdue order opens ReRecordDialog instead. Confirming it switches the
        // screen to the BusinessFragment form to record again.
        overdue.findViewById(R.id.mUploadTV).performClick();
        Dialog reRecord = ShadowDialog.getLatestDialog();
        assertTrue(reRecord instanceof ReRecordDialog);
        reRecord.findViewById(R.id.btnPositive).performClick();
        await(() -> shown(screen) instanceof BusinessFragment);

        // tvLeft goes back to the list, where the 7-day order still uploads into the bin.
        screen.findViewById(R.id.tvLeft).performClick();
        await(() -> shown(screen) instanceof UploadFragment);
        LocalOrders.row(page(screen, 0), key + "7").findViewById(R.id.mUploadTV).performClick();
        awaitBin(screen, key + "7");
    }

    @Test
    public void aBankOrderGetsItsPolicyNumberOnlyWhenTypedTwiceAsTwelveDigitsFromNineAndKnown() throws Exception {
        TransactionBean first = LocalOrders.save(BANK_PLACEHOLDER, UploadType.NOT_UPLOADED, new Date(), "false", "0");
        // A minute older than first. The number typed for this order replaces only its key; first
        // keeps the shared key.
        TransactionBean second = LocalOrders.save(BANK_PLACEHOLDER, UploadType.NOT_UPLOADED, new Date(System.currentTimeMillis() - 60_000), "false", "0");
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);

        LocalOrders.row(page(screen, 0), first.getTransactionId()).findViewById(R.id.mUploadTV).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Cancel closes the popup without touching first.
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());

        LocalOrders.row(page(screen, 0), second.getTransactionId()).findViewById(R.id.mUploadTV).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Each call types both fields and returns the resulting toast. Mismatched entries, 11
        // digits, a leading 8 and a well-formed number unknown to the server are refused in that
        // order.
        assertEquals("两次输入保单号不一致，请重新输入", typeBankNumber(popup, "912345678901", "912345678900"));
        assertEquals("保单号必须由9开头且12位，请检查保单号是否有误！", typeBankNumber(popup, "91234567890", "91234567890"));
        assertEquals("保单号必须由9开头且12位，请检查保单号是否有误！", typeBankNumber(popup, "812345678901", "812345678901"));
        assertEquals("未查到单号，请核实，如无误请过5分钟再次上传", typeBankNumber(popup, "900000000000", "900000000000"));
        // A matching 12-digit number that starts with 9 and is known to the server is accepted,
        // and the upload proceeds.
        typeBankNumber(popup, "912345678901", "912345678901");
        awaitBin(screen, "912345678901");
        TransactionBean uploaded = LocalOrders.stored(second);
        assertEquals("912345678901", uploaded.getBusinessKey());
        // The new number is also written into the order's meta JSON as a quoted string.
        assertTrue(uploaded.getTransactionMeta().contains("\"912345678901\""));
        assertEquals(BANK_PLACEHOLDER, LocalOrders.stored(first).getBusinessKey());
    }

    @Test
    public void anUploadIsRefusedWithoutVideoOnMobileDataWhenOnlyWifiAndWhileQueued() throws Exception {
        String key = "R" + System.nanoTime();
        TransactionBean order = LocalOrders.save(key, UploadType.NOT_UPLOADED, new Date(), "false", "0");
        TransactionBean noVideo = LocalOrders.save(key + "N", UploadType.NOT_UPLOADED, new Date(), "false", "0");
        // Replaces the file of noVideo with 1 KB of content that is not a video. Its upload then
        // toasts that the order has no video file.
        Files.write(Paths.get(LocalOrders.video(noVideo).getFilePath()), new byte[1024]);
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);

        LocalOrders.row(page(screen, 0), key + "N").findViewById(R.id.mUploadTV).performClick();
        assertEquals("当前业务单没有视频文件，请检查", ShadowToast.getTextOfLatestToast());
        // With Wi-Fi-only switched on, the upload is refused by toast and the order stays
        // NOT_UPLOADED. The switch is set back off at once so later steps and tests are not
        // blocked.
        SwitchType.putWifiStatus(SwitchType.ON);
        LocalOrders.row(page(screen, 0), key).findViewById(R.id.mUploadTV).performClick();
        assertEquals("当前设置仅wifi上传", ShadowToast.getTextOfLatestToast());
        SwitchType.putWifiStatus(SwitchType.OFF);
        assertEquals(UploadType.NOT_UPLOADED, LocalOrders.stored(order).getUploadType());

        LocalOrders.row(page(screen, 0), key).findViewById(R.id.mUploadTV).performClick();
        awaitTab(screen, 1);
        // The dialog shown while the queued order is being checked.
        Dialog checking = ShadowDialog.getLatestDialog();
        // A second tap on the queued row must not start anything new: after a second the latest
        // dialog is still the same one.
        LocalOrders.row(page(screen, 1), key).findViewById(R.id.mUploadTV).performClick();
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        assertSame(checking, ShadowDialog.getLatestDialog());
        // The queued order still reaches the bin.
        LocalOrders.row(page(screen, 2), key);
    }

    @Test
    public void aPreservationOrderWithoutAcceptanceNumberIsUploadedOnlyAfterConfirming() throws Exception {
        String key = "B" + System.nanoTime();
        // true marks a preservation order without an acceptance number. The extra pair sets
        // preservationProject to NS,AE, of which the confirm message names NS.
        LocalOrders.save(key, UploadType.NOT_UPLOADED, new Date(), "true", "0", "preservationProject", "NS,AE");
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);

        LocalOrders.row(page(screen, 0), key).findViewById(R.id.mUploadTV).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("请确认保单号 " + key + " NS-新增产品 保全所有客户均已签字完毕再上传双录视频，否则将影响后续保全提交，请在视频上传成功后立即完成保全提交。",
                ((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
        // Cancelling keeps the pager on tab 0 and uploads nothing.
        confirm.findViewById(R.id.btnNegative).performClick();
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.mOrderPager)).getCurrentItem());
        LocalOrders.row(page(screen, 0), key).findViewById(R.id.mUploadTV).performClick();
        // Confirming the second time lets the upload run into the bin.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        awaitBin(screen, key);
    }

    /** Types the number into both fields of the bank number window and confirms; the toast that followed. */
    private static String typeBankNumber(PopupWindow popup, String number, String again) {
        // Reset first, so a toast from an earlier attempt is not taken for this one's.
        ShadowToast.reset();
        ((TextView) popup.getContentView().findViewById(R.id.update_et_1)).setText(number);
        ((TextView) popup.getContentView().findViewById(R.id.update_et_2)).setText(again);
        popup.getContentView().findViewById(R.id.btn_sure).performClick();
        // Waits for either a refusal toast or the popup closing on acceptance. After an
        // acceptance, the returned text may be null.
        await(() -> ShadowToast.getLatestToast() != null || !popup.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the page of the tab to show (the order then waits for the queue, which its tests let finish). */
    private static void awaitTab(YCoreVideoCaptureActivity screen, int tab) {
        await(() -> ((ViewPager) screen.findViewById(R.id.mOrderPager)).getCurrentItem() == tab);
    }

    /** Waits for the uploading tab to show, then for the order to pass the queue into the bin. */
    private static void awaitBin(YCoreVideoCaptureActivity screen, String key) {
        // The queue tab shows first, then the row lookup on tab 2 waits for the key to appear in
        // the bin.
        awaitTab(screen, 1);
        LocalOrders.row(page(screen, 2), key);
    }

    static Fragment shown(YCoreVideoCaptureActivity screen) {
        // Returns the first visible fragment in the manager's list, or null when none is visible.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    static Fragment page(YCoreVideoCaptureActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.mOrderPager);
        // The adapter's item for tab index 0, 1 or 2; tests read its view to reach swipe_target.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }
}
