/*
 * Loads the think tank list. getData sets the URL on the shared GET_THINK_TANK API type and asks
 * ThinkTankModel for the data. On success it parses the result's content as a list of
 * ThinkTankBean for the view's onLoadData. Failures, whether from the base checks or a null parsed
 * list, reach the view's onRequestFailed, some of them through baseListener.
 */
package com.drarara.collect.modular.common.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.collect.modular.common.model.ThinkTankModel;
import com.drarara.collect.modular.common.view.ThinkTankView;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.vcs.bean.ThinkTankBean;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.utils.API;

import java.util.List;

public class ThinkTankPresenter extends BasePresenter<ThinkTankView> {
    /**
     * Forwards only the error text to the view; the tokenExpired flag is not acted on here.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean tokenExpired, String error) {
            getView().onRequestFailed(error);
        }
    };
    private ThinkTankModel model;

    public ThinkTankPresenter(Context context) {
        super(context);
        model = new ThinkTankModel();
    }

    public void getData(Activity mContext) {
        final APIType apiType = APIType.GET_THINK_TANK;
        apiType.setUrl(API.getInstance().getThinTank());
        model.getData(mContext, apiType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // The base success check receives APIType.CMS_TOKEN rather than this request's
                // apiType, and it reports any rejection through baseListener.
                if (!HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN, baseListener)) {
                    return;
                }
                JSONObject jsonObject = response.get();
                ResultBean resultBean = JSON.parseObject(jsonObject.toJSONString(), ResultBean.class);
                List<ThinkTankBean> datas = resultBean.getContent() == null ? null : JSONObject.parseArray(resultBean.getContent().toString(), ThinkTankBean.class);
                // Only a non-null list is passed on; a null one falls through to the error report
                // below.
                if (datas != null) {
                    getView().onLoadData(datas);
                    return;
                }
                getView().onRequestFailed(apiType.getError());
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }
}
