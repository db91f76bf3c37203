/*
 * Hosts the main menu after login. It initialises and binds push messaging, shows the user's name
 * and an unread-message badge, and opens the video-capture module on the tab matching the tapped
 * entry. Each onResume asks MainPresenter for the configuration and the push count. The presenter
 * answers through pushNumber and onRequestConfigSuccess; the latter binds push for the current
 * user and may jump straight to a tab. When started with the login flag, the activity syncs the
 * user's four card images into the card directory, and a token-timeout event stops uploads and
 * sends the user back to login.
 */
package com.drarara.collect.modular.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.blankj.utilcode.util.FileUtils;
import com.mpaas.mps.adapter.api.MPPush;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.utils.ViewUtils;
import com.drarara.collect.AppContext;
import com.drarara.collect.PushMsgService;
import com.drarara.collect.R;
import com.drarara.collect.modular.base.view.AppBaseActivity;
import com.drarara.collect.modular.common.view.activity.PushListActivity;
import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.collect.modular.main.presenter.MainPresenter;
import com.drarara.collect.modular.main.view.MainView;
import com.drarara.collect.type.UserCenterType;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.bean.VcsParams;
import com.drarara.kit.vcs.manager.TransactionManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.vcs.type.MainTabType;
import com.drarara.kit.vcs.utils.VideoUtils;

public class MainActivity extends AppBaseActivity<MainView, MainPresenter> implements MainView, View.OnClickListener {

    /**
     * This Intent extra is read by getExtraData; true means the activity was opened right after a
     * login.
     */
    public static final String BUNDLE_KEY_LOGIN = "bundle_login";
    TextView mTransactionEdit;
    TextView mTransactionMine;
    TextView mTransactionUploading;
    TextView mSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**初始化push推送*/
        try {
            // Throwable is caught, not just Exception, so even an error raised while starting push
            // is only logged and the screen still opens.
            MPPush.init(getApplicationContext());
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("MainActivity", e.toString());
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main);
        // VCS parameters are set before the user bean is read. Without a user bean, the title is
        // simply left unset.
        initVcsParams();
        UserBean userBean = VCSKitManager.getInstance().getUserBean();
        if (userBean != null) {
            setCustomTitle(userBean.getUserName());
        }
        displayCustomLeft(View.GONE);
        backVisible(false);
        // pushLayout and pushNum are inherited from the base activity. The badge area is shown
        // here, and its count is filled in later by pushNumber.
        pushLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEventMainThread(EventBusBean eventBusBean) {
        super.onEventMainThread(eventBusBean);
        EventBusType eventBusType = eventBusBean.getEventBusType();
        if (eventBusType == null) return;
        switch (eventBusType) {
            case TOKEN_TIMEOUT:
                // Uploads are stopped before login is rerun, so no transfer keeps going with the
                // expired token.
                TransactionManager.getInstance(this).stopUploading();
                AppContext.getInstance().runLogin(this);
                break;
        }
    }

