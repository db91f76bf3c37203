package com.drarara.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.manager.VCSKitManager;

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
        startBackendUnlessListening();
        // the kit's cache (CacheTool) outlives a test's application: no user from an earlier test
        VCSKitManager.getInstance().clearUserInfo();
        Activity screen = CollectTestSupport.launch();
        String screenFile = System.getProperty("app.start.screen");
        if (screenFile != null) {
            Files.write(Paths.get(screenFile), CollectTestSupport.screen(screen).getBytes(StandardCharsets.UTF_8));
        }

        assertTrue(screen instanceof UserCenterActivity);
        assertEquals("登录", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("请输入账号", ((TextView) screen.findViewById(R.id.edit_username)).getHint().toString());
        assertEquals("请输入密码", ((TextView) screen.findViewById(R.id.edit_password)).getHint().toString());
        assertEquals("版本号：2.9.38", ((TextView) screen.findViewById(R.id.btnVersionNum)).getText().toString());
    }

    @Test
    public void aStoredUserOpensTheHomeScreenWithTheUnreadCount() throws Exception {
        String token = CollectTestSupport.storeUser("agent01", "Abc12345").getVcsToken();
        String unreadOnServer = CollectTestSupport.unreadOnServer(token);
        Activity screen = CollectTestSupport.launch();

        assertTrue(screen instanceof MainActivity);
        assertEquals("张伟", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        TextView unread = screen.findViewById(R.id.push_num);
        VcsTestSupport.await(() -> unreadOnServer.contentEquals(unread.getText()));
    }

    private static void startBackendUnlessListening() throws IOException {
        try (Socket ignored = new Socket("127.0.0.1", BackendServer.VCS_PORT)) {
            return;
        } catch (IOException nothingListens) {
            BackendServer.start();
        }
    }
}
