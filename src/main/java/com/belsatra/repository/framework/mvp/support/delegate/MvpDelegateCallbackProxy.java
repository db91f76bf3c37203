package com.belsatra.repository.framework.mvp.support.delegate;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;
import com.belsatra.repository.framework.mvp.support.delegate.dialog.DialogMvpDelegateCallback;

/**
 * Runs the presenter steps for a delegate through its callback: createPresenter keeps the
 * callback's presenter or has the callback make and store one, attachView binds it to the
 * callback's view, detachView unbinds it.
 */
public class MvpDelegateCallbackProxy<V extends MvpView, P extends MvpPresenter<V>> {

    private final DialogMvpDelegateCallback<V, P> delegateCallback;

    public MvpDelegateCallbackProxy(DialogMvpDelegateCallback<V, P> delegateCallback) {
        this.delegateCallback = delegateCallback;
    }

    public void createPresenter() {
        if (delegateCallback.getPresenter() == null) {
            delegateCallback.setPresenter(delegateCallback.createPresenter());
        }
    }

    public void attachView() {
        delegateCallback.getPresenter().attachView(delegateCallback.getMvpView());
    }

    public void detachView() {
        delegateCallback.getPresenter().dettachView();
    }
}
