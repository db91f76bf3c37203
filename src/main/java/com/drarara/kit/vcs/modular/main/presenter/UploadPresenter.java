/*
 * Presenter bound to an UploadView that adds nothing beyond what BasePresenter sets up from the
 * context.
 */
package com.drarara.kit.vcs.modular.main.presenter;

import android.content.Context;

import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.view.UploadView;

public class UploadPresenter extends BasePresenter<UploadView> {
    public UploadPresenter(Context context) {
        super(context);
    }
}
