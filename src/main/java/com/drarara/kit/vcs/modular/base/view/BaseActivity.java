/*
 * Base activity without a presenter or toolbar, for the full-screen player and recording screens.
 * onCreate runs the same setup hooks as BaseMvpActivity, in the same order: beforeInitView,
 * setContentLayout, getExtraData, initUI, afterInitView. A getExtraData that finishes the activity
 * (for example on a missing extra) ends the setup there. The activity is kept in AppManager's
 * stack while it lives.
 */
package com.drarara.kit.vcs.modular.base.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.utils.KeyboardUtils;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    protected Resources mResources;

    public abstract void beforeInitView();

    public abstract void setContentLayout();

    protected abstract void getExtraData(Intent intent);

    protected abstract void initUI(Bundle savedInstanceState);

    public abstract void afterInitView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mResources = getResources();
        AppManager.getInstance().addActivity(this);

        beforeInitView();
        setContentLayout();
        getExtraData(getIntent());
        if (isFinishing()) {
            return;
        }
        initUI(savedInstanceState);
        afterInitView();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(this);
    }
}
