/*
 * Checks two parts of the common kit under Robolectric. The first test checks that a request to a
 * host that cannot be resolved comes back through the failure callback with an UnKnownHostError
 * and shows its toast. The second checks that the Wi-Fi-only and PDF switches report their
 * defaults until values are stored.
 */
package com.drarara.kit.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.common.type.SwitchType;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpToolTest {

    @Before
    public void init() {
        // Runs before every test, so each test starts from a freshly set-up kit whatever order
        // JUnit picks.
        CommonTestSupport.initKit();
    }

    @Test
    public void requestToAnUnknownHostReachesOnFailedWithAToast() {
        RequestBean request = new RequestBean();
        // The .example top-level name is reserved and never resolves, so the request fails before
        // any server is reached; the header map is empty rather than null.
        request.setUrl("http://unknown.example:8000/vcs/api/client/config");
        request.setRequestMethod(RequestMethod.GET);
        request.setHeader(new HashMap<>());
        CommonTestSupport.Reply reply = CommonTestSupport.send(request);

        // Only the failure callback fires, so the success slot stays null, and the response code
        // is -1 since no HTTP status arrived.
        assertNull(reply.succeeded.get());
        assertEquals(-1, reply.failed.get().responseCode());
        assertTrue(reply.failed.get().getException() instanceof UnKnownHostError);
        assertEquals("未发现指定服务器，请切换网络后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesKeepTheirDefaultsUntilSet() {
        // Clearing the cache first drops values other tests stored, so the two reads see the
        // defaults: Wi-Fi-only off and PDF on.
        CacheTool.clear();
        assertFalse(SwitchType.isOnlyWifi());
        assertTrue(SwitchType.openPdf());
        SwitchType.putWifiStatus(SwitchType.ON);
        SwitchType.putPdfStatus(SwitchType.OFF);
        assertTrue(SwitchType.isOnlyWifi());
        assertFalse(SwitchType.openPdf());
    }
}
