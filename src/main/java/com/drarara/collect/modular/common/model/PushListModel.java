/*
 * Issues a GET, with no body, to the URL stored in the given APIType using the caller's headers,
 * and hands the response to the caller's listener unchanged.
 */
package com.drarara.collect.modular.common.model;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.RequestMethod;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.modular.base.model.BaseModel;

import java.util.Map;

public class PushListModel extends BaseModel {

    public void getPushList(Activity activity, APIType apiType, Map<String, String> header,
                            HttpListener<JSONObject> httpListener) {
        RequestBean request = new RequestBean();
        request.setRequestMethod(RequestMethod.GET);
        request.setUrl(apiType.getUrl());
        // No token is added here: the caller's map is the only source of headers, and the
        // presenter puts the user token in it.
        request.setHeader(header);
        request.setActivity(activity);
        request.setCallBack(httpListener);
        request.setLoading(true);
        request.setMessage(apiType.getDialogMessage());
        HttpTool.request(request);
    }


}
