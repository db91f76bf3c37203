package com.drarara.kit.vcs.modular.main.presenter;

import android.content.Context;

import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.view.ScanView;

/**
 * Adds nothing to BasePresenter. It only ties ScanView to a context.
 */
public class ScanPresenter extends BasePresenter<ScanView> {
    public ScanPresenter(Context context) {
        super(context);
    }
}
