package com.drarara.kit.vcs.modular.main.presenter;

import android.content.Context;

import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.view.MineView;

/**
 * Adds nothing to BasePresenter. It only ties MineView to a context.
 */
public class MinePresenter extends BasePresenter<MineView> {
    public MinePresenter(Context context) {
        super(context);
    }
}
