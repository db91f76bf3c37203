package com.belsatra.repository.framework.mvp.base.presenter;

import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * A presenter is bound to one view at a time: attachView when the view is ready, dettachView when
 * it goes away.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void dettachView();
}
