/*
 * Covers the home screen of the app. Most tests store a signed-in user, launch through
 * CollectTestSupport and reach MainActivity, then tap buttons or send key events. They check
 * titles, dialogs, toasts and the unread counts shown or kept on the backend. The push tests skip
 * the launch: they deliver messages through the push library's proxy call, which starts a service
 * that the test then builds and runs itself. The update test edits the backend seed entry in place
 * and restores it in finally, because that entry outlives the test.
 */
package com.drarara.collect;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.collect.modular.common.view.activity.PushListActivity;
import com.drarara.collect.modular.common.view.activity.PushListDetailsActivity;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.vcs.type.MainTabType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/** The home screen: its buttons, back to exit, messages (the message centre and pushed ones) and the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void aMessageOpenedFromTheListIsMarkedRead() throws Exception {
        CollectTestSupport.storeUser("agent02", "Xyz67890");
        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
        TextView unread = home.findViewById(R.id.push_num);
        // The unread badge is filled in from the server after launch, so the test waits for it to
        // read "1" for this account.
        await(() -> "1".contentEquals(unread.getText()));

        home.findViewById(R.id.push_layout).performClick();
        PushListActivity list = CollectTestSupport.reach(home, PushListActivity.class);
        Intent listIntent = list.getIntent();
        View row = firstRow(list);
        assertEquals("系统升级通知", ((TextView) row.findViewById(R.id.item_state)).getText().toString());
        // A visible tip on the row marks the message as unread before it is opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_tip).getVisibility());

        row.findViewById(R.id.push_item).performClick();
        // Clicking the row starts the details screen, which shows the message content kept by the
        // backend.
        PushListDetailsActivity details = CollectTestSupport.reach(list, PushListDetailsActivity.class);
        assertEquals("缩进双录系统将于本周六凌晨升级，届时暂停上传。",
                ((TextView) details.findViewById(R.id.item_content)).getText().toString());

        // A fresh list is opened from the first list's intent, and the test waits until the first
        // row's tip is invisible, because marking the message read happens after the details open.
        await(() -> firstRow(CollectTestSupport.open(listIntent)).findViewById(R.id.item_tip).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aPushMessageRaisesTheAppNotificationWhichOpensAndMarksTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = CollectTestSupport.storeUser("agent01", "Abc12345").getVcsToken();
        // The payload gives the push key, the title, the content and a messageId param, and the
        // proxy call turns it into a start of the push service.
        UtilForProxy.notifyProxyMessage(app, NotifierInfo.create("{\"k\":\"push-1\",\"bData\":{\"title\":\"系统升级通知\","
                + "\"content\":\"双录系统将于本周六凌晨升级\",\"params\":{\"messageId\":\"m1\"}}}"), false);
        Intent delivery = shadowOf(app).getNextStartedService();
        // The started intent is handed to a service built by Robolectric, which is created and
        // given one start command so that it posts the notification.
        Robolectric.buildService(PushMsgService.class, delivery).create().startCommand(0, 1);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("系统升级通知", shown.extras.getString(Notification.EXTRA_TITLE));
        // The notification's pending intent is opened through its saved intent, as a tap on the
        // notification would do.
        Activity details = CollectTestSupport.open(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(details instanceof PushListDetailsActivity);
        assertEquals("缩进双录系统将于本周六凌晨升级", ((TextView) details.findViewById(R.id.item_content)).getText().toString());
        // The server-side unread count for the same token is polled until it reads "1".
        await(() -> "1".equals(CollectTestSupport.unreadOnServer(token)));
    }

    @Test
    public void eachOfTwoPushedMessagesOpensItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectTestSupport.storeUser("agent01", "Abc12345");
        for (String id : new String[]{"m1", "m2"}) {
            // Title, content and messageId all equal the id, so each notification can be matched
            // to the message it opens.
            UtilForProxy.notifyProxyMessage(app, NotifierInfo.create("{\"k\":\"push-" + id + "\",\"bData\":{\"title\":\"" + id
                    + "\",\"content\":\"" + id + "\",\"params\":{\"messageId\":\"" + id + "\"}}}"), false);
            Robolectric.buildService(PushMsgService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        }

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Two notifications remain, so the second push did not replace the first.
        assertEquals(2, notifications.size());
        for (Notification shown : notifications) {
            Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
            // The "id" extra of each content intent equals that notification's title, so each
            // notification opens its own message and not the latest one.
            assertEquals(shown.extras.getString(Notification.EXTRA_TITLE), opens.getStringExtra("id"));
        }
    }

    @Test
    public void theUpdateCheckRefusesABuildSignedOtherwise() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package's signatures are replaced with an arbitrary one before launch, so the app's
        // signature check fails.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        CollectTestSupport.storeUser("agent01", "Abc12345");
        CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);

        // The refusal is shown after the home screen starts, so the test waits until the latest
        // dialog is a BaseDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals(app.getString(R.string.string_check_failed),
                ((TextView) refusal.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void eachHomeButtonOpensItsScreen() throws Exception {
        CollectTestSupport.storeUser("agent01", "Abc12345");
        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
        Map<Integer, String> titles = new LinkedHashMap<>();
        // A LinkedHashMap keeps the insertion order, so the buttons are clicked and checked in the
        // order listed.
        titles.put(R.id.mTransactionEdit, MainTabType.TAB_BUSINESS.getValue());
        titles.put(R.id.mTransactionUploading, MainTabType.TAB_UPLOAD.getValue());
        titles.put(R.id.mTransactionMine, MainTabType.TAB_MINE.getValue());
        titles.put(R.id.mSetting, "设置");
        titles.put(R.id.push_layout, "消息中心");

        for (Map.Entry<Integer, String> button : titles.entrySet()) {
            home.findViewById(button.getKey()).performClick();
            // Each started screen is opened directly from the home's next started intent instead
            // of through follow, so the home stays the activity whose buttons are clicked.
            Activity screen = CollectTestSupport.open(shadowOf(home).getNextStartedActivity());
            assertEquals(button.getValue(), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsTheApp() throws Exception {
        CollectTestSupport.storeUser("agent01", "Abc12345");
        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second back press comes straight after the first, finishes the home screen and kills
        // the app's process.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aNewerVersionIsDownloadedButAPackageSignedOtherwiseIsNotInstalled() throws Exception {
        CollectTestSupport.storeUser("agent01", "Abc12345");
        // The seed entry is the running backend's live map, so this change is seen by the next
        // version request.
        Map<String, Object> version = CollectTestSupport.seed("version", "ANDROID");
        // Setting checkVersion to 129 makes the backend offer a newer version; put returns the old
        // value, which the finally block restores for later tests.
        Object released = version.put("checkVersion", 129);
        try {
            Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
            Dialog offer = shownDialog(R.string.string_update_title);
            assertEquals("1. 优化视频分片上传\n2. 修复已知问题", ((TextView) offer.findViewById(R.id.tvMessage)).getText().toString());
            // Accepting the offer starts the download; the next dialog, matched by its title,
            // reports that it finished.
            offer.findViewById(R.id.btnPositive).performClick();

            Dialog downloaded = shownDialog(R.string.string_remind_message);
            assertEquals(home.getString(R.string.string_download_finish), ((TextView) downloaded.findViewById(R.id.tvMessage)).getText().toString());
            downloaded.findViewById(R.id.btnPositive).performClick();
            assertEquals(home.getString(R.string.string_download_error), ShadowToast.getTextOfLatestToast());
            // The package is not installed: installing fails with the error toast, and no
            // installer activity is started.
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            version.put("checkVersion", released);
        }
    }

    /** The shown dialog with the title, once it shows. */
    private static Dialog shownDialog(int title) {
        String text = RuntimeEnvironment.getApplication().getString(title);
        // The dialog may appear only after later callbacks, so the test waits until shown finds it
        // and then looks it up again.
        await(() -> shown(text) != null);
        return shown(text);
    }

    private static Dialog shown(String title) {
        // Every dialog shown so far is scanned, and a match needs a tvTitle with exactly this text
        // and a dialog that is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shownTitle = dialog.findViewById(R.id.tvTitle);
            if (dialog.isShowing() && shownTitle != null && title.contentEquals(shownTitle.getText())) {
                return dialog;
            }
        }
        // Null means that no shown dialog has the title yet; shownDialog keeps waiting on this.
        return null;
    }

    private static View firstRow(Activity list) {
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // The adapter is set and the rows are laid out after the list opens, so the test waits for
        // at least one child before returning child 0.
        await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }
}
