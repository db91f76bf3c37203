/*
 * Exercises the settings screen and the pages reached from it under Robolectric. Each test signs
 * in with a stored account through CollectTestSupport.openSettings and then taps views by id.
 * Choice dialogs are answered with choose, which waits in shownDialog for the latest showing
 * dialog and clicks one row of its list. The card tests go through openCards and answer started
 * activities with receiveResult to play the camera and image-picker round trips. Stored state is
 * checked by reading SwitchType, AppUtils and CacheTool directly and by reopening the same intent
 * with CollectTestSupport.open. waitingOrder puts an order and its video into the database so the
 * upload manager has work.
 */
package com.drarara.collect;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.repository.utils.EncryptUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.belsatra.repository.widget.SelectDialog;
import com.drarara.collect.modular.common.view.activity.ThinkTankActivity;
import com.drarara.collect.modular.common.view.activity.ThinkTankInfoActivity;
import com.drarara.collect.modular.common.view.activity.ThinkTankListActivity;
import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.SwitchType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.ThinkTankBean;
import com.drarara.kit.vcs.manager.TransactionManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.utils.AppUtils;
import com.drarara.kit.vcs.utils.PublicConstant;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/** The settings screen, opened from the home screen: switches, voice, gesture, sign-out, entries, cards, think tank, practice. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void theSwitchesAreKeptAndShownAgain() throws Exception {
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");
        // The starting values are read first, so the test asserts a flip of whatever state the
        // store already held rather than fixed values.
        boolean wifiOnly = SwitchType.isOnlyWifi();
        boolean pdf = SwitchType.openPdf();
        boolean encoder = SwitchType.openVideoEncode();

        // One tap on each switch inverts its stored value.
        for (int id : new int[]{R.id.mSwitchButton, R.id.mShowPdfBtn, R.id.mVideoEncoder}) {
            settings.findViewById(id).performClick();
        }
        assertEquals(!wifiOnly, SwitchType.isOnlyWifi());
        assertEquals(!pdf, SwitchType.openPdf());
        assertEquals(!encoder, SwitchType.openVideoEncode());

        // Reopening from the same intent builds a fresh screen, which must read the stored values
        // back into its checkable views.
        Activity again = CollectTestSupport.open(settings.getIntent());
        assertEquals(!wifiOnly, ((Checkable) again.findViewById(R.id.mSwitchButton)).isChecked());
        assertEquals(!pdf, ((Checkable) again.findViewById(R.id.mShowPdfBtn)).isChecked());
        assertEquals(!encoder, ((Checkable) again.findViewById(R.id.mVideoEncoder)).isChecked());
    }

    @Test
    public void signingOutAfterConfirmingOpensTheLoginForm() throws Exception {
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");

        settings.findViewById(R.id.btnSignOut).performClick();
        // Signing out first asks for confirmation, and only the positive button goes on to the
        // login form.
        shownDialog().findViewById(R.id.btnPositive).performClick();

        Activity login = CollectTestSupport.reach(settings, UserCenterActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
        // A false isCheckUserStatus shows the stored sign-in was cleared along with the screen
        // change.
        assertFalse(VCSKitManager.getInstance().isCheckUserStatus());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardsOfALockedAccountStayAndAPickedCardIsUploadedAndKept() throws Exception {
        // For this account the ID-front tap only shows a toast. No chooser opens, so the card
        // stays as it is.
        Activity locked = openCards("agent02", "Xyz67890");
        locked.findViewById(R.id.frame_idcard_up).performClick();
        assertEquals("请到人管系统上更新证件信息", ShadowToast.getTextOfLatestToast());

        // the ID front photographed through the picker, cropped, read by the ID-card OCR (its lines as a code on the card)
        Activity cards = openCards("agent01", "Abc12345");
        File front = new File(VideoUtils.getCardDir() + "idcard_up.jpg");
        // Any front image left behind is removed, so the later await on front::isFile only passes
        // for a file written in this run.
        front.delete();
        cards.findViewById(R.id.frame_idcard_up).performClick();
        // Position 0 of the card chooser takes a photo. It starts an activity that in turn asks
        // the camera for a result written to EXTRA_OUTPUT.
        choose(0);
        Intent take = shadowOf(cards).getNextStartedActivity();
        Activity photographer = CollectTestSupport.open(take);
        Intent camera = shadowOf(photographer).getNextStartedActivityForResult().intent;
        // The test plays the camera by writing a JPEG straight into the output URI the camera
        // intent carries.
        try (OutputStream photo = photographer.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(idCardPhoto("name=张伟\nidNumber=110101198001011234"), "jpg", photo);
        }
        // The camera's OK result is delivered to the photographer activity, which sets its own
        // result. That result is then forwarded to the card page under the original take request.
        shadowOf(photographer).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent result = shadowOf(photographer).getResultIntent();
        shadowOf(cards).receiveResult(take, shadowOf(photographer).getResultCode(), result);
        await(front::isFile);
        // The path of the first picked item is the cropped image, and the kept front file must
        // match it byte for byte, so the page copies the crop unchanged.
        File cropped = new File(((ArrayList<ImageItem>) result.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS)).get(0).uri.getPath());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(front.toPath())));
        // The "add" placeholder is hidden once the card has an image.
        assertEquals(View.GONE, cards.findViewById(R.id.idcard_up_add).getVisibility());

        cards.findViewById(R.id.frame_workcard).performClick();
        // Position 1 opens the image picker instead of the camera.
        choose(1);
        Intent picker = shadowOf(cards).getNextStartedActivity();
        File picked = File.createTempFile("workcard", ".jpg");
        // The bytes are the JPEG start marker, three filler bytes and the end marker. This is the
        // smallest content that still has a JPEG's framing.
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        ImageItem item = new ImageItem();
        item.uri = Uri.fromFile(picked);
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The result is answered with the picker's RESULT_CODE_ITEMS and a one-item list, as the
        // picker itself would return it.
        shadowOf(cards).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));

        File kept = new File(VideoUtils.getCardDir() + "workcard.jpg");
        await(kept::isFile);
        // The picked file is copied byte for byte to workcard.jpg in the card directory.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(kept.toPath())));
        assertEquals(View.GONE, cards.findViewById(R.id.workcard_add).getVisibility());

        // a pick cancelled afterwards sends nothing (not the work card again, as the business card)
        cards.findViewById(R.id.frame_businesscard).performClick();
        choose(1);
        // The latest dialog is noted before the cancelled result arrives. assertSame then proves
        // that the cancel made the page show no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        // A cancelled result carries no data intent at all, so the page must cope with null.
        shadowOf(cards).receiveResult(shadowOf(cards).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theThinkTankListsItsCategoriesAndOpensThem() throws Exception {
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");
        settings.findViewById(R.id.mThinkTank).performClick();
        ThinkTankActivity thinkTank = CollectTestSupport.reach(settings, ThinkTankActivity.class);
        RecyclerView rows = thinkTank.findViewById(R.id.mRecyclerView);
        // The list fills after the data loads, so the test polls until both rows are laid out.
        await(() -> rows.getChildCount() == 2);
        assertEquals("产品培训", ((TextView) rows.getChildAt(0).findViewById(R.id.think_tank_title)).getText().toString());

        // The first row is a category. It opens ThinkTankListActivity with the whole bean, whose
        // info list holds two entries.
        rows.getChildAt(0).findViewById(R.id.mThinkTank).performClick();
        Intent category = shadowOf(thinkTank).getNextStartedActivity();
        assertEquals(ThinkTankListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, ((ThinkTankBean) category.getSerializableExtra("data")).getInfo().size());

        // The second row opens ThinkTankInfoActivity directly, with flag "1".
        rows.getChildAt(1).findViewById(R.id.mThinkTank).performClick();
        Intent file = shadowOf(thinkTank).getNextStartedActivity();
        assertEquals(ThinkTankInfoActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("1", file.getStringExtra("flag"));
    }

    @Test
    public void theChosenSpeakerSpeedAndGestureAreKeptAndShownAgain() throws Exception {
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");
        settings.findViewById(R.id.mVoiceSpeakerLinear).performClick();
        // Each choose picks a position in the dialog just opened. Speaker position 1 is stored as
        // "1", and speed position 2 is stored as "9", as the next assertions show.
        choose(1);
        settings.findViewById(R.id.mVoiceSpeedLinear).performClick();
        choose(2);
        settings.findViewById(R.id.mHandLinear).performClick();
        choose(2);

        assertEquals("1", AppUtils.getVoiceSpeaker());
        assertEquals("9", AppUtils.getVoiceSpeed());
        // the recording screen reads the gesture under this key
        assertEquals("\u270C\uFE0F", CacheTool.readFromCacheFile(PublicConstant.CACHE_HAND, "无"));
        Activity again = CollectTestSupport.open(settings.getIntent());
        // The reopened screen turns the stored codes back into their labels.
        assertEquals("标准男声", ((TextView) again.findViewById(R.id.mVoiceSpeakerTextView)).getText().toString());
        assertEquals("敏捷语速", ((TextView) again.findViewById(R.id.mVoiceSpeedTextView)).getText().toString());
        assertEquals("\u270C\uFE0F", ((TextView) again.findViewById(R.id.mHandChoosed)).getText().toString());
    }

    @Test
    public void theVoiceSampleIsSpokenAtTheChosenSpeed() throws Exception {
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");
        // The speed is saved directly, so the timing below does not depend on the speed dialog.
        AppUtils.saveVoiceSpeed("9");
        settings.findViewById(R.id.btnVoiceListen).performClick();
        Dialog speaking = ShadowDialog.getLatestDialog();
        assertTrue(speaking.isShowing());

        // 37 characters at 100 ms each (speed 9)
        // turning the sound up while it speaks leaves the settings open
        settings.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The volume key is handled while the sample plays and does not close the screen.
        assertFalse(settings.isFinishing());
        // At 3 s the 3.7 s sample (37 × 100 ms) is still playing, so the dialog shows. At 4 s it
        // has ended and the dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_000));
        assertTrue(speaking.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertFalse(speaking.isShowing());
    }

    @Test
    public void signingOutIsRefusedWhileAnOrderUploads() throws Exception {
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");
        SwitchType.putWifiStatus(SwitchType.OFF);
        TransactionManager uploads = TransactionManager.getInstance(settings);
        // The order is queued with the signed-in user's token and the config's token, which starts
        // an upload that stays in progress during the tap.
        uploads.addUploadTransaction(waitingOrder(), VCSKitManager.getInstance().getUserBean().getVcsToken(),
                VCSKitManager.getInstance().getConfigBean().getCmsToken());

        settings.findViewById(R.id.btnSignOut).performClick();
        // While an upload runs, signing out is refused with a toast and the user stays signed in.
        assertEquals("当前有未上传完的业务单，不能操作！", ShadowToast.getTextOfLatestToast());
        assertTrue(VCSKitManager.getInstance().isCheckUserStatus());
        // The test waits for the upload to finish, so it does not keep running into later tests.
        await(() -> !uploads.isUploadTransaction());
    }

    @Test
    public void theManualSaysSoAndClearExitsTheApp() throws Exception {
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");
        settings.findViewById(R.id.mOperationManualLL).performClick();
        // The manual entry only shows a toast with its title.
        assertEquals("操作手册", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.mClear).performClick();
        assertTrue(settings.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM, so the test can assert
        // that the app killed its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theUpdateContentOpensItsWebPage() throws Exception {
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");
        settings.findViewById(R.id.mUpdateContentLL).performClick();
        // The web view is added after the tap, so the test polls until it exists before reading
        // its title and URL.
        await(() -> settings.findViewById(R.id.mBridgeWebView) != null);

        assertEquals("更新内容", ((TextView) settings.findViewById(R.id.tvTitle)).getText().toString());
        // The loaded URL is the kit's base URL plus a fixed client path and route.
        assertEquals(VcsTestSupport.VCS_URL + "vcs/resources/client/index.html#/updateDetails",
                shadowOf((WebView) settings.findViewById(R.id.mBridgeWebView)).getLastLoadedUrl());
    }

    @Test
    public void aKeptCardIsDeleted() throws Exception {
        CollectTestSupport.storeUser("agent01", "Abc12345");
        // The card file is written before the card page opens, so the page starts with the work
        // card present.
        File kept = new File(VideoUtils.getCardDir() + "workcard.jpg");
        // The card directory may not exist yet, so it is created before writing.
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Activity cards = openCards("agent01", "Abc12345");
        assertEquals(View.GONE, cards.findViewById(R.id.workcard_add).getVisibility());

        cards.findViewById(R.id.frame_workcard).performClick();
        // Position 2 of the card chooser deletes the kept image.
        choose(2);
        // Deletion finishes asynchronously, and its toast is the signal that the file is gone.
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(kept.exists());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.workcard_add).getVisibility());
    }

    @Test
    public void thePracticeEntryOpensTheOrderPagesInPracticeMode() throws Exception {
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");
        // The practice entry is visible for this account and opens the order pages marked as
        // practice.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mShowLayout).getVisibility());
        settings.findViewById(R.id.mShowLayout).performClick();
        Activity practice = CollectTestSupport.open(shadowOf(settings).getNextStartedActivity());
        assertEquals("我要练习", ((TextView) practice.findViewById(R.id.tvTitle)).getText().toString());

        practice.findViewById(R.id.mTransactionUploading).performClick();
        Activity uploads = CollectTestSupport.open(shadowOf(practice).getNextStartedActivity());
        // The practice flag carries through to the pages opened from the practice page, as their
        // titles show.
        assertEquals("业务单管理(演练)", ((TextView) uploads.findViewById(R.id.tvTitle)).getText().toString());
        practice.findViewById(R.id.mTransactionMine).performClick();
        Activity mine = CollectTestSupport.open(shadowOf(practice).getNextStartedActivity());
        assertEquals("我的业务单(演练)", ((TextView) mine.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** An order recorded and saved for upload, with one video file. */
    private static TransactionBean waitingOrder() throws Exception {
        TransactionBean order = new TransactionBean();
        // A random UUID without dashes gives a 32-character id that is new on each call.
        order.setTransactionId(UUID.randomUUID().toString().replace("-", ""));
        // nanoTime makes the business key differ between calls in the same run.
        order.setBusinessKey("TB" + System.nanoTime());
        order.setUserName("agent01");
        order.setUploadType(UploadType.WAITE);
        order.setCreateTime(new Date());
        DBTool.insert(order);
        File video = File.createTempFile("video", ".mp4");
        // 30,000 zero bytes give the upload a real file whose size and MD5 are computed from disk
        // just below.
        Files.write(video.toPath(), new byte[30_000]);
        FileBean file = new FileBean();
        file.setFileId(UUID.randomUUID().toString().replace("-", ""));
        file.setTransactionId(order.getTransactionId());
        file.setFilePath(video.getPath());
        file.setFileName(video.getName());
        file.setFileSize(video.length());
        file.setFileMd5(EncryptUtils.getFileMd5(video));
        file.setFileType(FileType.VIDEO);
        // "12000" is stored as text, in the same form as the other duration values.
        file.setVideoDuration("12000");
        file.setUploadType(UploadType.NOT_UPLOADED);
        file.setCreateTime(new Date());
        DBTool.insert(file);
        return order;
    }

    /** A 1600 x 1200 photo, grey, with a QR code of the text in its middle. */
    private static BufferedImage idCardPhoto(String text) throws Exception {
        // The QR code is 600 × 600 and placed at (500, 300), which centres it: (1600 − 600) / 2 =
        // 500 and (1200 − 600) / 2 = 300.
        BufferedImage photo = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        // The UTF-8 hint lets non-ASCII text in the payload be encoded as intended.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 600, 600, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                boolean inCode = x >= 500 && x < 1100 && y >= 300 && y < 900;
                // Outside the code square the pixels are grey. Inside, set modules are black and
                // the rest white, and pixel (x, y) reads module (x − 500, y − 300). For example,
                // (500, 300) maps to module (0, 0).
                photo.setRGB(x, y, !inCode ? 0x808080 : code.get(x - 500, y - 300) ? 0 : 0xFFFFFF);
            }
        }
        return photo;
    }

    /** Taps the item at the position of the shown choice dialog. */
    private static void choose(int position) {
        // The list is taken as the first child of the dialog's content view, so the cast fails if
        // a choice dialog is built any other way.
        ListView choices = (ListView) ((ViewGroup) shownDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The click passes no row view and uses the position as the id.
        choices.performItemClick(null, position, position);
    }

    /** Opens the card page from the settings and waits for the account's card state. */
    private static Activity openCards(String account, String password) throws Exception {
        // The card page opens inside the settings activity itself, so that same activity is
        // returned and searched for the card frames.
        Activity settings = CollectTestSupport.openSettings(account, password);
        settings.findViewById(R.id.mCardUploadLinear).performClick();
        await(() -> settings.findViewById(R.id.frame_idcard_up) != null
                && settings.findViewById(R.id.frame_idcard_up).hasOnClickListeners());
        return settings;
    }

    private static Dialog shownDialog() {
        // The test polls until the latest dialog exists and is showing, because dialogs appear
        // after posted work runs.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
