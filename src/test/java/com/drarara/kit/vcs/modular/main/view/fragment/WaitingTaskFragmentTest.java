/*
 * Drives the waiting-task screen end to end under Robolectric. A stored user yields a token, the
 * home screen starts the capture activity on TAB_WAITING, and the test checks the title, the page
 * address and the first bridge call, which carries the token. It then plays the page calling the
 * waitDealsInfo handler with a task's JSON and waits until the shown fragment is a
 * BusinessFragment with the edit title. closeScreens runs after each test so that screens opened
 * here do not carry over into the next one.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.belsatra.repository.utils.EncodeUtils;
import com.drarara.collect.CollectTestSupport;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.vcs.type.MainTabType;
import com.github.lzyzsd.jsbridge.Message;
import com.hjhrq1991.library.tbs.TbsBridgeWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The waiting-task list (驳回单), a page of the backend in the X5 bridge view, opened through the
 * kit's entry with TAB_WAITING from the home screen (no button of the app opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class WaitingTaskFragmentTest {

    @After
    public void closeScreens() {
        // Runs even when an assertion fails, so a half-finished test does not leave activities
        // open.
        CollectTestSupport.closeAll();
    }

    @Test
    public void thePageGetsTheTokenAndATaskItPicksOpensANewOrderForIt() throws Exception {
        // The token is kept so that it can later be compared with what the page receives.
        String token = CollectTestSupport.storeUser("agent01", "Abc12345").getVcsToken();
        Activity home = CollectTestSupport.reach(CollectTestSupport.launch(), MainActivity.class);
        YCoreVideoCaptureActivity.startActivity(home, MainTabType.TAB_WAITING, "0");
        YCoreVideoCaptureActivity screen = CollectTestSupport.reach(home, YCoreVideoCaptureActivity.class);
        assertEquals("驳回单", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        TbsBridgeWebView page = screen.findViewById(R.id.mBridgeWebView);
        assertEquals("http://vcs.example:8000/vcs/resources/client/index.html#/waitDeals", page.getUrl());
        // Only the first queued call is checked, so the token hand-over must be the first message
        // the screen queues for the page.
        List<Message> calls = page.getPendingCalls();
        assertEquals("initWaitDealsToken", calls.get(0).getHandlerName());
        // The data is URL-encoded before it is sent, so the expected value is encoded the same
        // way.
        assertEquals(EncodeUtils.urlEncode(token), calls.get(0).getData());

        // The transaction's param field is itself a JSON string inside the JSON, hence the doubled
        // escaping of its quotes.
        page.callFromPage("waitDealsInfo", "{\"id\":\"wait-t-0003\",\"insuranceNo\":\"P2024000003\",\"originTransactionId\":\"t-0003\","
                + "\"transaction\":{\"param\":\"[{\\\"key\\\":\\\"insuranceNo\\\",\\\"value\\\":\\\"P2024000003\\\"}]\"}}", null);
        // The switch to the business fragment does not happen at once, so the test polls for it
        // instead of asserting straight away.
        await(() -> UploadFragmentTest.shown(screen) instanceof BusinessFragment);
        assertEquals("编辑业务单", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
    }
}
