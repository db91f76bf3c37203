package com.drarara.kit.vcs.modular.main.presenter;

import android.content.Context;

import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.view.DataLoadingView;

/**
 * Adds nothing to BasePresenter. It only ties DataLoadingView to a context.
 */
public class DataLoadingPresenter extends BasePresenter<DataLoadingView> {
    public DataLoadingPresenter(Context context) {
        super(context);
    }
}
