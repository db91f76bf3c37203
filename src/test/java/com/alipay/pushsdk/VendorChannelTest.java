/*
 * Checks that the push SDK picks each vendor's channel from what the phone reports, and that the
 * channel's token reaches the app's message service. Huawei is chosen by the EMUI property plus an
 * installed package, Xiaomi by manufacturer and MIUI property, and OPPO by manufacturer plus an
 * installed package. Expected tokens are name-based UUIDs of a source string, so each one is fixed
 * for its input. The factory's static channel is cleared before every start and after every test,
 * so each start chooses afresh from the phone's current properties.
 */
package com.alipay.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.pushsdk.v2.PushProxyFactory;
import com.drarara.collect.PushMsgService;
import com.vivo.push.model.UPSNotificationMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/** The vendor push channels on their phones, as the push SDK starts them (MPPush.init). */
@RunWith(RobolectricTestRunner.class)
public class VendorChannelTest {
    /**
     * Robolectric's application for the running test; its package name is part of every expected
     * token source.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachVendorHandsItsTokenToTheAppsMessageService() throws Exception {
        // An EMUI version string together with the installed package below is what makes this
        // phone read as Huawei.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10");
        installed("com.huawei.hwid");
        // The Huawei token source is "hms/" followed by the package name; for a package "a.b" that
        // is "hms/a.b".
        assertEquals(token("hms/" + app.getPackageName()), registeredToken());
        // Blanks the EMUI property so that the Xiaomi and OPPO steps below are not read as Huawei.
        ShadowSystemProperties.override("ro.build.version.emui", "");

        // The Xiaomi step needs both the manufacturer and the MIUI property; the property stays
        // set for the rest of this test.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertEquals(token("XIAOMI_APP_ID/XIAOMI_APP_KEY/" + app.getPackageName()), registeredToken());
        // Switching the manufacturer alone does not yet give OPPO's token; the package installed
        // next completes the OPPO phone.
        ShadowBuild.setManufacturer("OPPO");

        installed("com.heytap.mcs");
        assertEquals(token("OPPO_APP_KEY/OPPO_APP_SECRET/" + app.getPackageName()), registeredToken());
    }

    @Test
    public void aTappedVivoNotificationOpensTheMessagesPage() {
        UPSNotificationMessage message = new UPSNotificationMessage();
        // The skip type and skip content are passed as they stand; the activity named here is the
        // one the click is expected to open.
        message.setSkipType(3);
        message.setSkipContent("com.alipay.pushsdk.thirdparty.MPaaSNcActivity");
        // The "customize" parameter carries JSON whose bData holds the title and the URL that
        // should finally be opened.
        message.setParams(Collections.singletonMap("customize",
                "{\"k\":\"v-1\",\"bData\":{\"title\":\"T\",\"url\":\"https://record.example/v\"}}"));
        // Limiting the broadcast to this package keeps delivery inside the app; idling the main
        // looper then runs the receiver.
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("notification_message", message));
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver's click intent is fed into MPaaSNcActivity, which in turn must start an
        // activity whose data is the bData URL.
        Intent click = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(com.alipay.pushsdk.thirdparty.MPaaSNcActivity.class, click).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://record.example/v", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @After
    public void forgetChannel() throws Exception {
        // Resets the factory's private static field "proxy" by reflection so the next getProxy
        // chooses a channel again.
        Field channel = PushProxyFactory.class.getDeclaredField("proxy");
        channel.setAccessible(true);
        channel.set(null, null);
    }

    /**
     * Registers a bare package with the shadow package manager so that checks for an installed app
     * succeed.
     */
    private void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Starts the phone's channel as a fresh process does (the factory keeps the phone's channel for
     * the process) and runs the message service with what the channel delivered.
     */
    private String registeredToken() throws Exception {
        // Clearing first mirrors a fresh process, because the factory otherwise keeps the channel
        // it chose earlier.
        forgetChannel();
        PushProxyFactory.getProxy(app).init();
        shadowOf(Looper.getMainLooper()).idle();
        Intent delivery;
        // Drains every service intent the channel started and runs each through PushMsgService;
        // the static token holds whatever the last delivery set.
        while ((delivery = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(PushMsgService.class, delivery).create().startCommand(0, 1);
        }
        return PushMsgService.mThirdToken;
    }

    private static String token(String source) {
        // nameUUIDFromBytes yields an MD5-based UUID, so the same source string always gives the
        // same token text.
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
