package com.belsatra.repository.framework.mvp.support.delegate.viewgroup;

import android.os.Parcelable;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * What a view group forwards from its own window and state callbacks to bind its presenter.
 */
public interface ViewGroupMvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    void onAttachedToWindow();

    void onDetachedFromWindow();

    Parcelable onSaveInstanceState();

    void onRestoreInstanceState(Parcelable state);
}
