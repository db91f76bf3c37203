/*
 * Shared response checks that turn a network response into a single onRequestFailed call or a
 * success flag. baseFailedCheck handles requests that failed. baseSucceedCheck checks a received
 * response step by step: header code, body presence, ResultBean parse and the body's own code.
 * Both send a token-timeout HTTP code to tokenTimeOut, which first notifies the global
 * HttpRequestListener held by VCSKitManager.
 */
package com.drarara.kit.vcs.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.type.HttpCodeType;
import com.drarara.kit.vcs.listener.HttpRequestListener;

/**
 * 网络请求
 */
public class HttpManager {

    /**
     * 请求失败检测
     *
     * @param response     服务端返回
     * @param apiType      该次请求的接口类型
     * @param baseListener 回调
     */
    public static void baseFailedCheck(Response<JSONObject> response,
                                       APIType apiType,
                                       BaseListener baseListener) {
        // Without a listener nothing is reported, and the token-timeout path is skipped too.
        if (baseListener == null) {
            return;
        }
        // A token timeout goes to tokenTimeOut; any other failure reports apiType's error text
        // with the timeout flag false.
        if (response.responseCode() == HttpCodeType.TOKEN_TIMEOUT.getCode()) {
            tokenTimeOut(response, apiType, baseListener);
            return;
        }
        baseListener.onRequestFailed(false, apiType.getError());


    }

    /**
     * Reports with the timeout flag true, using the server's message from the body, or apiType's
     * error text when the body is missing or does not parse.
     */
    private static void tokenTimeOut(Response<JSONObject> response, APIType apiType, BaseListener baseListener) {
        HttpRequestListener httpRequestListener = VCSKitManager.getInstance().getHttpRequestListener();
        if (httpRequestListener != null) {
            httpRequestListener.onTokenTimeOutListener();
        }
        JSONObject responseJson = response.get();
        if (responseJson == null) {
            baseListener.onRequestFailed(true, apiType.getError());
            return;
        }
        ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
        if (resultBean == null) {
            baseListener.onRequestFailed(true, apiType.getError());
            return;
        }
        // Passed on as it is, even when the server message is empty.
        String message = resultBean.getMessage();

        baseListener.onRequestFailed(true, message);
    }

    /**
     * request的基础成功后操作
     *
     * @param response     服务端返回
     * @param apiType      该次请求的接口类型
     * @param baseListener 回调
     * @return 成功与否标志
     */
    public static boolean baseSucceedCheck(Response<JSONObject> response,
                                           APIType apiType,
                                           BaseListener baseListener) {
        // A null listener gives false even for a valid response, so callers treat it as a failure.
        if (baseListener == null) {
            return false;
        }

        int headerCode = response.getHeaders().getResponseCode();
        if (headerCode == HttpCodeType.TOKEN_TIMEOUT.getCode()) {
            tokenTimeOut(response, apiType, baseListener);
            return false;
        }

        // Any code other than 200 stops here, except token timeout, which was handled above.
        if (headerCode != 200) {
            baseListener.onRequestFailed(false, apiType.getError());
            return false;
        }

        JSONObject responseJson = response.get();
        if (responseJson == null) {
            baseListener.onRequestFailed(false, apiType.getError());
            return false;
        }
        ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
        if (resultBean == null) {
            baseListener.onRequestFailed(false, apiType.getError());
            return false;
        }
        // The body carries its own code, so a response with HTTP 200 can still fail here.
        int code = resultBean.getCode();
        if (code != HttpCodeType.SUCCESS.getCode()) {
            String message = resultBean.getMessage();
            // A token timeout found in the body is reported with the timeout flag true but, unlike
            // the header case, does not notify HttpRequestListener.
            if (code == HttpCodeType.TOKEN_TIMEOUT.getCode()) {
                baseListener.onRequestFailed(true, message);
                return false;
            }
            // A non-empty server message is used; otherwise the API's generic error text.
            if (!TextUtils.isEmpty(message)) {
                baseListener.onRequestFailed(false, message);
                return false;
            } else {
                baseListener.onRequestFailed(false, apiType.getError());
                return false;
            }
        }
        // Reached only when every check passed and no failure was reported.
        return true;
    }

}
