/*
 * Base presenter that keeps weak references to a context and to its view, and gives callers a
 * dynamic proxy of the view instead of the view itself. attachView builds that proxy. Every call
 * on the proxy reaches the real view only while a view is still attached. After dettachView, calls
 * on the proxy return null and never reach the view.
 */
package com.belsatra.repository.framework.mvp.base.presenter.impl;

import android.content.Context;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private WeakReference<Context> weakContext;
    private WeakReference<V> weakView;

    private MvpViewInvocationHandler invocationHandler;
    /**
     * Stays set after dettachView, so getView keeps returning a proxy whose calls become no-ops
     * returning null.
     */
    private V proxyView;


    public MvpBasePresenter(Context context) {
        this.weakContext = new WeakReference<>(context);
    }

    public Context getContext(){ return weakContext.get(); }

    /**
     * Needs the context to still be reachable, since the weak reference may already be cleared.
     */
    public String getString(int id){ return getContext().getString(id); }

    public String getString(int id, Object... formatArgs){ return getContext().getString(id, formatArgs); }


    /**
     * Returns the proxy, not the raw view; this is null until attachView has run once.
     */
    public V getView() {
        return proxyView;
    }

    // 查看当前是否与相应的View绑定
    public boolean isAttachView() {
        return weakView != null && weakView.get() != null;
    }

    @Override
    public void attachView(V view) {

        // While attached, the handler built below holds a strong reference to the view until
        // dettachView nulls it.
        weakView =  new WeakReference<>(view);

        // 动态代理参数
        // ClassLoader loader  ===> 动态代理对象类加载器
        // Class<?>[] interfaces ===> 对当前被代理对象实现的所有接口进行迭代
        // InvocationHandler hanlder  ===> 动态代理逻辑实现
        invocationHandler = new MvpViewInvocationHandler(weakView.get());
        // getInterfaces lists only the interfaces declared by the view's own class, not those it
        // inherits from superclasses, so the proxy implements just those.
        proxyView = (V) Proxy.newProxyInstance(view.getClass().getClassLoader()
                , view.getClass().getInterfaces()
                , invocationHandler);
    }

    @Override
    public void dettachView() {
        if (weakView != null) {
            weakView.clear();
            weakView = null;
        }

        if(invocationHandler != null) {
            invocationHandler.setMvpView(null);
            invocationHandler = null;
        }
    }

    private class MvpViewInvocationHandler implements InvocationHandler {
        private MvpView mvpView;

        public MvpViewInvocationHandler(MvpView mvpView) {
            this.mvpView = mvpView;
        }

        public void setMvpView(MvpView mvpView) {
            this.mvpView = mvpView;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The check reads the presenter's weakView rather than the handler's own field.
            if(isAttachView()) {
                return method.invoke(mvpView, args);
            }
            // 如果View层已解绑，数据不允许流到View层
            return null;
        }
    }
}
