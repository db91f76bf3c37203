/*
 * Fetches the collection config with an authenticated GET and stores it in VCSKitManager.
 * requestConfig builds the request with the user token header and shows a loading dialog only
 * while no usable config is held; configCallBack routes the response. On success the ResultBean
 * content is parsed into a ConfigBean, stored and passed to the listener. On any failure the error
 * is shown as a toast and the cached config from AppUtils is stored instead, and the listener is
 * not called.
 */
package com.drarara.kit.vcs.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.listener.ConfigListener;
import com.drarara.kit.vcs.utils.API;
import com.drarara.kit.vcs.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {

    /**
     * Set from the activity on each requestConfig call and used by the toasts, so callbacks show
     * toasts through the activity of the latest request.
     */
    private Context mContext;


    /**
     * Failure sink for the HttpManager checks; it only shows the message and ignores the timeout
     * flag.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean timeout, String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 采集配置
     *
     * @param configListener 回调
     * @param activity       context
     * @param sessionuid     用户token
     */
    public void requestConfig(ConfigListener configListener,
                              Activity activity, String sessionuid) {
        this.mContext = activity;
        // APIType.CONFIG is a shared static value, so setting its URL here changes it for every
        // other user as well.
        APIType apiType = APIType.CONFIG;
        apiType.setUrl(API.getInstance().config());
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", sessionuid);
        // Defaults to true and stays true if reading the current config throws.
        boolean isShowLoading = true;
        //还没有采集配置时才展示Loading
        try {
            // A missing config, or one without checkCardInfo, counts as not yet collected;
            // refreshing a complete config runs without the dialog.
            if (VCSKitManager.getInstance().getConfigBean() == null ||
                    VCSKitManager.getInstance().getConfigBean().getCheckCardInfo() == null) {
                isShowLoading = true;
            } else {
                isShowLoading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        RequestBean requestBean = new RequestBean();
        requestBean.setActivity(activity);
        requestBean.setHeader(header);
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.GET);
        // The listener is bound into the callback here and is called only on success.
        requestBean.setCallBack(configCallBack(apiType, configListener));
        requestBean.setLoading(isShowLoading);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    private HttpListener<JSONObject> configCallBack(final APIType apiType, final ConfigListener configListener) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                configCallBackSucceed(response, apiType, configListener);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onFailedCheck(response, apiType);
            }
        };
    }

    private void onFailedCheck(Response<JSONObject> response, APIType apiType) {
        HttpManager.baseFailedCheck(response, apiType, baseListener);
        // Falls back to the cached config after the failure has been reported.
        getCacheConfigBean();

    }


    private void configCallBackSucceed(Response<JSONObject> response, APIType apiType, ConfigListener configListener) {
        // baseSucceedCheck has already reported the error through baseListener, so only the cache
        // fallback is left.
        if (!HttpManager.baseSucceedCheck(response, apiType, baseListener)) {//不成功，使用缓存配置
            getCacheConfigBean();
            return;
        }
        // The response is serialized and parsed again as a ResultBean, then its content is
        // serialized and parsed as a ConfigBean; null content gives a null config.
        Object responseObject = JSON.parseObject(response.get().toJSONString(), ResultBean.class).getContent();
        ConfigBean configBean = responseObject == null ? null : JSON.parseObject(responseObject.toString(), ConfigBean.class);
        if (configBean == null) {
            Toast.makeText(mContext, apiType.getError(), Toast.LENGTH_SHORT).show();
            getCacheConfigBean();
            return;
        }

        // Stored before the listener runs, so the listener can read it back from VCSKitManager.
        VCSKitManager.getInstance().setConfigBean(configBean);
        if (configListener != null) {
            configListener.onRequestSuccess(configBean);
        }
    }

    /**
     * 获取缓存中的采集配置
     */
    private void getCacheConfigBean() {
        // Replaces the current config with the cached one without checking it.
        ConfigBean configBean = AppUtils.getConfigBean();
        VCSKitManager.getInstance().setConfigBean(configBean);
    }

}
