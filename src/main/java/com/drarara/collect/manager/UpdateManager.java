/*
 * Requests the latest version record from the server with a GET carrying type=ANDROID, and hands
 * the parsed UpdateBean to the caller's UpdateListener. checkUpdate builds the request and
 * attaches a callback made by checkUpdateCallBack. On success the response is checked, unwrapped
 * from its ResultBean content and parsed; on failure baseListener shows the message as a toast.
 * The context passed to checkUpdate is kept in mContext for that toast and is also cast to
 * Activity for the request.
 */
package com.drarara.collect.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.collect.bean.UpdateBean;
import com.drarara.collect.listener.UpdateListener;
import com.drarara.collect.utils.ConstantsAPI;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.manager.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：检测新版本
 */

public class UpdateManager {

    /**
     * Set by checkUpdate and read only by onError; each call overwrites it with the latest
     * caller's context.
     */
    private Context mContext;

    public void checkUpdate(Context context, UpdateListener updateListener) {
        this.mContext = context;
        // The URL is set on the API type first because the request's URL is read back from it a
        // few lines below.
        APIType apiType = APIType.UPDATE;
        apiType.setUrl(ConstantsAPI.version);
        Map<String, Object> params = new HashMap<>();
        params.put("type", "ANDROID");
        RequestBean requestBean = new RequestBean();
        requestBean.setParams(params);
        // The context must be an Activity here, otherwise this cast throws ClassCastException
        // before any request is sent.
        requestBean.setActivity((Activity) mContext);
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setCallBack(checkUpdateCallBack(apiType, updateListener));
        // No loading indicator is shown for this background check, though the dialog message is
        // still passed along.
        requestBean.setLoading(false);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    private HttpListener<JSONObject> checkUpdateCallBack(final APIType apiType, final UpdateListener updateListener) {
        return new HttpListener<JSONObject>() {

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                checkUpdateCallBackSuccess(response, apiType, updateListener);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Failures go through the shared check, which reports through baseListener and so
                // ends in a toast.
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        };
    }

    /***********************************************************************************************************
     * 功能：接口请求成功执行方法
     *
     * @param response   请求返回值
     * @param apiType    请求类型
     * @param updateListener 解析完成监听器
     *************************************************************************************************************/
    private void checkUpdateCallBackSuccess(Response<JSONObject> response, APIType apiType, UpdateListener updateListener) {
        try {
            // When the base check rejects the response it has already reported through
            // baseListener, so nothing more happens here.
            if (!HttpManager.baseSucceedCheck(response, apiType, baseListener)) return;
            ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
            // The payload sits in the result's content field and is turned back into JSON text so
            // it can be parsed into UpdateBean; a null content throws here and lands in the catch
            // below.
            String content = resultBean.getContent().toString();
            UpdateBean updateBean = JSON.parseObject(content, UpdateBean.class);
            // A null listener is thrown and caught below, so it only prints a stack trace and the
            // parsed result is dropped.
            if (updateListener == null) {
                throw new NullPointerException("listener  is  null");
            }
            updateListener.onRequestSuccess(updateBean);
        } catch (Exception e) {
            // Any parse or listener error is only printed; the caller gets no callback in that
            // case.
            e.printStackTrace();
        }
    }

    private void onError(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean isNotNet, String message) {
            onError(message);
        }
    };

}
