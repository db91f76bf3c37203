/*
 * Starts the app as the launcher would and checks the first screen in four cases. With no stored
 * user it opens the login form; a stored user gets the home screen with the server's unread count.
 * A jump bundle from another app signs in its account and opens an order page, whether or not that
 * account is the one already signed in. The first test starts the backend in this JVM unless
 * something already listens on its port.
 */
package com.drarara.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.vcs.type.MainTabType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.BackendServer;

/**
 * The app's start from the manifest's launcher. The start script (start.sh) runs the first test
 * against the backend stand-in it started as a process, with -Dapp.start.screen=<file> to have the
 * screen written there; elsewhere the stand-in runs in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void nobodyLoggedInOpensTheLoginForm() throws Exception {
        // A process already listening on the port (start.sh's backend) is used as is; otherwise
        // the backend starts here.
        startBackendUnlessListening();
        // the kit's cache (CacheTool) outlives a test's application: no user from an earlier test
        VCSKitManager.getInstance().clearUserInfo();
        Activity screen = CollectTestSupport.launch();
        // The screen's text is written to a file only when the property names one.
        String screenFile = System.getProperty("app.start.screen");
        if (screenFile != null) {
            Files.write(Paths.get(screenFile), CollectTestSupport.screen(screen).getBytes(StandardCharsets.UTF_8));
        }

        assertTrue(screen instanceof UserCenterActivity);
        // Compares the login title, the account and password hints and the version label with
        // their fixed texts.
        assertEquals("登录", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("请输入账号", ((TextView) screen.findViewById(R.id.edit_username)).getHint().toString());
        assertEquals("请输入密码", ((TextView) screen.findViewById(R.id.edit_password)).getHint().toString());
        assertEquals("版本号：2.9.38", ((TextView) screen.findViewById(R.id.btnVersionNum)).getText().toString());
    }

    @Test
    public void aStoredUserOpensTheHomeScreenWithTheUnreadCount() throws Exception {
        String token = CollectTestSupport.storeUser("agent01", "Abc12345").getVcsToken();
        // The unread count is asked from the server with the stored user's token before launch, so
        // the screen can be compared to it.
        String unreadOnServer = CollectTestSupport.unreadOnServer(token);
        Activity screen = CollectTestSupport.launch();

        assertTrue(screen instanceof MainActivity);
        assertEquals("张伟", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        TextView unread = screen.findViewById(R.id.push_num);
        // The count arrives asynchronously, so this waits until the badge text equals the server's
        // value.
        VcsTestSupport.await(() -> unreadOnServer.contentEquals(unread.getText()));
    }

    @Test
    public void aJumpFromAnotherAppSignsItsAccountInAndOpensItsOrder() throws Exception {
        // agent02 is stored first, so the assertion below shows that the jump's account, agent01,
        // replaces the stored user.
        CollectTestSupport.storeUser("agent02", "Xyz67890");
        Bundle jump = new Bundle();
        jump.putString("NewTransaction", "1");
        jump.putString("account", "agent01");
        jump.putString("password", "Abc12345");
        // With type 1, the jump opens the "mine" tab with the document number filled in, and the
        // jump is cleared once handled.
        jump.putInt("type", 1);
        jump.putString("documentNo", "P2024000003");

        YCoreVideoCaptureActivity orders = CollectTestSupport.reach(CollectTestSupport.launch(jump), YCoreVideoCaptureActivity.class);

        assertEquals("agent01", VCSKitManager.getInstance().getUserBean().getAccount());
        assertEquals(MainTabType.TAB_MINE.getValue(), ((TextView) orders.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("P2024000003", ((TextView) orders.findViewById(R.id.mOrderEt)).getText().toString());
        assertNull(VCSKitManager.getInstance().getAppJumpBean());
    }

    @Test
    public void aJumpForTheSignedInAccountOpensANewOrder() throws Exception {
        // The stored user is the jump's account, so the kept token below shows that no new sign-in
        // replaced it.
        String token = CollectTestSupport.storeUser("agent01", "Abc12345").getVcsToken();
        Bundle jump = new Bundle();
        // Here NewTransaction is a JSON array of key/value entries carrying the order's insurance
        // number.
        jump.putString("NewTransaction", "[{\"key\":\"insuranceNo\",\"value\":\"P2024000009\"}]");
        jump.putString("account", "agent01");
        jump.putString("password", "Abc12345");

        YCoreVideoCaptureActivity order = CollectTestSupport.reach(CollectTestSupport.launch(jump), YCoreVideoCaptureActivity.class);

        assertEquals(MainTabType.TAB_BUSINESS.getValue(), ((TextView) order.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(token, VCSKitManager.getInstance().getUserBean().getVcsToken());
        // the order form takes the jump's order, and the jump is done
        VcsTestSupport.await(() -> VCSKitManager.getInstance().getAppJumpBean() == null);
    }

    private static void startBackendUnlessListening() throws IOException {
        // A successful connect means a backend already listens; try-with-resources closes the
        // probe socket before returning.
        try (Socket ignored = new Socket("127.0.0.1", BackendServer.VCS_PORT)) {
            return;
        } catch (IOException nothingListens) {
            BackendServer.start();
        }
    }
}
