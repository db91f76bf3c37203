/*
 * Sends three list and search POST requests that share one request shape. Each takes its URL and
 * dialog message from the given APIType, sends the caller's header, serializes params to a JSON
 * body with fastjson, and shows a loading dialog. Only the APIType and params passed in
 * distinguish the calls. Responses reach the caller through the HttpListener, since nothing is
 * returned.
 */
package com.drarara.kit.vcs.modular.main.model;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.RequestMethod;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.modular.base.model.BaseModel;

import java.util.Map;

public class MyBusinessModel extends BaseModel {
    public MyBusinessModel() {
    }

    /**
     * Sets the fields in a different order from the other two methods, which changes nothing,
     * because HttpTool.request is called only after every field is set.
     */
    public void showBQList(Activity activity, APIType apiType, Map<String, String> header, Map<String, Object> params, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setHeader(header);
        requestBean.setCallBack(httpListener);
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }
    /**
     * Identical in behavior to showBQList; the choice of endpoint rests entirely on the apiType
     * argument.
     */
    public void showQYList(Activity activity, APIType apiType, Map<String, String> header, Map<String, Object> params, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setHeader(header);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setCallBack(httpListener);
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }
    /**
     * Same request shape again; what the search matches on is decided by the contents of params,
     * sent unchanged as JSON.
     */
    public void showSearchItem(Activity activity, APIType apiType, Map<String, String> header, Map<String, Object> params, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setHeader(header);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setCallBack(httpListener);
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }
}
