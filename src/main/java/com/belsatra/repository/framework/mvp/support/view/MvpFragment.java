package com.belsatra.repository.framework.mvp.support.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * Fragment that owns a presenter. The presenter is created in the first onViewCreated (after
 * onCreateView, so what the subclass set up there can be handed to it, and before a subclass's
 * onViewCreated body) and attached to this fragment (which must implement V). It stays attached
 * while only the fragment's view is recreated, is detached in onDestroy, and is attached again if
 * the same fragment instance is shown once more.
 */
public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends Fragment {

    private P presenter;
    private boolean attached;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (!attached) {
            presenter.attachView((V) this);
            attached = true;
        }
    }

    @Override
    public void onDestroy() {
        if (attached) {
            presenter.dettachView();
            attached = false;
        }
        super.onDestroy();
    }
}
