/*
 * Shared helpers for the kit tests in this package. initKit sets up CommonManager with the
 * application and the fixed backend URL. signIn logs in and loads the server config. The two send
 * methods push a request through HttpTool and wait until its listener fires. Every wait goes
 * through await, which advances Robolectric's main looper in 50 ms steps so that anything posted
 * to it runs while the test thread waits.
 */
package com.drarara.kit.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.utils.EncryptUtils;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.common.tool.util.CommonManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Starts the kit as VCSKitManager does, signs in on the backend stand-in, and waits for callbacks. */
final class CommonTestSupport {
    static final String VCS_URL = "http://vcs.example:8000/";

    private CommonTestSupport() {
    }

    static void initKit() {
        // Tests that need no login, such as DBToolTest, call only this method.
        CommonManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
        CommonManager.getInstance().setVcsUrl(VCS_URL);
    }

    /** Logs agent01 in and loads the server config into CommonManager; returns the user's vcs token. */
    static String signIn() throws Exception {
        // The backend must be running before the login request below.
        BackendServer.start();
        initKit();
        JSONObject login = new JSONObject();
        login.put("account", "agent01");
        // The password is sent as the lower-case hex MD5 of the plain text, not the plain text
        // itself.
        login.put("password", EncryptUtils.encryptMD5ToString("Abc12345").toLowerCase());
        Response<JSONObject> reply = send(RequestMethod.POST, VCS_URL + "vcs/api/user/login", new HashMap<>(), login.toJSONString());
        // send returns only a successful reply, so the token is read from the first value of this
        // response header of the login reply.
        String token = reply.getHeaders().getValue("x-ycore-auth-user-token", 0);
        // Copied into a HashMap so the header map can be changed later.
        Map<String, String> header = new HashMap<>(Collections.singletonMap("x-ycore-auth-user-token", token));
        Response<JSONObject> config = send(RequestMethod.GET, VCS_URL + "vcs/api/client/config", header, null);
        // The reply's "content" field holds the config as a JSON string, which is parsed into
        // ConfigBean and installed on the manager.
        CommonManager.getInstance().setConfigBean(JSON.parseObject(config.get().getString("content"), ConfigBean.class));
        return token;
    }

    /** What reached the request's HttpListener: the reply of onSucceed or that of onFailed. */
    static final class Reply {
        final AtomicReference<Response<JSONObject>> succeeded = new AtomicReference<>();
        final AtomicReference<Response<JSONObject>> failed = new AtomicReference<>();
    }

    /**
     * Returns null when the request ended in onFailed; callers that need the failure use the
     * RequestBean overload.
     */
    static Response<JSONObject> send(RequestMethod method, String url, Map<String, String> header, String jsonBody) {
        RequestBean request = new RequestBean();
        request.setUrl(url);
        request.setRequestMethod(method);
        request.setHeader(header);
        request.setJsonBody(jsonBody);
        return send(request).succeeded.get();
    }

    /** One request through HttpTool, waiting for its callback. */
    static Reply send(RequestBean request) {
        Reply reply = new Reply();
        request.setCallBack(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                reply.succeeded.set(response);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                reply.failed.set(response);
            }
        });
        HttpTool.request(request);
        // Either callback ends the wait, so this returns as soon as the request settles.
        await(() -> reply.succeeded.get() != null || reply.failed.get() != null);
        return reply;
    }

    /** Runs the main looper (with its clock) until done holds, at most 30 s. */
    static void await(BooleanSupplier done) {
        // The deadline is wall-clock time, separate from the looper clock advanced below.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idleFor moves the shadow main looper's clock forward by 50 ms and runs every task
            // that has become due, including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short sleep gives background threads time to move forward between looper
                // steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns at once, skipping the final assertion.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Checks the condition one last time, so a timeout fails with "timed out" instead of
        // returning silently.
        assertTrue("timed out", done.getAsBoolean());
    }
}
