/*
 * Presenter typed to DispatchView; it only passes the Context to BasePresenter and adds no
 * behaviour of its own.
 */
package com.drarara.collect.modular.common.presenter;

import android.content.Context;

import com.drarara.collect.modular.common.view.DispatchView;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;

public class DispatchPresenter extends BasePresenter<DispatchView> {

    public DispatchPresenter(Context context) {
        super(context);
    }
}
