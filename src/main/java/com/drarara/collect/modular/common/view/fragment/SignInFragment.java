/*
 * Drives the login screen. It validates the typed username and password, salts and encrypts the
 * password with the current hour-minute value, wraps everything in a LoginBean and passes it to
 * SignInPresenter. The presenter answers through onRequestSuccess or onRequestFailed; success
 * opens MainActivity and closes the host activity. When initData runs, the fragment requires
 * notification and overlay permission before it fills the version label and the cached username
 * and tries an automatic login from VCSKitManager's AppJumpBean. MPPush is initialised in
 * onCreate, and init registers a local receiver that adds push tokens and messages to string
 * fields.
 */
package com.drarara.collect.modular.common.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.pushsdk.data.PushOsType;
import com.mpaas.mps.adapter.api.MPPush;
import com.belsatra.repository.utils.DateUtil;
import com.belsatra.repository.utils.ViewUtils;
import com.drarara.collect.AppContext;
import com.drarara.collect.NotificationHelper;
import com.drarara.collect.PushMsgService;
import com.drarara.collect.R;
import com.drarara.collect.bean.LoginBean;
import com.drarara.collect.modular.common.presenter.SignInPresenter;
import com.drarara.collect.modular.common.view.SignInView;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.collect.utils.CheckNotifyPermission;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.vcs.bean.AppJumpBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.utils.AppUtils;

/**
 * Serves as both the SignInView that the presenter calls back and the click handler for the login
 * button; the hooks getContentView, initContentView, initData and createPresenter are what it
 * supplies to CompatFragment.
 */
public class SignInFragment extends CompatFragment<SignInView, SignInPresenter> implements SignInView {
    private EditText mUsernameEdit;
    private EditText mPasswordEdit;
    private TextView btnVersionNum;
    private Button mLoginButton;
    private static final String TAG = "SignInFragment";
    /**
     * Null until loadJumpAPP runs; kept so that onRequestSuccess can wipe the credentials it
     * carried after a login.
     */
    private AppJumpBean appJumpBean;


    /**
     * Grows by at least one header line for every push broadcast and is never reset in this class.
     */
    private String mResult = "";
    /**
     * Newline-separated list of built-in channel tokens, one entry added per type -2 broadcast.
     */
    private String tvAdToken = "";
    private String tvChToken = ""; //第三方渠道token
    /**
     * Assigned only inside init, so it stays null until init has run.
     */
    private NotificationHelper notificationHelper;


