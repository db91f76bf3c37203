package com.drarara.collect;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.collect.modular.common.view.activity.PushListActivity;
import com.drarara.collect.modular.common.view.activity.PushListDetailsActivity;
import com.drarara.collect.modular.main.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Messages (the home screen's message centre and pushed ones) and the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void aMessageOpenedFromTheListIsMarkedRead() throws Exception {
        CollectTestSupport.storeUser("agent02", "Xyz67890");
        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
        TextView unread = home.findViewById(R.id.push_num);
        await(() -> "1".contentEquals(unread.getText()));

        home.findViewById(R.id.push_layout).performClick();
        PushListActivity list = CollectTestSupport.reach(home, PushListActivity.class);
        Intent listIntent = list.getIntent();
        View row = firstRow(list);
        assertEquals("系统升级通知", ((TextView) row.findViewById(R.id.item_state)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_tip).getVisibility());

        row.findViewById(R.id.push_item).performClick();
        PushListDetailsActivity details = CollectTestSupport.reach(list, PushListDetailsActivity.class);
        assertEquals("缩进双录系统将于本周六凌晨升级，届时暂停上传。",
                ((TextView) details.findViewById(R.id.item_content)).getText().toString());

        await(() -> firstRow(CollectTestSupport.open(listIntent)).findViewById(R.id.item_tip).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aPushMessageRaisesTheAppNotificationWhichOpensAndMarksTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = CollectTestSupport.storeUser("agent01", "Abc12345").getVcsToken();
        UtilForProxy.notifyProxyMessage(app, NotifierInfo.create("{\"k\":\"push-1\",\"bData\":{\"title\":\"系统升级通知\","
                + "\"content\":\"双录系统将于本周六凌晨升级\",\"params\":{\"messageId\":\"m1\"}}}"), false);
        Intent delivery = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PushMsgService.class, delivery).create().startCommand(0, 1);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("系统升级通知", shown.extras.getString(Notification.EXTRA_TITLE));
        Activity details = CollectTestSupport.open(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(details instanceof PushListDetailsActivity);
        assertEquals("缩进双录系统将于本周六凌晨升级", ((TextView) details.findViewById(R.id.item_content)).getText().toString());
        await(() -> "1".equals(CollectTestSupport.unreadOnServer(token)));
    }

    @Test
    public void theUpdateCheckRefusesABuildSignedOtherwise() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        CollectTestSupport.storeUser("agent01", "Abc12345");
        CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);

        await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals(app.getString(R.string.string_check_failed),
                ((TextView) refusal.findViewById(R.id.tvMessage)).getText().toString());
    }

    private static View firstRow(Activity list) {
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }
}
