package com.drarara.kit.vcs.modular.main.presenter;

import android.content.Context;

import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.view.WaitingView;

/**
 * Adds nothing to BasePresenter. It only ties WaitingView to a context.
 */
public class WaitingPresenter extends BasePresenter<WaitingView> {
    public WaitingPresenter(Context context) {
        super(context);
    }
}
