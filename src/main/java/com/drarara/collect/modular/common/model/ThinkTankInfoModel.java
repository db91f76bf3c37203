/*
 * Posts the caller's string map as a JSON body to the URL from the given APIType and returns the
 * response through the caller's listener.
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

public class ThinkTankInfoModel extends BaseModel {

    public void uploadInfo( Activity activity,Map<String, String> map, APIType apiType, HttpListener<JSONObject>
            httpListener) {
        RequestBean request = new RequestBean();
        // The header is set to null outright and the loading flag is false, so unlike the other
        // models this request carries no headers. A dialog message is still set even so.
        request.setHeader(null);
        request.setJsonBody(JSON.toJSONString(map));
        request.setUrl(apiType.getUrl());
        request.setRequestMethod(RequestMethod.POST);
        request.setCallBack(httpListener);
        request.setLoading(false);
        request.setActivity(activity);
        request.setMessage(apiType.getDialogMessage());
        HttpTool.request(request);


    }

}
