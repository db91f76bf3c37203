/*
 * Ties a presenter's lifecycle to a dialog being shown and dismissed rather than to its creation.
 * Calls go through a lazily built MvpDelegateCallbackProxy that wraps the callback. Each show
 * creates a presenter and then attaches the view, and each dismiss detaches it.
 */
package com.belsatra.repository.framework.mvp.support.delegate.dialog;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;
import com.belsatra.repository.framework.mvp.support.delegate.MvpDelegateCallbackProxy;

import java.util.Objects;

public class DialogMvpDelegateImpl<V extends MvpView, P extends MvpPresenter<V>> implements DialogMvpDelegate<V, P> {

    private DialogMvpDelegateCallback<V, P> delegateCallback;
    private MvpDelegateCallbackProxy<V, P> proxy;

    public DialogMvpDelegateImpl(DialogMvpDelegateCallback<V, P> delegateCallback) {
        // A null callback fails here with a NullPointerException.
        Objects.requireNonNull(delegateCallback, "delegateCallback is not null!");
        this.delegateCallback = delegateCallback;
    }

    // 这里对Proxy做缓存处理
    private MvpDelegateCallbackProxy<V, P> getDelegateProxy() {
        // Built once on first use and reused by every later show and dismiss.
        if(proxy == null) {
            proxy = new MvpDelegateCallbackProxy<>(delegateCallback);
        }
        return proxy;
    }

    // 在具体显示的时候来去创建Presenter，非Dialog被创建的时候来进行初始化
    @Override
    public void onShow() {
        // Runs on every show, always in this order: create first, then attach.
        getDelegateProxy().createPresenter();
        getDelegateProxy().attachView();
    }

    // Dialog消失的时候取消绑定View
    @Override
    public void onDismiss() {
        getDelegateProxy().detachView();
    }
}
