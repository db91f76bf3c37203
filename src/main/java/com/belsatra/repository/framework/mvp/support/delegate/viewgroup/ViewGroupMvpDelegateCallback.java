package com.belsatra.repository.framework.mvp.support.delegate.viewgroup;

import android.content.Context;
import android.os.Parcelable;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * Implemented by a view group that uses ViewGroupMvpDelegateImpl: its presenter and view, whether
 * the presenter is kept across rotation, its context, and its parent class's state handling.
 */
public interface ViewGroupMvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>> {

    boolean isRetainInstance();

    Context getSuperContext();

    void setPresenter(P presenter);

    P getPresenter();

    P createPresenter();

    V getMvpView();

    Parcelable superOnSaveInstanceState();

    void superOnRestoreInstanceState(Parcelable state);
}