    public static void startActivity(Activity activity, boolean isLogin) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_LOGIN, isLogin);
        AppManager.switchActivity(activity, MainActivity.class, bundle);
    }

    @Override
    protected void getExtraData(Intent intent) {
        if (null != intent) {
            boolean isLogin = intent.getBooleanExtra(BUNDLE_KEY_LOGIN, false);
            // Each of the four card images follows one rule: an empty URL deletes the local copy,
            // and any other value downloads the image and replaces the old file. This way the card
            // directory mirrors the user bean after login.
            if (isLogin) {
                String idCardFront = VCSKitManager.getInstance().getUserBean().getIdCardFront();
                if (TextUtils.isEmpty(idCardFront)) {
                    FileUtils.delete(VideoUtils.getCardDir() + "idcard_up.jpg");
                } else {
                    getPresenter().downloadImage(idCardFront, "idcard_up.jpg");
                }
                String idCardBack = VCSKitManager.getInstance().getUserBean().getIdCardBack();
                if (TextUtils.isEmpty(idCardBack)) {
                    FileUtils.delete(VideoUtils.getCardDir() + "idcard_down.jpg");
                } else {
                    getPresenter().downloadImage(idCardBack, "idcard_down.jpg");
                }
                String acquisitionCard = VCSKitManager.getInstance().getUserBean().getAcquisitionCard();
                if (TextUtils.isEmpty(acquisitionCard)) {
                    FileUtils.delete(VideoUtils.getCardDir() + "workcard.jpg");
                } else {
                    getPresenter().downloadImage(acquisitionCard, "workcard.jpg");
                }

                String acquisitionCardSecond = VCSKitManager.getInstance().getUserBean().getAcquisitionCardSecond();
                if (TextUtils.isEmpty(acquisitionCardSecond)) {
                    FileUtils.delete(VideoUtils.getCardDir() + "acquisitionCardSecond.jpg");
                } else {
                    getPresenter().downloadImage(acquisitionCardSecond, "acquisitionCardSecond.jpg");
                }
            }
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        mTransactionEdit = ((TextView) findViewById(R.id.mTransactionEdit));
        mTransactionUploading = ((TextView) findViewById(R.id.mTransactionUploading));
        mTransactionMine = ((TextView) findViewById(R.id.mTransactionMine));
        mSetting = ((TextView) findViewById(R.id.mSetting));
        ViewUtils.viewClick(this, mTransactionEdit, mTransactionMine, mTransactionUploading, mSetting, pushLayout);
    }

    @Override
    public void pushNumber(String pushNumber) {
        initPushNumber(pushNumber);
    }

    /**
     * 显示推送条数
     *
     * @param pushNumber
     */
    private void initPushNumber(String pushNumber) {
        // Any value other than "0" is parsed as a number, and counts above 99 show as "...". For
        // example, "150" gives "..." and "7" gives "7". A non-numeric string throws here and is
        // handled by the presenter's catch, which then hides the badge.
        if (!"0".equals(pushNumber)) {
            pushNum.setVisibility(View.VISIBLE);
            if (Integer.parseInt(pushNumber) > 99) {
                pushNum.setText("...");
            } else {
                pushNum.setText(pushNumber);
            }
        } else {
            pushNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestConfigSuccess(ConfigBean configBean) {
        if (null != VCSKitManager.getInstance().getUserBean()) {
            // The push ID must be set before the thread starts, because doSimpleBind reads it back
            // from AppContext.
            AppContext.setPushID(VCSKitManager.getInstance().getUserBean().getId());

            Thread thread = new Thread("bindUserThread") {
                @Override
                public void run() {
                    doSimpleBind();
                }
            };
            thread.start();
        }

        // 根据参数跳转
        if (null != VCSKitManager.getInstance().getAppJumpBean()) {
            // Type "1" opens the personal tab, and any other type, including null, opens the
            // business tab. Nothing happens when there is no jump bean.
            if (VCSKitManager.getInstance().getAppJumpBean().getType() != null && "1".equals(VCSKitManager.getInstance().getAppJumpBean().getType())) {
                // 跳转到个人中心
                transactionMine();
            } else {
                // 跳转到业务处理
                transactionEdit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the push bind and any app-jump navigation in
        // onRequestConfigSuccess can repeat each time the screen returns to the front.
        getPresenter().requestConfig();
        getPresenter().getPushNumber(this);
    }

    /**
     * bind
     */
    private void doSimpleBind() {
        // Runs on the background bindUserThread and binds the current push ID to the token held in
        // PushMsgService.mAdToken.
        MPPush.bind(getApplicationContext(), AppContext.getPushID(), PushMsgService.mAdToken);
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onRequestSuccess(String data) {

    }

    @Override
    public void onRequestFailed(String errMessage) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks were registered in initUI through ViewUtils.viewClick. The badge layout opens the
        // push-message list, the setting entry opens the user center, and the other three entries
        // open the capture module on their own tab.
        switch (v.getId()) {
            case R.id.mSetting:
                setting();
                break;
            case R.id.mTransactionEdit:
                transactionEdit();
                break;
            case R.id.mTransactionMine:
                transactionMine();
                break;
            case R.id.mTransactionUploading:
                transactionUpload();
                break;
            case R.id.push_layout:
                startActivity(new Intent(this, PushListActivity.class));
                break;
        }
    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {

    }

    private void initVcsParams() {
        // VCS 参数
        VcsParams vcsParams = new VcsParams();
        vcsParams.setBaseUrl("http://vcs.example:8000/");
        VCSKitManager.getInstance().setVcsParams(vcsParams);
    }

    private void setting() {
        UserCenterActivity.startActivity(this, UserCenterType.SETTING);
    }

    private void transactionEdit() {
        startVcsKit(MainTabType.TAB_BUSINESS);
    }

    private void transactionUpload() {
        startVcsKit(MainTabType.TAB_UPLOAD);
    }

    private void transactionMine() {
        startVcsKit(MainTabType.TAB_MINE);
    }

    /**
     * Every menu path ends here, differing only in the starting tab of the capture activity.
     */
    private void startVcsKit(MainTabType mainTabType) {
        YCoreVideoCaptureActivity.startActivity(this, mainTabType, "0");
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void afterInitView() {

    }
}
