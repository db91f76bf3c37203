/*
 * Feeds HttpManager.baseSucceedCheck three real replies from the local backend and records what it
 * reports. The replies are a config fetch with a valid token, a login with a wrong password, and a
 * config fetch with an unknown token. Each failure reaches the lambda as its timeout flag and
 * message, in call order. A token timeout also calls the listener set on VCSKitManager, which is
 * counted here.
 */
package com.drarara.kit.vcs.manager;

import static com.drarara.kit.vcs.VcsTestSupport.VCS_URL;
import static com.drarara.kit.vcs.VcsTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.UserBean;
import com.yanzhenjie.nohttp.RequestMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** HttpManager's reply checks on real replies of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {

    @Test
    public void okRefusedAndExpiredReplies() throws Exception {
        UserBean user = VcsTestSupport.signIn();
        AtomicInteger tokenTimeouts = new AtomicInteger();
        // Counts calls to the token-timeout listener; the final assert expects exactly one, from
        // the expired-token reply.
        VCSKitManager.getInstance().setHttpRequestListener(tokenTimeouts::incrementAndGet);
        List<String> failures = new ArrayList<>();

        // A good reply makes the check return true and adds nothing to failures.
        assertTrue(HttpManager.baseSucceedCheck(config(user.getVcsToken()), APIType.CONFIG,
                (timeout, message) -> failures.add(timeout + " " + message)));

        JSONObject wrongPassword = new JSONObject();
        wrongPassword.put("account", "agent01");
        // Thirty-two lowercase hex characters, the same shape as the MD5 that signIn sends, so
        // only the value is wrong.
        wrongPassword.put("password", "0123456789abcdef0123456789abcdef");
        assertFalse(HttpManager.baseSucceedCheck(send(RequestMethod.POST, VCS_URL + "vcs/api/user/login", new HashMap<>(),
                wrongPassword.toJSONString()).get(), APIType.LOGIN, (timeout, message) -> failures.add(timeout + " " + message)));

        assertFalse(HttpManager.baseSucceedCheck(config("expired-token"), APIType.CONFIG,
                (timeout, message) -> failures.add(timeout + " " + message)));

        // The wrong password is reported with timeout false, and the expired token with timeout
        // true, in that order.
        assertEquals(List.of("false 账号或密码错误", "true 登录已过期，请重新登录"), failures);
        assertEquals(1, tokenTimeouts.get());
    }

    /**
     * Sends a GET for the config with the token as the x-ycore-auth-user-token header, and returns
     * the reply once send's await sees it.
     */
    private static com.yanzhenjie.nohttp.rest.Response<JSONObject> config(String token) {
        return send(RequestMethod.GET, VCS_URL + "vcs/api/client/config",
                new HashMap<>(Collections.singletonMap("x-ycore-auth-user-token", token)), null).get();
    }
}
