package com.belsatra.repository.framework.mvp.support.delegate.dialog;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * What a dialog forwards from its own show and dismiss to bind its presenter.
 */
public interface DialogMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    void onShow();

    void onDismiss();
}