    /**
     * 创建SignInFragment实例
     */
    public static SignInFragment newInstance() {
        SignInFragment signInFragment = new SignInFragment();
        Bundle args = new Bundle();

        // An empty Bundle is still attached, so getArguments() returns a non-null bundle.
        signInFragment.setArguments(args);
        return signInFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The catch is for Throwable, so even an Error thrown by MPPush.init is only logged and
        // fragment creation goes on.
        try {
            MPPush.init(getActivity().getApplicationContext());
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, t.toString());
        }
    }

    private void init() {
        // LocalBroadcastManager only delivers broadcasts sent inside this app's process; the
        // receiver listens for the action given in the IntentFilter below.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                StringBuilder sb = new StringBuilder();
                sb.append("push消息");

                // The header goes into mResult on its own, and then again inside sb in each
                // matching branch. For type -2 with token X, mResult gains the header line and
                // then the header followed by the X line.
                mResult += sb.toString() + "\n";

                // If the extra is missing, the default 0 matches no branch, so only the header is
                // recorded.
                int type = intent.getIntExtra("push_type", 0);

                if (type == -2) {//透传内建渠道

                    String ad = intent.getStringExtra("push_token");
                    sb.append("\n").append("内建渠道注册成功，adToken值为： " + ad);
                    mResult += sb.toString() + "\n";
                    tvAdToken += ad + "\n";

                } else if (type == -3) {//透传第三方渠道
                    String ch = intent.getStringExtra("push_thirdToken");
                    int channel = intent.getIntExtra("push_channel", 0);
                    String channelStr = "";
                    // Only the two PushOsType values are given names; for any other channel,
                    // channelStr stays empty and the log line shows a blank name.
                    if (channel == PushOsType.XIAOMI.value()) {
                        channelStr = "小米";
                    } else if (channel == PushOsType.HUAWEI.value()) {
                        channelStr = "华为";
                    }

                    tvChToken += ch + "\n";
                    sb.append("\n").append("第三方渠道 " + channelStr + " 注册成功，adToken值为： " + ch);
                    mResult += sb.toString() + "\n";
                } else if (type == -1) { //push业务数据
                    String key = intent.getStringExtra("push_key");
                    String value = intent.getStringExtra("push_value");
                    sb.append("\n").append("push消息的key值： " + key + "\npush消息的value值： " + value);
                    mResult += sb.toString() + "\n";
                }

            }
        }, new IntentFilter("tt-action"));


        // These prints run once, when the receiver is registered and before any broadcast arrives,
        // so they show the fields' state at that moment next to PushMsgService's static tokens.
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>push result: " + mResult);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>push tvAdToken: " + tvAdToken);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>push tvChToken: " + tvChToken);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>push aa: " + PushMsgService.mAdToken);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>push bb: " + PushMsgService.mThirdToken);
        notificationHelper = new NotificationHelper(getActivity());

    }


    /**
     * 回调生命周期
     *
     * @param view 当前View
     */
    @Override
    public void initContentView(View view) {
        // The ids come from fragment_signin, the layout returned by getContentView.
        mUsernameEdit = view.findViewById(R.id.edit_username);
        mPasswordEdit = view.findViewById(R.id.edit_password);
        btnVersionNum = view.findViewById(R.id.btnVersionNum);
        mLoginButton = view.findViewById(R.id.btnSignIn);
        // The login button is handed to ViewUtils.viewClick together with this fragment, and
        // onClick reacts only to that button's id.
        ViewUtils.viewClick(this, mLoginButton);

    }

    /**
     * The checks are sequential: notification permission first, overlay permission second. The
     * version, username and jump-login loading runs only when both are granted; otherwise a
     * cancelable dialog appears and nothing is loaded unless initData runs this check again.
     */
    private void checkPermission() {

        boolean notifyPermission = CheckNotifyPermission.isNotificationEnabled(getActivity());
        if (notifyPermission) {
            boolean floatPermission = CheckNotifyPermission.checkFloatPermission(getActivity());
            if (floatPermission) {
                loadVersion();
                loaderUserName();
                loadJumpAPP();
            } else {
                new AlertDialog.Builder(getActivity()).setCancelable(true).setTitle("检测到悬浮窗通知权限未开启 !")
                        .setMessage("请允许应用显示悬浮窗或允许显示在其他应用的上层权限").setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("开启悬浮窗权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The overlay-permission settings action exists only from API 23 onward,
                        // so older releases are sent to the app-details page.
                        if (Build.VERSION.SDK_INT >= 23) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            getActivity().startActivity(intent);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            getActivity().startActivity(intent);
                        }
                    }
                }).create().show();
            }
        } else {
            new AlertDialog.Builder(getActivity()).setCancelable(true).setTitle("检测到通知权限未开启 !")
                    .setMessage("如果不开启权限会收不到推送通知").setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("开启通知权限", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    Intent intent = new Intent();
                    // The settings screen and its extras depend on the SDK level, and the branches
                    // are tested from highest to lowest. An SDK of 20 therefore falls through to
                    // the last branch.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        // android 8.0引导
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        // From API 26 the package is passed under the EXTRA_APP_PACKAGE key
                        // string.
                        intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
                    } else if (android.os.Build.VERSION.SDK_INT >= 21) {
                        // android 5.0-7.0
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        // API 21 to 25 read the package and the uid from these two unprefixed
                        // extras.
                        intent.putExtra("app_package", getActivity().getPackageName());
                        intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                    } else if (android.os.Build.VERSION.SDK_INT == 19) {
                        // android 4.4
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    } else if (android.os.Build.VERSION.SDK_INT >= 15) {
                        //4.0
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    }
                    // Unlike the overlay dialog, this dialog launches through the fragment's own
                    // startActivity.
                    startActivity(intent);
                }
            }).create().show();
        }
    }

    @Override
    public void initData() {
        super.initData();

        // Each time the base class calls initData, the permission gate runs again, and so do the
        // loads behind it.
        checkPermission();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void loadJumpAPP() {
        appJumpBean = VCSKitManager.getInstance().getAppJumpBean();
        // Auto-login requires a bean that has both an account and a password. Otherwise the fields
        // keep whatever loaderUserName put there.
        if (appJumpBean != null && appJumpBean.getAccount() != null && appJumpBean.getPassword() != null) {
            mUsernameEdit.setText(appJumpBean.getAccount());
            LoginBean loginBean = new LoginBean();
            loginBean.setAccount(appJumpBean.getAccount());
            loginBean.setClientType("Android");
            // Only newPassword is filled from the jump password; unlike loginClick, no salted
            // password or salt is set.
            loginBean.setNewPassword(appJumpBean.getPassword());
            try {
                getPresenter().login(mContext, loginBean);
            } catch (YcException e) {
                LogTool.error("", e);
                e.printStackTrace();
            }
        }
    }

    private void loaderUserName() {
        // Reads the username that loginClick caches on every attempt that gets past validation.
        String current_user_name = CacheTool.readFromCacheFile("current_user_name");
        mUsernameEdit.setText(current_user_name);
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_signin;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSignIn) {
            loginClick();
        }
    }

    private void loginClick() {
        try {
            String userName = mUsernameEdit.getText().toString();
            // Username is checked before password. An empty field shows a toast, takes focus and
            // returns before the presenter is called.
            if (TextUtils.isEmpty(userName)) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                mUsernameEdit.requestFocus();
                return;
            }
            String plainPassword = mPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(plainPassword)) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                mPasswordEdit.requestFocus();
                return;
            }

            // The same hour-minute string salts the encrypted password and is sent as the salt, so
            // the two always come from one reading; newPassword is derived from the plain text
            // alone.
            String timeHM = DateUtil.getTimeHM();
            String password = AppUtils.encryptionPassword(plainPassword, timeHM);
            String newPassword = AppUtils.encryptionNewPassword(plainPassword);

            // The username is cached before the request completes, so it is pre-filled next time
            // even when this login fails.
            CacheTool.writeToCacheFile("current_user_name", userName);
            Log.d(TAG, "loginClick: account->" + userName);
            LoginBean loginBean = new LoginBean();
            loginBean.setAccount(userName);
            loginBean.setClientType("Android");
            loginBean.setPassword(password);
            loginBean.setNewPassword(newPassword);
            loginBean.setSalt(timeHM);
            getPresenter().login(mContext, loginBean);

        } catch (Exception e) {
            LogTool.error("", e);
            e.printStackTrace();
        }

    }


    /**
     * 绑定Push
     */

    private void doSimpleBind() {
        // 简单绑定接口
        MPPush.bind(getActivity().getApplicationContext(), AppContext.getPushID(), PushMsgService.mAdToken);
    }


    private void loadVersion() {
        com.belsatra.repository.utils.AppUtils.AppInfo appInfo = com.belsatra.repository.utils.AppUtils.getAppInfo(getActivity());
        // If no app info is available, the version label is hidden rather than left with the
        // layout's text.
        if (appInfo == null) {
            btnVersionNum.setVisibility(View.GONE);
            return;
        }
        btnVersionNum.setText(getString(R.string.string_version_number, appInfo.getVersionName()));

    }

    @Override
    public SignInPresenter createPresenter() {
        // Uses the base class's mContext, which is also the activity that goToMainActivity
        // finishes.
        return new SignInPresenter(mContext);
    }

    @Override
    public void onRequestFailed(String message) {
        // Failures are shown as a toast and also passed to LogTool.sendInfoToServer with a
        // login-failure prefix.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        //错误信息上传服务器
        LogTool.sendInfoToServer(message, "登录失败------>" + message, null);
    }

    @Override
    public void onRequestSuccess(String message) {
        // This clears the credentials on the held bean. If VCSKitManager later returns the same
        // object, the null checks in loadJumpAPP skip the automatic login.
        if (appJumpBean != null) {
            appJumpBean.setAccount(null);
            appJumpBean.setPassword(null);
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        LogTool.info("登录成功------>" + message);
        goToMainActivity();
    }


    private void goToMainActivity() {
        // The host activity is finished right after MainActivity starts, so pressing Back does not
        // return to the login screen.
        MainActivity.startActivity(mContext, true);
        mContext.finish();
    }

}
