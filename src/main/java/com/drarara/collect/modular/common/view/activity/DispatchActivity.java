/*
 * Entry screen that shows no layout and only routes. It clears all notifications, records any
 * app-to-app jump request carried in the intent, then opens the main screen or the login screen
 * and finishes. A logged-in user goes to the main screen unless a jump request names a different
 * account. In that case the stored user info is cleared first and the login screen opens.
 */
package com.drarara.collect.modular.common.view.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarara.collect.NotificationHelper;
import com.drarara.collect.modular.common.presenter.DispatchPresenter;
import com.drarara.collect.modular.common.view.DispatchView;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.collect.type.UserCenterType;
import com.drarara.kit.vcs.bean.AppJumpBean;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseMvpActivity;

public class DispatchActivity extends BaseMvpActivity<DispatchView, DispatchPresenter> implements DispatchView {
    private static final java.lang.String TAG = "pushTag";
    private NotificationHelper notificationHelper;
    private String mResult = "";
    private String tvAdToken = "";
    private String tvChToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Every notification of this app is cancelled as soon as the screen is created.
        manager.cancelAll();
    }

    @Override
    public void afterInitView() {
        boolean isLogin = VCSKitManager.getInstance().isCheckUserStatus();//判断是否登录
        AppJumpBean appJumpBean = VCSKitManager.getInstance().getAppJumpBean();//判断是否有外部跳转
        // This starts true so that, with no jump request, a logged-in user counts as the same
        // user.
        boolean isSameUser = true;//是否为同一用户
        if (appJumpBean != null) {
            UserBean userBean = VCSKitManager.getInstance().getUserBean();
            //判断当前登录的用户与跳转回来的是否是同一个用户
            if (userBean == null || TextUtils.isEmpty(userBean.getAccount())
                    || !userBean.getAccount().equals(appJumpBean.getAccount())) {
                isSameUser = false;
            }
        }
        // Example: a user logged in as account a who receives a jump request for account b gets
        // isSameUser false, so the user info is cleared and the login screen opens.
        if (isLogin && isSameUser) {
            MainActivity.startActivity(this, false);
            finish();
            return;
        } else if (isLogin) {//清空当前用户信息
            VCSKitManager.getInstance().clearUserInfo();
        }
        UserCenterActivity.startActivity(this, UserCenterType.LOGIN);
        // finish is called on every path, so this activity does not stay on the back stack.
        finish();
    }


    @Override
    protected void getExtraData(Intent intent) {
        if (intent != null) {
            String newTransaction = intent.getStringExtra("NewTransaction");
            String password = intent.getStringExtra("password");
            String account = intent.getStringExtra("account");
            // The type extra is read as an int that defaults to 0 and is stored as text, so a
            // missing type becomes "0".
            String type = String.valueOf(intent.getIntExtra("type", 0));
            String documentNo = intent.getStringExtra("documentNo");

            // A jump request is recorded only when transaction, password and account are all
            // present; documentNo may still be null.
            if (newTransaction != null && password != null && account != null) {
                AppJumpBean appJumpBean = new AppJumpBean();
                appJumpBean.setAccount(account);
                appJumpBean.setPassword(password);
                appJumpBean.setNewTransaction(newTransaction);
                appJumpBean.setType(type);
                appJumpBean.setDocumentNo(documentNo);
                VCSKitManager.getInstance().setAppJumpBean(appJumpBean);
            }
        }
    }

    @Override
    public void beforeInitView() {
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {

    }


    @Override
    public DispatchPresenter createPresenter() {
        return new DispatchPresenter(this);
    }

    @Override
    public void setContentLayout() {

    }

    @Override
    public void onRequestSuccess(String result) {

    }

    @Override
    public void onRequestFailed(String errorStr) {

    }
}
