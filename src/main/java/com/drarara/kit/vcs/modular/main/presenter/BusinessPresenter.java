package com.drarara.kit.vcs.modular.main.presenter;

import android.content.Context;

import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.view.BusinessView;

/**
 * Adds nothing to BasePresenter. It only ties BusinessView to a context.
 */
public class BusinessPresenter extends BasePresenter<BusinessView> {
    public BusinessPresenter(Context context) {
        super(context);
    }
}
