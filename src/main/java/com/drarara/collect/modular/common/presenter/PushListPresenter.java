/*
 * Loads the push list for the current user and hands it to PushListView. The PUSH_LIST constant
 * gets its URL before the GET is sent with the user's VCS token header. On success the content is
 * parsed into PushListBean objects. Any failure goes to the view's onRequestFailed, either
 * directly or through baseListener via HttpManager.
 */
package com.drarara.collect.modular.common.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.collect.bean.PushListBean;
import com.drarara.collect.modular.common.model.PushListModel;
import com.drarara.collect.modular.common.view.PushListView;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.utils.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushListPresenter extends BasePresenter<PushListView> {

    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean timeOut, String error) {
          getView().onRequestFailed(error);
        }
    };

    private PushListModel model;

    public PushListPresenter(Context context) {
        super(context);
        model = new PushListModel();
    }


    public void getPushList(Activity activity) {
        APIType pushList = APIType.PUSH_LIST;
        // The URL is written onto the shared PUSH_LIST constant, which the model reads back; the
        // same constant also supplies the error text used below.
        pushList.setUrl(API.getInstance().getPushList());
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());
        model.getPushList(activity, pushList,header, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (!HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN,
                        baseListener)) {
                    return;
                }
                ResultBean resultBean = JSON.parseObject(response.get().toJSONString(),
                        ResultBean.class);
                // A null content, like a null list, goes to the error branch.
                List<PushListBean> list = resultBean.getContent() == null ? null : JSONObject.parseArray(resultBean.getContent().toString(),PushListBean.class);
                // An empty array still parses to a non-null list and is passed to the view as is,
                // so the view receives zero items in that case. Only a missing content or a null
                // parse result reports pushList's error.
                if (list!=null){
                    getView().getPushList(list);
                }else {
                    getView().onRequestFailed(pushList.getError());
                }


            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Failure handling is left to HttpManager.baseFailedCheck, given baseListener,
                // whose onRequestFailed passes the error to the view.
                HttpManager.baseFailedCheck(response, pushList,
                        baseListener);

            }
        });
    }

}
