/*
 * Fetches data with a plain GET, sending no headers or body, to the URL stored in the given
 * APIType, and sets loading with that APIType's dialog message. The caller's listener receives the
 * raw response.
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

public class ThinkTankModel extends BaseModel {

    public void getData(Activity activity, APIType apiType, HttpListener<JSONObject> httpListener) {
        RequestBean request = new RequestBean();
        request.setRequestMethod(RequestMethod.GET);
        request.setUrl(apiType.getUrl());
        request.setActivity(activity);
        request.setCallBack(httpListener);
        request.setLoading(true);
        request.setMessage(apiType.getDialogMessage());
        HttpTool.request(request);
    }


}
