/*
 * Base fragment that inflates its layout once and returns the same view each time the fragment's
 * view is recreated. initData runs only on the first onViewCreated. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, closing any open progress dialog first.
 * showDialog and closeDialog share the progressDialog field.
 */
package com.drarara.kit.vcs.modular.base.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.framework.mvp.base.presenter.impl.MvpBasePresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;
import com.belsatra.repository.framework.mvp.support.view.MvpFragment;
import com.belsatra.repository.utils.KeyboardUtils;
import com.belsatra.repository.view.MProgressDialog;
import com.belsatra.repository.view.ProgressDialogTimeOutListener;
import com.drarara.kit.common.tool.util.CommonManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BaseMvpFragment
 */

public abstract class BaseMvpFragment<V extends MvpView, P extends MvpBasePresenter<V>>
        extends MvpFragment<V, P>
        implements View.OnClickListener {

    protected Activity mContext;

    /**
     * Makes initData run once per fragment instance, even though onViewCreated runs every time the
     * cached view is handed back.
     */
    private boolean isInit;

    private View viewContent;

    private MProgressDialog progressDialog;

    protected Resources mResources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        closeDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs initContentView. Later calls reuse the cached
        // view, so mContext and mResources are also set only once.
        if (viewContent == null) {
            viewContent = inflater.inflate(getContentView(), container, false);
            initContentView(viewContent);
            mContext = getActivity();
            mResources=getResources();
        }

        // A view can have only one parent. If the cached view is still attached to its previous
        // container, it is detached here, or adding it again would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) viewContent.getParent();
        if (parent != null) {
            parent.removeView(viewContent);
        }
        return viewContent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isInit) {
            isInit = true;
            initData();
        }
    }


    public abstract int getContentView();

    public abstract void initContentView(View view);

    public void initData() {

    }

    public <T extends View> T findView(View view, int viewId) {
        return view.findViewById(viewId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {

    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(getActivity());
    }


    /**
     * @param message the prompt message to display
     */
    protected void showDialog(String message) {
        // Each call closes any dialog still showing, then builds a new dialog and stores it in
        // the field.
        closeDialog();
        progressDialog = new MProgressDialog(getActivity());

        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setTimeout(120);

        // Width is half the screen width and height is half of that, truncated by the cast: a 1080
        // screen gives 540 by 270.
        progressDialog.setWindowSize(CommonManager.getInstance().getHalfScreenWidth(),
                (int) (CommonManager.getInstance().getHalfScreenWidth() * 0.5));

        progressDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeOut) {
            }
        });

        progressDialog.show();
    }

    protected void closeDialog() {
        // The dialog is dismissed and the field cleared only when it is showing. A dialog that is
        // not showing keeps its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
