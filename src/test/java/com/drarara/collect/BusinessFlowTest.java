/*
 * Drives the new-order flow under Robolectric against a local backend. Each test signs an agent in
 * and opens the form or recording page through BusinessFlow. It then answers the page's bridge
 * calls and dialogs, and checks what the screens show, which activities are started and what the
 * local database holds. Orders are read back by business key through orders and latestOrder, so a
 * test that reuses a fixed number reads the newest of possibly several saved rows. The card tests
 * also poll the backend account until its card link changes, then compare the downloaded object
 * with the file kept on the phone.
 */
package com.drarara.collect;

import static com.drarara.collect.BusinessFlow.form;
import static com.drarara.collect.BusinessFlow.pageCall;
import static com.drarara.collect.BusinessFlow.shown;
import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belsatra.repository.utils.EncodeUtils;
import com.belsatra.repository.widget.CardDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.TransactionBeanDao;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.main.view.activity.ScanActivity;
import com.drarara.kit.vcs.modular.main.view.activity.VideoCaptureActivity;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** "新建业务单" from the home screen: the form page, the checks after "next", and the recording page. */
@RunWith(RobolectricTestRunner.class)
public class BusinessFlowTest {

    @Test
    public void aFilledInFormIsCheckedAndSavedAndOpensTheRecordingPageWhichNeedsTheCardFiles() throws Exception {
        // The account's card data is put on the server before the form opens, so that the later
        // card lookup runs against a signed-in user.
        BusinessFlow.storeCardsOnServer(CollectTestSupport.storeUser("agent01", "Abc12345"));
        Activity tabs = BusinessFlow.openNewOrderForm("agent01", "Abc12345");
        UserBean user = VCSKitManager.getInstance().getUserBean();
        // The page asks for the token and gets the signed-in user's VCS token URL-encoded, not the
        // raw header value that storeUser saved.
        assertEquals(EncodeUtils.urlEncode(user.getVcsToken()), pageCall(tabs, "initTransactionToken").getData());
        assertEquals("agent01", JSON.parseObject(pageCall(tabs, "initUserInfo").getData()).getString("account"));

        BusinessFlow.submitForm(tabs, "P2024000001");
        // The card lookup fails here, so the negative button dismisses the failure dialog; the
        // order has already been accepted, and the recording page appears afterwards.
        BusinessFlow.dialogSaying("销售人员证件获取失败").findViewById(R.id.btnNegative).performClick();
        // The switch to the recording page happens after the dialog, not inside the click, so the
        // test waits for the record button to become visible.
        await(() -> shown(tabs, R.id.btnVideoRecord));
        assertEquals("视频采集", ((TextView) tabs.findViewById(R.id.tvTitle)).getText().toString());
        // latestOrder picks the newest row, so rows left by other tests under the same number do
        // not affect these checks.
        TransactionBean order = latestOrder("P2024000001");
        assertEquals("agent01", order.getUserName());
        assertEquals("false", order.getIsBQ());
        assertEquals(UploadType.NOT_UPLOADED, order.getUploadType());

        tabs.findViewById(R.id.btnVideoRecord).performClick();
        // No card files exist locally, so the record button is blocked with a toast and no
        // recording screen is checked for.
        assertEquals("身份证件未上传，已阻断。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPreservationOrderIsWarnedAboutTwiceAndSavedAsOne() throws Exception {
        BusinessFlow.storeCardsOnServer(CollectTestSupport.storeUser("agent01", "Abc12345"));
        // The extra button id opens the form in preservation mode, which loads a different route
        // of the same page and raises the first warning dialog.
        Activity tabs = BusinessFlow.openNewOrderForm("agent01", "Abc12345", R.id.mPreservationBtn);
        assertTrue(shadowOf(form(tabs)).getLastLoadedUrl().endsWith("index.html#/preservationPage"));
        BusinessFlow.dialogSaying("您已选择保全业务").findViewById(R.id.btnNegative).performClick();

        tabs.findViewById(R.id.mTransactionNextBtn).performClick();
        // This is the second warning; it comes on "next", and its neutral button goes on to the
        // submission that the page answers with the "BQ" kind.
        BusinessFlow.dialogSaying("保全业务单提交后将进入保全双录流程").findViewById(R.id.btnNeutral).performClick();
        BusinessFlow.answerSubmit(tabs, "B2024000001", "BQ");
        BusinessFlow.dialogSaying("销售人员证件获取失败").findViewById(R.id.btnNegative).performClick();
        await(() -> shown(tabs, R.id.btnVideoRecord));
        // The preservation kind is kept on the saved order as the string "true", where a normal
        // order gets "false".
        assertEquals("true", latestOrder("B2024000001").getIsBQ());
    }

    @Test
    public void aCodeScannedForThePageReachesIt() throws Exception {
        Activity tabs = BusinessFlow.openNewOrderForm("agent01", "Abc12345");
        AtomicReference<String> scanned = new AtomicReference<>();
        // The page's OCR call is answered asynchronously through the callback, so the scanned text
        // is captured in an AtomicReference for checking after the scanner finishes.
        form(tabs).callFromPage("webCallOcr", "", scanned::set);
        Intent scanner = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());

        ScanActivity scan = (ScanActivity) CollectTestSupport.open(scanner);
        // The scanner result "XP2024000009" reaches the page as "P2024000009", so the first
        // character is removed before the callback is called.
        scan.onScannerCompletion(new Result("XP2024000009", null, null, BarcodeFormat.QR_CODE), null, null);
        assertEquals("P2024000009", scanned.get());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void anOrderReopenedFromTheListHasItsEntriesOnTheFormAndSavingReturnsToTheList() throws Exception {
        // A number built from nanoTime is unique in the database, so row finds exactly this order
        // and the single-row check at the end holds whatever earlier tests saved.
        String key = "P" + System.nanoTime();
        Activity tabs = BusinessFlow.openRecordingPage(key);
        // Saving from the recording page finishes it, which is what allows the list screen to show
        // the order afterwards.
        tabs.findViewById(R.id.mTransactionSaveBtn).performClick();
        assertTrue(tabs.isFinishing());

        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
        home.findViewById(R.id.mTransactionUploading).performClick();
        Activity orders = CollectTestSupport.reach(home, YCoreVideoCaptureActivity.class);
        RecyclerView list = orders.findViewById(R.id.swipe_target);
        // The list is filled after the screen opens, so the test waits for the row, then scrolls
        // to it and waits again for its view holder before clicking.
        await(() -> row(list, key) >= 0);
        list.scrollToPosition(row(list, key));
        await(() -> list.findViewHolderForAdapterPosition(row(list, key)) != null);
        list.findViewHolderForAdapterPosition(row(list, key)).itemView.performClick();

        // Reopening the order raises a dialog naming the signed-in account, and the negative
        // button on it continues to the form.
        BusinessFlow.dialogSaying("当前登录的账号是agent01").findViewById(R.id.btnNegative).performClick();
        WebView page = form(orders);
        // The shadow WebView never loads the page, so the test calls the client's onPageFinished
        // itself to make the form fill in the saved entries.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        JSONArray entries = JSON.parseArray(pageCall(orders, "initTransactionInfo").getData());
        // Index 0 holds the order number and index 2 the reject flag, which is false for this
        // locally created order.
        assertEquals(key, entries.getJSONObject(0).getString("value"));
        assertEquals("rejectTransaction", entries.getJSONObject(2).getString("key"));
        assertEquals(Boolean.FALSE, entries.getJSONObject(2).get("value"));

        BusinessFlow.submitForm(orders, key);
        BusinessFlow.dialogSaying("销售人员证件获取失败").findViewById(R.id.btnNegative).performClick();
        await(() -> shown(orders, R.id.mTransactionSaveBtn));
        orders.findViewById(R.id.mTransactionSaveBtn).performClick();
        // After saving, the same activity switches back from the form to the list, so the test
        // waits until the list is shown and the save button is hidden.
        await(() -> shown(orders, R.id.swipe_target) && !shown(orders, R.id.mTransactionSaveBtn));
        assertEquals("业务单管理", ((TextView) orders.findViewById(R.id.tvTitle)).getText().toString());
        // Exactly one row shows that saving an edited order updates it rather than adding a second
        // row.
        assertEquals(1, orders(key).size());
    }

    @Test
    public void aRejectedOrderIsRefusedAndNotSaved() throws Exception {
        Activity tabs = BusinessFlow.openNewOrderForm("agent01", "Abc12345");
        // The count is taken before submitting, so the check after the refusal fails only if this
        // submission added a row.
        int saved = orders("P2024000003").size();

        BusinessFlow.submitForm(tabs, "P2024000003");
        // The refusal comes back from the server check after the click, so the test waits for its
        // toast rather than reading it at once.
        await(() -> "此单为驳回单，无法继续下一步，请到“我的业务单”中进行整改录制".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, orders("P2024000003").size());
        // The next button stays visible, so the form page remains and the test never reaches the
        // recording page.
        assertTrue(shown(tabs, R.id.mTransactionNextBtn));
    }

    @Test
    public void theAgentsCardsAreConfirmedOnlyWhenScrolledThroughAndAreThenKeptAndUploaded() throws Exception {
        // Both card sides are stored on the server this time, so submitting shows the card dialog
        // instead of the failure dialog.
        BusinessFlow.storeCardsOnServer(CollectTestSupport.storeUser("agent01", "Abc12345"), "idCardFront", "idCardBack");
        // The front-card link before confirming is kept, so the loop below can tell when the
        // account names a new one.
        String offered = CollectTestSupport.storeUser("agent01", "Abc12345").getIdCardFront();
        Activity tabs = BusinessFlow.openNewOrderForm("agent01", "Abc12345");
        BusinessFlow.submitForm(tabs, "P2024000001");
        BusinessFlow.dialogThat(shown -> shown instanceof CardDialog).findViewById(R.id.btnNeutral).performClick();
        // Confirming before the card dialog is scrolled to its end is refused with a toast, and
        // the dialog stays open.
        assertEquals("请先将证件资料滑动到底部后在继续操作！", ShadowToast.getTextOfLatestToast());

        BusinessFlow.confirmCards();
        await(() -> shown(tabs, R.id.btnVideoRecord));
        File front = new File(VideoUtils.getCardDir() + "idcard_up.jpg");
        assertTrue(front.isFile() && new File(VideoUtils.getCardDir() + "idcard_down.jpg").isFile());
        // the confirmed cards go to the storage server as new objects, which the account then names
        String stored = offered;
        // Each try signs in again and rereads the link; at most 50 tries are made, and the loop
        // stops once the link differs from the one offered.
        for (int tries = 0; tries < 50 && stored.equals(offered); tries++) {
            stored = CollectTestSupport.storeUser("agent01", "Abc12345").getIdCardFront();
        }
        // The link must end in a storage-object path with a 32-hex-digit name; the link itself is
        // the failure message.
        assertTrue(stored, stored.matches(".*/object/hqncivcs-bj-photo/[0-9a-f]{32}"));
        // The object on the server must be byte for byte the file kept on the phone, so the kept
        // copy and the uploaded copy are the same image.
        assertArrayEquals(Files.readAllBytes(front.toPath()), download(stored));
    }

    @Test
    public void deniedCardsAreNotKeptAndTheAgentIsToldToUpdateThem() throws Exception {
        BusinessFlow.storeCardsOnServer(CollectTestSupport.storeUser("agent01", "Abc12345"), "idCardFront", "idCardBack");
        Activity tabs = BusinessFlow.openNewOrderForm("agent01", "Abc12345");
        BusinessFlow.submitForm(tabs, "P2024000001");
        Dialog cards = BusinessFlow.dialogThat(shown -> shown instanceof CardDialog);
        // The dialog is scrolled to the end first so that the deny button is accepted and is not
        // refused with the toast.
        BusinessFlow.scrollToEnd(cards);
        cards.findViewById(R.id.btnNegative).performClick();

        BusinessFlow.dialogSaying("请尽快通过电子资料管理系统补充或完善证件资料").findViewById(R.id.btnNegative).performClick();
        await(() -> shown(tabs, R.id.btnVideoRecord));
        // Denying keeps the flow going to the recording page, but no card file is written to the
        // card folder.
        assertFalse(new File(VideoUtils.getCardDir() + "idcard_up.jpg").exists());
    }

    @Test
    public void practiceAfterTwoWarningsOpensAPracticeRecording() throws Exception {
        // The card sides are put on the server so that the card check passes and recording is not
        // blocked.
        Activity tabs = BusinessFlow.openRecordingPage("P2024000001", "idCardFront", "idCardBack");
        tabs.findViewById(R.id.btnVideoShow).performClick();
        // Practice mode asks twice, and both positive buttons must be pressed before the device
        // check runs.
        BusinessFlow.dialogSaying("您即将进入演练模式").findViewById(R.id.btnPositive).performClick();
        BusinessFlow.dialogSaying("请再次确认").findViewById(R.id.btnPositive).performClick();
        BusinessFlow.passDeviceCheck(tabs);
        BusinessFlow.dialogWith(R.id.llRecordLocal).findViewById(R.id.llRecordLocal).performClick();

        Intent recording = shadowOf(tabs).getNextStartedActivity();
        assertEquals(VideoCaptureActivity.class.getName(), recording.getComponent().getClassName());
        // The practice flag is passed as the string "1", and the order number goes under
        // SEND_CODE.
        assertEquals("1", recording.getStringExtra("is_practice_video"));
        assertEquals("P2024000001", recording.getStringExtra("SEND_CODE"));
        assertEquals("张三", recording.getStringExtra("policy_name"));
    }

    @Test
    public void anOrderOfAnotherAgentIsNotRecorded() throws Exception {
        // Order P2024000004 belongs to a different sales agent than the signed-in one, so the
        // account check refuses it after the device check.
        Activity tabs = BusinessFlow.openRecordingPage("P2024000004", "idCardFront", "idCardBack");
        tabs.findViewById(R.id.btnVideoRecord).performClick();
        BusinessFlow.passDeviceCheck(tabs);
        await(() -> "此单销售人员工号与录制账号不同请退出，重新登录正确账号再进行录制".equals(ShadowToast.getTextOfLatestToast()));
        // Only the toast shows the refusal, and no recording activity is started.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void theRemoteWayOpensARoomAndJoinsIt() throws Exception {
        Activity tabs = BusinessFlow.openRecordingPage("P2024000001", "idCardFront", "idCardBack");
        tabs.findViewById(R.id.btnVideoRecord).performClick();
        BusinessFlow.passDeviceCheck(tabs);
        // Choosing the remote way opens a dialog that shows the room number before anything
        // starts.
        BusinessFlow.dialogWith(R.id.llRecordNewChinaApp).findViewById(R.id.llRecordNewChinaApp).performClick();

        Dialog room = BusinessFlow.dialogWith(R.id.rtcRoomNumber);
        String roomNumber = ((TextView) room.findViewById(R.id.rtcRoomNumber)).getText().toString();
        room.findViewById(R.id.dialogJoinRoom).performClick();
        Intent recording = shadowOf(tabs).getNextStartedActivity();
        assertEquals(VideoCaptureActivity.class.getName(), recording.getComponent().getClassName());
        // The number shown may carry extra leading text, so the test checks only that it ends with
        // the room id passed to the recording screen.
        assertTrue(roomNumber, roomNumber.endsWith(recording.getStringExtra("room_id")));
        // The default of true makes this check pass only when the intent explicitly carries
        // localRecord as false.
        assertFalse(recording.getBooleanExtra("localRecord", true));
    }

    @Test
    public void pickedPhotosJoinTheOrder() throws Exception {
        Activity tabs = BusinessFlow.openRecordingPage("P2024000001");

        tabs.findViewById(R.id.btnPickPicture).performClick();
        Intent picker = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        // Only a small file with a .jpg name is needed, because the app stores the path rather
        // than checking the image.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, (byte) 0xFF, (byte) 0xD9});
        ImageItem item = new ImageItem();
        item.uri = Uri.fromFile(photo);
        // The picker's result is delivered by hand with one item whose uri points at the temp
        // file.
        shadowOf(tabs).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Collections.singletonList(item))));

        RecyclerView grid = tabs.findViewById(R.id.mImageRecyclerView);
        // One picked photo gives two grid items, so the grid holds one item more than the order
        // has photos.
        assertEquals(2, grid.getAdapter().getItemCount());
        List<FileBean> photos = DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(latestOrder("P2024000001").getTransactionId()));
        assertEquals(1, photos.size());
        assertEquals(FileType.PHOTO, photos.get(0).getFileType());
        // The database row keeps the file's own path, not a copy, and is tied to the order by
        // transaction id.
        assertEquals(photo.getPath(), photos.get(0).getFilePath());

        // the photo deleted in the preview leaves the order
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper was idled just before, so the grid has laid out its children and child 0
        // exists to click.
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(tabs).getNextStartedActivity();
        // An empty item list from the preview means that every photo was removed, which deletes
        // the order's photo row.
        shadowOf(tabs).receiveResult(preview, ImagePicker.RESULT_CODE_BACK,
                new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, new ArrayList<ImageItem>()));
        assertEquals(0, DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(latestOrder("P2024000001").getTransactionId())).size());
    }

    /** The position of the order in the list of local orders, or -1. */
    private static int row(RecyclerView list, String insuranceNo) {
        // The adapter's data is assumed to hold only TransactionBean rows; each is cast and
        // compared by business key.
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (insuranceNo.equals(((TransactionBean) rows.get(i)).getBusinessKey())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every saved order with that business key, in no order the test depends on; the list is empty
     * when none exist.
     */
    static List<TransactionBean> orders(String insuranceNo) throws Exception {
        return DBTool.query(TransactionBean.class, TransactionBeanDao.Properties.BusinessKey.eq(insuranceNo));
    }

    /** The order of that number saved last on this phone. */
    static TransactionBean latestOrder(String insuranceNo) throws Exception {
        // Collections.max throws on an empty list, so this needs at least one saved order with the
        // number; the newest is chosen by creation time.
        return Collections.max(orders(insuranceNo), Comparator.comparing(TransactionBean::getCreateTime));
    }

    private static byte[] download(String url) throws Exception {
        // The stored link is fetched directly over HTTP and read whole into memory, and the stream
        // is closed by try-with-resources.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
