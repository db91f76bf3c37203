/*
 * Presenter for a ShowActionView; it only passes its context to BasePresenter and adds no requests
 * or state of its own.
 */
package com.drarara.collect.modular.common.presenter;

import android.content.Context;

import com.drarara.collect.modular.common.view.ShowActionView;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;

public class ShowActionPresenter extends BasePresenter<ShowActionView> {


    public ShowActionPresenter(Context context) {
        super(context);
    }
}
