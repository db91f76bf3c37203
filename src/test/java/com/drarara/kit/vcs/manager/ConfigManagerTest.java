/*
 * Signs agent01 in against the local test backend, then drives ConfigManager.requestConfig and
 * checks where the fetched ConfigBean ends up. With a good token, the bean handed to the callback
 * is the one VCSKitManager keeps, and AppUtils sees the same values. With a refused token, the
 * callback never runs and the cached bean is left in place. The listener set with
 * setHttpRequestListener fires instead.
 */
package com.drarara.kit.vcs.manager;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The capture configuration: fetched with the user token from the backend stand-in and cached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

    @Test
    public void theConfigIsFetchedWithTheUserTokenAndCached() throws Exception {
        UserBean user = VcsTestSupport.signIn();
        ConfigBean cached = VcsTestSupport.fetchConfig(user.getVcsToken());

        // assertSame rather than assertEquals: the callback's object must be the very instance the
        // manager holds, not an equal copy.
        assertSame(cached, VCSKitManager.getInstance().getConfigBean());
        assertEquals("1", cached.getIsBq());
        assertEquals(VcsTestSupport.VCS_URL + "vcs/api/transaction/commit", cached.getCmsLocation().getVcsCommitUrl());
        assertEquals("hqncivcs-bj-video", AppUtils.getConfigBean().getCmsLocation().getVideoBucket());
    }

    @Test
    public void aRefusedTokenKeepsTheCachedConfigAndReachesTheTokenListener() throws Exception {
        UserBean user = VcsTestSupport.signIn();
        // A first good fetch fills the cache, so the later bucket check can show that the refused
        // request left it untouched.
        VcsTestSupport.fetchConfig(user.getVcsToken());
        AtomicBoolean timedOut = new AtomicBoolean();
        VCSKitManager.getInstance().setHttpRequestListener(() -> timedOut.set(true));
        AtomicReference<ConfigBean> fetched = new AtomicReference<>();

        new ConfigManager().requestConfig(fetched::set, Robolectric.setupActivity(Activity.class), "expired-token");
        // Waits on the token listener rather than on the callback, which is never reached here;
        // await fails the test after 30 s if the listener never fires.
        await(timedOut::get);

        assertNull(fetched.get());
        assertEquals("hqncivcs-bj-photo", VCSKitManager.getInstance().getConfigBean().getCmsLocation().getPhotoBucket());
    }
}
