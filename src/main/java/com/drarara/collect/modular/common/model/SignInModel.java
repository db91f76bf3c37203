/*
 * Posts the login bean, serialized to JSON by fastjson, to the URL held by the given APIType, and
 * passes the response to the caller's listener.
 */
package com.drarara.collect.modular.common.model;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.utils.DateUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.drarara.collect.bean.LoginBean;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.modular.base.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class SignInModel extends BaseModel {

    public void login(Activity activity, LoginBean requestBody, APIType apiType, HttpListener<JSONObject>
            httpListener) {
        Map<String, String> hashMap = new HashMap<>();
        // The Dates header is computed fresh on each call from DateUtil.getTimeHM(). Unlike the
        // other requests in this package, login sends no user token header.
        hashMap.put("Dates", DateUtil.getTimeHM());
        RequestBean request = new RequestBean();
        request.setActivity(activity);
        request.setUrl(apiType.getUrl());
        request.setRequestMethod(RequestMethod.POST);
        request.setJsonBody(JSON.toJSONString(requestBody));
        request.setHeader(hashMap);
        request.setCallBack(httpListener);
        request.setLoading(true);
        request.setMessage(apiType.getDialogMessage());
        HttpTool.request(request);
    }
}
