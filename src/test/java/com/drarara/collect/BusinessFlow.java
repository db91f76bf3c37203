package com.drarara.collect;

import static com.drarara.kit.vcs.VcsTestSupport.VCS_URL;
import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.repository.widget.BaseDialog;
import com.belsatra.repository.widget.CardDialog;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.main.view.activity.VideoCaptureActivity;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.vcs.type.TipsType;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.Message;
import com.yanzhenjie.nohttp.RequestMethod;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * The way to a new business order as an agent takes it: home screen, "新建业务单", the form page
 * (played here: the test loads it, answers the app's bridge calls and reads what the app sent),
 * the checks after "next", the recording page and the recording screen. The phone has a charged
 * battery and 4 GB of free storage.
 */
final class BusinessFlow {
    private static final String[] CARD_TYPES = {"idCardFront", "idCardBack", "acquisitionCard", "acquisitionCardSecond"};

    private BusinessFlow() {
    }

    /** Signs in, opens "新建业务单" from the home screen, confirms the account and loads the contract form. */
    static YCoreVideoCaptureActivity openNewOrderForm(String account, String password) throws Exception {
        return openNewOrderForm(account, password, R.id.mContractBtn);
    }

    /** The same, choosing the form with the button (新契约 or 保全). */
    static YCoreVideoCaptureActivity openNewOrderForm(String account, String password, int formButton) throws Exception {
        CollectTestSupport.storeUser(account, password);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
        await(() -> VCSKitManager.getInstance().getConfigBean() != null);
        home.findViewById(R.id.mTransactionEdit).performClick();
        YCoreVideoCaptureActivity tabs = CollectTestSupport.reach(home, YCoreVideoCaptureActivity.class);
        dialogSaying("当前登录的账号是" + account).findViewById(R.id.btnNegative).performClick();
        tabs.findViewById(formButton).performClick();
        WebView page = form(tabs);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return tabs;
    }

    static BridgeWebView form(Activity tabs) {
        return tabs.findViewById(R.id.mBridgeWebView);
    }

    /** The latest call the app made to the page's handler, not answered yet. */
    static Message pageCall(Activity tabs, String handler) {
        Message last = null;
        for (Message call : form(tabs).getPendingCalls()) {
            if (handler.equals(call.getHandlerName())) {
                last = call;
            }
        }
        return last;
    }

    /** Taps "next"; the page answers with the filled-in entries of a TB order. */
    static void submitForm(Activity tabs, String insuranceNo) {
        tabs.findViewById(R.id.mTransactionNextBtn).performClick();
        answerSubmit(tabs, insuranceNo, "TB");
    }

    /** The page answers the app's request for the form with the entries of an order. */
    static void answerSubmit(Activity tabs, String insuranceNo, String insuranceType) {
        form(tabs).replyFromPage(pageCall(tabs, "submitTransactionInfo").getCallbackId(), "{\"code\":\"success\",\"result\":["
                + "{\"key\":\"insuranceNo\",\"value\":\"" + insuranceNo + "\"},{\"key\":\"insuranceType\",\"value\":\"" + insuranceType + "\"}]}");
    }

    /**
     * Fills in a TB order for agent01 on a new form and goes on to the recording page: the agent's
     * cards of the given types, put on the server first, are confirmed; with none, the notice that
     * they are missing is.
     */
    static YCoreVideoCaptureActivity openRecordingPage(String insuranceNo, String... cardsOnServer) throws Exception {
        storeCardsOnServer(CollectTestSupport.storeUser("agent01", "Abc12345"), cardsOnServer);
        YCoreVideoCaptureActivity tabs = openNewOrderForm("agent01", "Abc12345");
        submitForm(tabs, insuranceNo);
        if (cardsOnServer.length > 0) {
            confirmCards();
        } else {
            dialogSaying("销售人员证件获取失败").findViewById(R.id.btnNegative).performClick();
        }
        await(() -> shown(tabs, R.id.btnVideoRecord));
        return tabs;
    }

    /** Scrolls the card dialog to its end and confirms the cards twice. */
    static void confirmCards() {
        Dialog cards = dialogThat(shown -> shown instanceof CardDialog);
        scrollToEnd(cards);
        cards.findViewById(R.id.btnNeutral).performClick();
        dialogSaying("确认无误后").findViewById(R.id.btnNeutral).performClick();
    }

    /** The agent scrolls the card images to their end. */
    static void scrollToEnd(Dialog cards) {
        ScrollView images = cards.findViewById(R.id.scrollview);
        images.scrollTo(0, images.getChildAt(0).getHeight());
        images.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }

    /** Passes the device check a record button of the recording page opened. */
    static void passDeviceCheck(Activity tabs) {
        dialogWith(R.id.sureBtn).findViewById(R.id.sureBtn).performClick();
        // a phone with less than 6 GB of memory is warned about; the agent goes on
        if (VideoUtils.getTotalMemoryG(tabs) < 6) {
            dialogSaying("运行内存低于6G").findViewById(R.id.btnPositive).performClick();
        }
    }

    /** Records locally: taps "录制视频", passes the device check, picks local recording, accepts the storage prompt. */
    static VideoCaptureActivity startLocalRecording(Activity tabs) {
        tabs.findViewById(R.id.btnVideoRecord).performClick();
        passDeviceCheck(tabs);
        dialogWith(R.id.llRecordLocal).findViewById(R.id.llRecordLocal).performClick();
        VideoCaptureActivity capture = CollectTestSupport.reach(tabs, VideoCaptureActivity.class);
        dialogSaying("录制前请确保").findViewById(R.id.btnNegative).performClick();
        capture.findViewById(R.id.btnRecord).performClick();
        idle(Duration.ofSeconds(1));
        return capture;
    }

    /** Steps through every tip of the script with "下一步", going on where a step is not finished. */
    static void readWholeScript(VideoCaptureActivity capture) {
        RecyclerView tips = capture.findViewById(R.id.recyclerTopTip);
        tips.measure(1000, 1000);
        tips.layout(0, 0, 1000, 1000);
        tips.getChildAt(0).findViewById(R.id.textReStart).performClick();
        for (int step = 0; step < 40 && !scriptRead(); step++) {
            capture.findViewById(R.id.btnNextTop).performClick();
            idle(Duration.ofMillis(300));
            for (Dialog asked : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (asked instanceof BaseDialog && asked.isShowing()) {
                    asked.findViewById(R.id.btnPositive).performClick();
                    idle(Duration.ofMillis(300));
                }
            }
        }
        await(BusinessFlow::scriptRead);
    }

    private static boolean scriptRead() {
        for (TransactionTipsBean tip : VCSKitManager.getInstance().getTipsBeanList()) {
            if (tip.getTipsType() == TipsType.UNREAD) {
                return false;
            }
        }
        return true;
    }

    /** Waits for a dialog on screen with the view; the latest such one. */
    static Dialog dialogWith(int id) {
        return dialogThat(shown -> shown.findViewById(id) != null);
    }

    /** Waits for a dialog on screen with a message with the text; the latest such one. */
    static Dialog dialogSaying(String text) {
        return dialogThat(shown -> shown.findViewById(R.id.tvMessage) != null && message(shown).contains(text));
    }

    static Dialog dialogThat(Predicate<Dialog> wanted) {
        AtomicReference<Dialog> found = new AtomicReference<>();
        await(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0 && found.get() == null; i--) {
                if (dialogs.get(i).isShowing() && wanted.test(dialogs.get(i))) {
                    found.set(dialogs.get(i));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }

    static void idle(Duration time) {
        for (long left = time.toMillis(); left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Puts card images of the given types for the user on the server, as the card upload does; removes the others. */
    static void storeCardsOnServer(UserBean user, String... types) throws Exception {
        Map<String, String> auth = new HashMap<>(Collections.singletonMap("x-ycore-auth-user-token", user.getVcsToken()));
        for (String type : CARD_TYPES) {
            VcsTestSupport.send(RequestMethod.GET, VCS_URL + "vcs/api/userCardFile/deleteByAccountOrType/" + user.getAccount() + "/" + type, auth, null);
        }
        String cmsToken = VcsTestSupport.send(RequestMethod.GET, VCS_URL + "vcs/api/client/cmsToken", auth, null).get().get().getString("content");
        for (String type : types) {
            File image = File.createTempFile(type, ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String objectId = type + System.nanoTime();
            RequestBean upload = new RequestBean();
            upload.setUrl(VCS_URL + "object/upload/hqncivcs-bj-photo/" + objectId);
            upload.setRequestMethod(RequestMethod.POST);
            upload.setHeader(new HashMap<>(Collections.singletonMap("x-ycore-cms-token", cmsToken)));
            upload.setFileKey("file");
            upload.setFilePath(image.getPath());
            VcsTestSupport.send(upload);
            VcsTestSupport.send(RequestMethod.GET, VCS_URL + "vcs/api/userCardFile/saveOrUpdateByAccount/" + user.getAccount()
                    + "/" + type + "/" + objectId, auth, null);
        }
    }

    /** Whether the view is on screen in the activity (a tab's page hidden by its host is not). */
    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
