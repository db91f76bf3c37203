/*
 * Marks the item with the given id as read by posting the id and an isRead flag to the push-state
 * URL, authorized by the user's VCS token. A failure found by HttpManager.baseSucceedCheck on
 * success, or by baseFailedCheck on failure, reaches the view through baseListener's
 * onRequestFailed. A successful response produces no view callback.
 */
package com.drarara.collect.modular.common.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.collect.modular.common.model.PushListDetailsModel;
import com.drarara.collect.modular.common.view.PushListDetailsView;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.utils.API;

import java.util.HashMap;
import java.util.Map;

public class PushListDetailsPresenter extends BasePresenter<PushListDetailsView> {

    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean timeOut, String error) {
          getView().onRequestFailed(error);
        }
    };

    private PushListDetailsModel model;

    public PushListDetailsPresenter(Context context) {
        super(context);
        model = new PushListDetailsModel();
    }


    public void updateState(Activity activity,String id) {
        APIType apiType = APIType.PUSH_STATE;
        // The URL is stored on the shared PUSH_STATE constant before the model reads it back
        // through getUrl().
        apiType.setUrl(API.getInstance().updatePushState());
        Map<String, String> header = new HashMap<>();
        // The user token is read from VCSKitManager on each call, so it has to be set before
        // updateState runs.
        header.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        /**
         * 0 未已读；1已读
         */
        map.put("isRead", "1");
        model.updateState(activity, apiType,header,map, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // Nothing is done with a passing response; only a failed check has any effect.
                if (!HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN,
                        baseListener)) {
                    return;
                }

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType,
                        baseListener);

            }
        });
    }

}
