/*
 * Sends one POST whose JSON body is the fastjson serialization of the caller's map. It uses
 * caller-supplied headers, and takes its URL and dialog message from the given APIType. The
 * response goes straight to the caller's listener.
 */
package com.drarara.collect.modular.common.model;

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

public class PushListDetailsModel extends BaseModel {

    public void updateState(Activity activity, APIType apiType, Map<String, String> header, Map<String, Object>
            map, HttpListener<JSONObject> httpListener) {
        RequestBean request = new RequestBean();
        request.setRequestMethod(RequestMethod.POST);
        request.setUrl(apiType.getUrl());
        // Headers are used exactly as passed; the presenter is the one that puts the user token in
        // them.
        request.setHeader(header);
        request.setJsonBody(JSON.toJSONString(map));
        request.setActivity(activity);
        request.setCallBack(httpListener);
        request.setLoading(true);
        request.setMessage(apiType.getDialogMessage());
        HttpTool.request(request);
    }


}
