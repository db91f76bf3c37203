/*
 * Reports a click on a think tank file: uploadClickCount points the shared UPLOAD_THINKTANK_COUNT
 * API type at its URL and sends the account and file id through ThinkTankInfoModel.
 */
package com.drarara.collect.modular.common.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.collect.modular.common.model.ThinkTankInfoModel;
import com.drarara.collect.modular.common.view.ThinkTankInfoView;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.utils.API;

import java.util.HashMap;
import java.util.Map;

public class ThinkTankInfoPresenter extends BasePresenter<ThinkTankInfoView> {
    private ThinkTankInfoModel thinkTankInfoModel = new ThinkTankInfoModel();

    public ThinkTankInfoPresenter(Context context) {
        super(context);
    }

    public void uploadClickCount(Activity mContext, String account, String fileId) {
        APIType apiType = APIType.UPLOAD_THINKTANK_COUNT;
        apiType.setUrl(API.getInstance().uploadThinkTankCount());
        // Both parameters go in as given, so a null account or file id is put into the map as a
        // null value.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("fileId", fileId);
        // Both callbacks are empty, so neither success nor failure reaches the view or changes any
        // state.
        thinkTankInfoModel.uploadInfo(mContext, params, apiType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }
        });
    }
}
