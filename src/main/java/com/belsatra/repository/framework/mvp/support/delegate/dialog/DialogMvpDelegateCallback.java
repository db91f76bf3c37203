package com.belsatra.repository.framework.mvp.support.delegate.dialog;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * Implemented by a dialog that uses DialogMvpDelegateImpl: it makes, stores and hands out its
 * presenter and its view.
 */
public interface DialogMvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>> {

    P createPresenter();

    P getPresenter();

    void setPresenter(P presenter);

    V getMvpView();
}
