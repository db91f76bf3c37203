/*
 * Presenter for the main screen: it requests the configuration through MainModel using the current
 * user's token and passes the returned ConfigBean to MainView.
 */
package com.drarara.kit.vcs.modular.main.presenter;

import android.app.Activity;
import android.content.Context;

import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.listener.ConfigListener;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.model.MainModel;
import com.drarara.kit.vcs.modular.main.view.MainView;

/**
 * @Description : com.drarara.kit.vcs.modular.main.presenter.MainPresenter
 */
public class MainPresenter extends BasePresenter<MainView> {

    private MainModel mainModel;

    public MainPresenter(Context context) {
        super(context);
        mainModel = new MainModel();
    }

    public void requestConfig() {
        // userBean is read outside the try, so it is still available when the catch reports an
        // error.
        UserBean userBean = VCSKitManager.getInstance().getUserBean();
        try {
            String token = userBean.getVcsToken();
            // The context is cast to Activity, so this presenter must be built with an Activity.
            // Otherwise the cast throws inside the try.
            mainModel.requestConfig(new ConfigListener() {
                @Override
                public void onRequestSuccess(ConfigBean configBean) {
                    getView().onRequestSuccess(configBean);
                }
            }, (Activity)getContext(), token);
        } catch (Exception e) {
            // Setup exceptions are sent to the server together with the user; the view gets no
            // failure callback.
            LogTool.sendInfoToServer(userBean, e.getMessage(), e);
        }
    }
}
