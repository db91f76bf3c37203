/*
 * Checks the login form under Robolectric. Each test either starts BackendServer and clears any
 * cached user, or stores a user, then launches the app with CollectTestSupport. It observes
 * toasts, started activities and VCSKitManager's user state. signIn fills the two fields and taps
 * the button. acceptPermissionDialog reads the latest dialog's title, taps its positive button and
 * drains the main looper so the settings intent it starts can be read.
 */
package com.drarara.collect;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.manager.VCSKitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Login on the login form against the backend stand-in, and the way back to it on a refused token. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneOpensTheHomeScreen() throws Exception {
        BackendServer.start();
        // the kit's cache (CacheTool) outlives a test's application: no user from an earlier test
        VCSKitManager.getInstance().clearUserInfo();
        Activity login = CollectTestSupport.launch();

        // A refused password shows its toast, starts no activity and leaves the user signed out.
        signIn(login, "agent01", "wrong-password");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(VCSKitManager.getInstance().isCheckUserStatus());

        // The same form is reused for the second attempt, which must reach the home screen.
        signIn(login, "agent01", "Abc12345");
        CollectTestSupport.reach(login, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserBean user = VCSKitManager.getInstance().getUserBean();
        assertEquals("张伟", user.getUserName());
        // A token is stored from the backend's reply.
        assertNotNull(user.getVcsToken());
    }

    @Test
    public void aRefusedTokenLeadsBackToTheLoginForm() throws Exception {
        // A stored user with a token the backend refuses counts as signed in, as asserted just
        // below, until the launch checks the token.
        UserBean user = CollectTestSupport.storeUser("agent01", "Abc12345");
        user.setVcsToken("expired-token");
        VCSKitManager.getInstance().setUserBean(user);
        assertTrue(VCSKitManager.getInstance().isCheckUserStatus());

        // Launching with the refused token leads to the login form and clears the signed-in
        // status.
        Activity login = CollectTestSupport.reach(CollectTestSupport.launch(), UserCenterActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(VCSKitManager.getInstance().isCheckUserStatus());
    }

    @Test
    public void theLoginFormAsksForTheNotificationAndThenTheOverlayPermission() throws Exception {
        BackendServer.start();
        VCSKitManager.getInstance().clearUserInfo();
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        // Denying the notification op makes the form ask for that permission first.
        appOps.setMode("android:post_notification", uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Activity login = CollectTestSupport.launch();

        assertEquals("", ((TextView) login.findViewById(R.id.btnVersionNum)).getText().toString());
        // The notification dialog's positive button opens this app's notification settings.
        Intent settings = acceptPermissionDialog(login, "检测到通知权限未开启 !");
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        appOps.setMode("android:post_notification", uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With notifications allowed and the overlay op denied, a fresh launch asks for the
        // overlay permission instead.
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        login = CollectTestSupport.launch();
        settings = acceptPermissionDialog(login, "检测到悬浮窗通知权限未开启 !");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The data URI names this package, so the overlay settings open on this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** Taps the positive button of the shown permission dialog; the settings screen it opens. */
    private static Intent acceptPermissionDialog(Activity login, String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * EditText extends TextView, so casting to TextView is enough for setText.
     */
    private static void signIn(Activity login, String account, String password) {
        ((TextView) login.findViewById(R.id.edit_username)).setText(account);
        ((TextView) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
    }
}
