package com.drarara.collect;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.manager.VCSKitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

        signIn(login, "agent01", "wrong-password");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(VCSKitManager.getInstance().isCheckUserStatus());

        signIn(login, "agent01", "Abc12345");
        CollectTestSupport.reach(login, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserBean user = VCSKitManager.getInstance().getUserBean();
        assertEquals("张伟", user.getUserName());
        assertNotNull(user.getVcsToken());
    }

    @Test
    public void aRefusedTokenLeadsBackToTheLoginForm() throws Exception {
        UserBean user = CollectTestSupport.storeUser("agent01", "Abc12345");
        user.setVcsToken("expired-token");
        VCSKitManager.getInstance().setUserBean(user);
        assertTrue(VCSKitManager.getInstance().isCheckUserStatus());

        Activity login = CollectTestSupport.reach(CollectTestSupport.launch(), UserCenterActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(VCSKitManager.getInstance().isCheckUserStatus());
    }

    private static void signIn(Activity login, String account, String password) {
        ((TextView) login.findViewById(R.id.edit_username)).setText(account);
        ((TextView) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
    }
}
