/*
 * Hosts the user center screen, which shows either a sign-in fragment or a settings fragment in
 * one container, chosen by a tab type passed in the launching intent. startActivity packs the type
 * under an extra key, getExtraData reads it back with LOGIN as the fallback, and initTopBar hands
 * it to tabSelection, which sets the title and swaps in the fragment. The tabType field is shared
 * state: back handling, key handling and back presses all restore the title from it. The activity
 * also acts as the sign-in view, turning presenter success and failure messages into toasts and
 * logs.
 */
package com.drarara.collect.modular.common.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.AppManager;
import com.drarara.collect.R;
import com.drarara.collect.modular.common.presenter.SignInPresenter;
import com.drarara.collect.modular.common.view.SignInView;
import com.drarara.collect.modular.common.view.fragment.SettingFragment;
import com.drarara.collect.modular.common.view.fragment.SignInFragment;
import com.drarara.collect.type.UserCenterType;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.modular.base.view.CompatActivity;

public class UserCenterActivity extends CompatActivity<SignInView, SignInPresenter>
        implements SignInView {

    /**
     * Currently selected tab; its value is the title restored after each back step, and LOGIN
     * changes how the back key is handled in onKeyDown.
     */
    private UserCenterType tabType;
    /**
     * Both fragments are created lazily on first selection and kept in these fields, so selecting
     * a tab again reuses the same instance.
     */
    private SignInFragment signInFragment;
    private SettingFragment settingFragment;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_user_center);
    }

    @Override
    protected void getExtraData(Intent intent) {
        // The key must match the one written in startActivity; a missing extra yields null here.
        tabType = (UserCenterType) intent.getSerializableExtra("activity_start_key_model");
        if (tabType == null) {
            // Defaulting keeps tabType non-null, which tabSelection, backOnClick and onBackPressed
            // rely on when they call getValue.
            tabType = UserCenterType.LOGIN;
        }
    }

    public static void startActivity(Activity activity, UserCenterType tabType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_start_key_model", tabType);
        AppManager.switchActivity(activity, UserCenterActivity.class, bundle);
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {
        // tabSelection dereferences the type, so getExtraData must have filled tabType before this
        // runs.
        tabSelection(tabType);
        // 隐藏返回键
        backVisible(false);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

    }

    @Override
    protected int fragmentLayoutId() {
        return R.id.mContainerView;
    }

    @Override
    protected void backOnClick() {
        // A popped fragment may have changed the title, so the title is reset from the tab before
        // deciding; the activity finishes only when there was nothing to pop.
        boolean isPopped = onBackStackFragment();
        setCustomTitle(tabType.getValue());
        if (isPopped) {
            return;
        }
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The login screen and keys other than back keep default handling; on every other tab
        // back goes through backOnClick and is consumed.
        if (tabType == UserCenterType.LOGIN || keyCode != KeyEvent.KEYCODE_BACK) {
            // 登录界面
            return super.onKeyDown(keyCode, event);

        } else {
            /*
             * 屏蔽掉返回键
             */
            backOnClick();
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the title after the default back handling, in case a fragment had changed it.
        setCustomTitle(tabType.getValue());
    }

    @Override
    public void onEventMainThread(EventBusBean messageEvent) {
        super.onEventMainThread(messageEvent);
        if (messageEvent == null) {
            return;
        }
        EventBusType eventBusType = messageEvent.getEventBusType();
        if (eventBusType == null) {
            return;
        }
        switch (eventBusType) {
            case UPDATE_TITLE:
                // String.valueOf turns a null payload into the text "null" instead of throwing.
                setCustomTitle(String.valueOf(messageEvent.getObject()));
                break;
            default:
                break;
        }
    }

    private void tabSelection(UserCenterType type) {
        // Stored so later back handling restores this tab's title.
        tabType = type;
        setCustomTitle(type.getValue());
        switch (type) {
            case LOGIN:
                signIn();
                break;
            case SETTING:
                setting();
                break;
            default:
                break;
        }
        // Asks the framework to rebuild the options menu for the newly selected tab.
        invalidateOptionsMenu();
    }

    private void setting() {
        // Only the settings tab makes the custom left view visible; the sign-in path leaves it as
        // it is.
        displayCustomLeft(View.VISIBLE);
        if (settingFragment == null) {
            settingFragment = SettingFragment.newInstance();
        }
        startFragment(settingFragment);
    }

    private void signIn() {
        if (signInFragment == null) {
            signInFragment = SignInFragment.newInstance();
        }
        startFragment(signInFragment, false);
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void afterInitView() {

    }

    @Override
    public SignInPresenter createPresenter() {
        return new SignInPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 网络请求失败
     *
     * @param msg 错误信息
     */
    @Override
    public void onRequestFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Failures are also sent to the server log, with the message given both alone and inside
        // the prefixed text, while successes are only logged locally.
        LogTool.sendInfoToServer(msg, "登录失败------>" + msg, null);
    }

    /**
     * 网络请求成功
     *
     * @param msg 提示信息
     */
    @Override
    public void onRequestSuccess(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        LogTool.info("登录成功------>" + msg);
    }
}
