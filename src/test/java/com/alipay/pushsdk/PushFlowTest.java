/*
 * Robolectric tests that run on a plain Application and idle the main looper to run posted work.
 * The first test checks that the proxy factory falls back to NoopPushProxy. The second feeds one
 * Xiaomi pass-through message twice and expects a single local broadcast. The third posts a
 * notification and checks its big content view texts and the activity its tap starts.
 */
package com.alipay.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.ui.NotificationHelper2;
import com.alipay.pushsdk.v2.NoopPushProxy;
import com.alipay.pushsdk.v2.PushProxyFactory;
import com.mpaas.push.external.mi.MiMessageAdapter;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void proxyFactoryFallsBackToNoopWithoutVendorService() {
        // No vendor push service exists in the Robolectric environment, so the factory must return
        // the no-op proxy.
        assertTrue(PushProxyFactory.getProxy(app) instanceof NoopPushProxy);
    }

    @Test
    public void xiaomiPassThroughMessageIsBroadcastOnce() {
        // The device is made to report a Xiaomi manufacturer and a MIUI version name before the
        // message is handled.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        final List<NotifierInfo> received = new ArrayList<>();
        // Collects each NotifierInfo broadcast locally under this package's SHOW_NOTIFICATION
        // action.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra("notifier_parcelable"));
            }
        }, new IntentFilter(app.getPackageName() + ".push.action.SHOW_NOTIFICATION"));
        MiPushMessage message = new MiPushMessage();
        // The test expects "k" to become the message key and the "bData" object, as JSON text, to
        // become the message data.
        message.setContent("{\"k\":\"mi-1\",\"bData\":{\"title\":\"T\"}}");

        // The same message is handled twice; exactly one broadcast must come out, so a repeated
        // key is dropped.
        MiMessageAdapter.handleMiMessage(app, message);
        MiMessageAdapter.handleMiMessage(app, message);
        // LocalBroadcastManager delivers through the main looper, so the receiver runs only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("mi-1", received.get(0).getMsgKey());
        assertEquals("{\"title\":\"T\"}", received.get(0).getMsgData());
    }

    @Test
    public void bigNotificationShowsMessageAndTapOpensItsUrl() throws Exception {
        // This payload has pushStyle 1 plus a url and params, and the test expects a big content
        // view for it.
        String data = "{\"title\":\"Title\",\"content\":\"Body\",\"pushStyle\":1,"
                + "\"url\":\"https://record.example/m\",\"params\":{\"messageId\":\"7\"}}";
        new NotificationHelper2().showNotification(app, "m-2", data);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Checking that the id is non-zero stops the next equality from passing with two zeros.
        assertNotEquals(0, com.alipay.rome.R.layout.notification_custom_big_content_view);
        assertEquals(com.alipay.rome.R.layout.notification_custom_big_content_view, notification.bigContentView.getLayoutId());
        // The remote views are inflated into a real view so the title and content texts can be
        // read.
        View view = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Title", ((TextView) view.findViewById(com.alipay.rome.R.id.tv_msg_title)).getText().toString());
        assertEquals("Body", ((TextView) view.findViewById(com.alipay.rome.R.id.tv_msg_content)).getText().toString());

        // Firing the tap intent must start an ACTION_VIEW on the url, with the params JSON in the
        // "data" extra.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // If no activity was started this returns null, and the test fails on the next line.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://record.example/m", opened.getDataString());
        assertEquals("{\"messageId\":\"7\"}", opened.getStringExtra("data"));
    }
}
