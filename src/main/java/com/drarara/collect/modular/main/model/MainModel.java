/*
 * Builds authenticated GET requests for the main screen and hands them to HttpTool, which delivers
 * results to the caller's HttpListener; fetching the configuration is passed straight to a new
 * ConfigManager. The model holds no state, so each call is independent, and the URL and dialog
 * message come from the APIType the caller has already prepared.
 */
package com.drarara.collect.modular.main.model;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.RequestMethod;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.listener.ConfigListener;
import com.drarara.kit.vcs.manager.ConfigManager;
import com.drarara.kit.vcs.modular.base.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class MainModel extends BaseModel {

    /**
     * 等待数据
     *
     * @param activity
     * @param apiType
     * @param vcsToken
     * @param httpListener
     */
    public void getWaitNumber(Activity activity, APIType apiType, String vcsToken, HttpListener<JSONObject> httpListener) {
        Map<String, String> header = new HashMap<>();
        // The user's VCS token is sent in this custom header, not as a query parameter.
        header.put("x-ycore-auth-user-token", vcsToken);

        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setHeader(header);
        requestBean.setCallBack(httpListener);
        // No loading indicator is requested, so the call runs silently, but the dialog message is
        // still taken from the APIType.
        requestBean.setLoading(false);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    /**
     * 请求推送消息条数
     *
     * @param activity     提交的activity
     * @param apiType      请求字段
     * @param vcsToken     TOKEN
     * @param httpListener 请求返回数据
     */
    public void getPushNumber(Activity activity, APIType apiType, String vcsToken, HttpListener<JSONObject> httpListener) {
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", vcsToken);
        RequestBean requestBean = new RequestBean();
        // Unlike getWaitNumber, this request also carries the calling activity, along with the
        // same token header and URL.
        requestBean.setActivity(activity);
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setHeader(header);
        requestBean.setCallBack(httpListener);
        requestBean.setLoading(false);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    /**
     * 请求配置
     *
     * @param listener
     * @param activity
     * @param vcsToken
     */
    public void requestConfig(ConfigListener listener, Activity activity, String vcsToken) {
        new ConfigManager().requestConfig(listener, activity, vcsToken);
    }
}
