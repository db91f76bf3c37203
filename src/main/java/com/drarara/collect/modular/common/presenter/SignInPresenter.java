/*
 * Signs a user in. login sets the endpoint on the shared APIType.LOGIN value and asks SignInModel
 * to send the request, and its success callback passes the response to responseLogin. That method
 * accepts the login only when the base check passes and a non-empty x-ycore-auth-user-token header
 * is present. It then parses the user, attaches the token, publishes the user through
 * VCSKitManager and binds push on a background thread. Every other outcome ends in the view's
 * onRequestFailed.
 */
package com.drarara.collect.modular.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mps.adapter.api.MPPush;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.collect.AppContext;
import com.drarara.collect.PushMsgService;
import com.drarara.collect.R;
import com.drarara.collect.bean.LoginBean;
import com.drarara.collect.modular.common.model.SignInModel;
import com.drarara.collect.modular.common.view.SignInView;
import com.drarara.collect.utils.ConstantsAPI;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;

public class SignInPresenter extends BasePresenter<SignInView> {
    private SignInModel mSignInModel = new SignInModel();

    public SignInPresenter(Context context) {
        super(context);
    }

    /**
     * Only exceptions thrown while setting up or sending the request reach the catch and become
     * YcException; the result of the request arrives through the listener.
     */
    public void login(Activity mActivity, final LoginBean bean) throws YcException {
        final APIType apiType = APIType.LOGIN;
        try {
            apiType.setUrl(ConstantsAPI.loginUrl);
            mSignInModel.login(mActivity, bean, apiType, new HttpListener<JSONObject>() {
                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    responseLogin(response, apiType, bean);
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    getView().onRequestFailed(apiType.getError());
                }
            });
        } catch (Exception e) {
            throw new YcException(apiType.getError());
        }
    }

    private void responseLogin(Response<JSONObject> response, APIType apiType, LoginBean loginBean) {
        try {
            // isCheck comes from BasePresenter; when it rejects the response, this method adds no
            // report of its own.
            if (!isCheck(response, apiType)) {
                return;
            }
            Headers headers = response.getHeaders();
            if (headers == null) {
                getView().onRequestFailed(apiType.getError());
                return;
            }
            if (!headers.containsKey("x-ycore-auth-user-token")) {
                getView().onRequestFailed(apiType.getError());
                return;
            }
            // Only the header's first value is used, and an empty one fails the login.
            String token = headers.getValue("x-ycore-auth-user-token", 0);
            if (TextUtils.isEmpty(token)) {
                getView().onRequestFailed(apiType.getError());
                return;
            }
            ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
            // The content is serialised and then parsed again as a UserBean; a null content throws
            // and ends in the catch below.
            UserBean userBean = JSON.parseObject(resultBean.getContent().toString(), UserBean.class);
            // This must run before the thread starts, since doSimpleBind reads the push ID back
            // from AppContext.
            AppContext.setPushID(userBean.getId());
            new Thread("bindUserThread") {
                @Override
                public void run() {
                    doSimpleBind();
                }
            }.start();
            // The token is set before the user is handed to VCSKitManager, so the stored user
            // carries it.
            userBean.setVcsToken(token);
            VCSKitManager.getInstance().setUserBean(userBean);
            getView().onRequestSuccess(getContext().getString(R.string.string_sign_in_success));
        } catch (Exception e) {
            getView().onRequestFailed(apiType.getError());
            LogTool.error("登录失败------>", e);
            e.printStackTrace();
        }

    }

    private void doSimpleBind() {
        MPPush.bind(getContext().getApplicationContext(), AppContext.getPushID(), PushMsgService.mAdToken);
    }

}
