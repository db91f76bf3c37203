/*
 * Base presenter for BaseView screens. It adds a shared check on network responses that presenters
 * call before they use a result.
 */
package com.drarara.kit.vcs.modular.base.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.framework.mvp.base.presenter.impl.MvpBasePresenter;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.modular.base.view.BaseView;

/**
 * BasePresenter
 */
public class BasePresenter<V extends BaseView> extends MvpBasePresenter<V> {
    public BasePresenter(Context context) {
        super(context);
    }


    /**
     * Returns whatever HttpManager.baseSucceedCheck decides for this response and API type. When
     * that check reports a failure through the listener, the failure text goes straight to the
     * attached view's onRequestFailed.
     */
    protected boolean isCheck(Response<JSONObject> response, APIType type) {
        return HttpManager.baseSucceedCheck(response, type, new BaseListener() {
            @Override
            public void onRequestFailed(boolean isTokenTimeout, String message) {
                getView().onRequestFailed(message);
            }
        });
    }
}
