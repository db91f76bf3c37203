/*
 * Manages a custom ViewGroup's presenter across window attach and detach. When retain-instance is
 * on, it also keeps the presenter across orientation changes. Retained presenters are stored in an
 * OrientationChangeManager under viewId. onSaveInstanceState writes that id into the saved state,
 * and onRestoreInstanceState reads it back. Restore must run before onAttachedToWindow so the
 * rebuilt view looks up its old presenter. On detach, the code decides whether to keep or drop the
 * stored entry.
 */
package com.belsatra.repository.framework.mvp.support.delegate.viewgroup;

import android.content.Context;
import android.os.Parcelable;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

import java.util.Objects;

public class ViewGroupMvpDelegateImpl<V extends MvpView, P extends MvpPresenter<V> > implements ViewGroupMvpDelegate<V, P> {

    /**
     * Starts at 0, and is reset to 0 whenever the stored presenter is given up.
     */
    private int viewId;
    private ViewGroupMvpDelegateCallback<V, P> delegateCallback;
    public ViewGroupMvpDelegateImpl(ViewGroupMvpDelegateCallback<V, P> delegateCallback) {
        Objects.requireNonNull(delegateCallback, "delegateCallback is not null!");
        this.delegateCallback = delegateCallback;
    }

    private OrientationChangeManager<V, P> orientationChangeManager;


    private OrientationChangeManager<V, P> getOrientationChangeManager() {
        if (orientationChangeManager == null) {
            orientationChangeManager = new OrientationChangeManager<>();
        }
        return orientationChangeManager;
    }

    @Override
    public void onAttachedToWindow() {
        if(delegateCallback.isRetainInstance()) {
            // Uses the viewId restored from saved state. On a hit, the old presenter is reused
            // under the same id, skipping creation and re-registration.
            P oldPresenter = getOrientationChangeManager().getPresenter(viewId, delegateCallback.getSuperContext());
            if(oldPresenter != null) {
                // 如果我可以从旧的Presenter里面得到对应的Presenter
                delegateCallback.setPresenter(oldPresenter);
                oldPresenter.attachView(delegateCallback.getMvpView());
                return;
            }
        }

        // 如果不从旧的保存的实例Presenter里面得到，就去制定地方得到
        P presenter = delegateCallback.getPresenter();
        // A presenter already set on the callback is preferred, and one is created only when none
        // exists.
        if(presenter == null) {
            presenter = delegateCallback.createPresenter();
        }
        // Fails with a NullPointerException if createPresenter returned null.
        Objects.requireNonNull(presenter, "presenter is not null!");
        delegateCallback.setPresenter(presenter);
        if (delegateCallback.isRetainInstance()) {
            // Kept under a new viewId, which onSaveInstanceState writes so the rebuilt view finds it.
            viewId = getOrientationChangeManager().putPresenter(presenter, delegateCallback.getSuperContext());
        }
        // Attaching happens after the presenter is stored, so it is registered even when attach is
        // the last step.
        presenter.attachView(delegateCallback.getMvpView());
    }

    @Override
    public void onDetachedFromWindow() {
        if (delegateCallback.isRetainInstance()) {

            Context context = delegateCallback.getSuperContext();
            // Under retain there are three outcomes. If the host is going away for good, the id is
            // reset. A rotation keeps the id and the stored presenter for the next view. Any other
            // detach removes the stored entry and resets the id. Each branch still detaches the
            // view from the presenter.
            if (getOrientationChangeManager().willViewBeDestroyedPermanently(context)) {
                // 指定的Class对象不存在Activity存活的情况下
                viewId = 0;
                // 此时应该取消MVP的绑定，来防止内存泄漏
                delegateCallback.getPresenter().dettachView();
            } else if (getOrientationChangeManager().willViewBeDetachedBecauseOrientationChange(context)) {
                // 处于旋转屏幕后，不进行后续解除Mosby的内存优化
                delegateCallback.getPresenter().dettachView();
            } else {
                // 此时，移除相应的Presenter，防止内存泄漏
                getOrientationChangeManager().removePresenterAndViewState(viewId, context);
                viewId = 0;
                delegateCallback.getPresenter().dettachView();
            }
        } else {
            // Without retain nothing is stored, so only the view is detached.
            delegateCallback.getPresenter().dettachView();
        }

        // 内存优化
        getOrientationChangeManager().cleanUp();
    }

    /**
     * Wraps the parent's state so the current viewId travels with it.
     */
    private Parcelable createInstance(Parcelable superState) {
        MvpSavedState ss = new MvpSavedState(superState);
        ss.setMosbyViewId(viewId);
        return ss;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // 得到继承的注入View的直接父类View的状态
        Parcelable superState = delegateCallback.superOnSaveInstanceState();

        // 我们利用MvpSavedState来保存MosbyViewState/Presenter的id，而不是存储Bundle
        if (delegateCallback.isRetainInstance()) {
            // Only retained presenters need their id saved; otherwise the parent state is returned
            // unwrapped.
            return createInstance(superState);
        }

        return superState;
    }

    private void restoreMvpSavedState(MvpSavedState state) {
        viewId = state.getMosbyViewId();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state passes straight to the parent and leaves viewId unchanged, for example
        // when retain was off at save time.
        if(state instanceof MvpSavedState) {
            MvpSavedState instance = (MvpSavedState) state;

            restoreMvpSavedState(instance);
            delegateCallback.superOnRestoreInstanceState(instance);
        } else {
            delegateCallback.superOnRestoreInstanceState(state);
        }
    }
}
