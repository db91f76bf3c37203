package com.drarara.kit.vcs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.utils.EncryptUtils;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.bean.VcsParams;
import com.drarara.kit.vcs.manager.ConfigManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Starts the kit as the app's AppContext and MainActivity do (VCSKitManager.init, the backend's
 * address) against the backend stand-in, and signs agent01 in as the login screen does.
 */
public final class VcsTestSupport {
    public static final String VCS_URL = "http://vcs.example:8000/";

    private VcsTestSupport() {
    }

    public static void startKit() throws Exception {
        BackendServer.start();
        VCSKitManager.getInstance().init(RuntimeEnvironment.getApplication(), true);
        VcsParams vcsParams = new VcsParams();
        vcsParams.setBaseUrl(VCS_URL);
        VCSKitManager.getInstance().setVcsParams(vcsParams);
    }

    /** Logs agent01 in and keeps the user, with the token of the reply's header, in VCSKitManager. */
    public static UserBean signIn() throws Exception {
        startKit();
        JSONObject login = new JSONObject();
        login.put("account", "agent01");
        login.put("password", EncryptUtils.encryptMD5ToString("Abc12345").toLowerCase());
        Response<JSONObject> reply = send(RequestMethod.POST, VCS_URL + "vcs/api/user/login", new HashMap<>(), login.toJSONString()).get();
        UserBean userBean = JSON.parseObject(reply.get().getString("content"), UserBean.class);
        userBean.setVcsToken(reply.getHeaders().getValue("x-ycore-auth-user-token", 0));
        VCSKitManager.getInstance().setUserBean(userBean);
        return userBean;
    }

    /** Fetches the capture configuration as the app's main screen does, and waits for it. */
    public static ConfigBean fetchConfig(String token) {
        AtomicReference<ConfigBean> fetched = new AtomicReference<>();
        new ConfigManager().requestConfig(fetched::set, Robolectric.setupActivity(Activity.class), token);
        await(() -> fetched.get() != null);
        return fetched.get();
    }

    /** One request through HttpTool; the reply of onSucceed, or of onFailed, once it came. */
    public static AtomicReference<Response<JSONObject>> send(RequestMethod method, String url, Map<String, String> header, String body) {
        RequestBean request = new RequestBean();
        request.setUrl(url);
        request.setRequestMethod(method);
        request.setHeader(header);
        request.setJsonBody(body);
        return send(request);
    }

    /** The request through HttpTool; the reply of onSucceed, or of onFailed, once it came. */
    public static AtomicReference<Response<JSONObject>> send(RequestBean request) {
        AtomicReference<Response<JSONObject>> reply = new AtomicReference<>();
        request.setCallBack(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                reply.set(response);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                reply.set(response);
            }
        });
        HttpTool.request(request);
        await(() -> reply.get() != null);
        return reply;
    }

    /** Runs the main looper (with its clock) until done holds, at most 30 s. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
