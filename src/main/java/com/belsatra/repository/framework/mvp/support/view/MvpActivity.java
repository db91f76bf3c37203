package com.belsatra.repository.framework.mvp.support.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * Activity that owns a presenter. The presenter is created and attached to this activity (which
 * must implement V) in onCreate, before a subclass's onCreate body runs, so every setup hook can
 * use getPresenter(); it is detached in onDestroy.
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends AppCompatActivity {

    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.dettachView();
        }
        super.onDestroy();
    }
}
