/*
 * Presenter typed to SettingView; it only passes the Context to BasePresenter and adds no
 * behaviour of its own.
 */
package com.drarara.collect.modular.common.presenter;

import android.content.Context;

import com.drarara.collect.modular.common.view.SettingView;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;

public class SettingPresenter extends BasePresenter<SettingView> {

    public SettingPresenter(Context context) {
        super(context);
    }
}
