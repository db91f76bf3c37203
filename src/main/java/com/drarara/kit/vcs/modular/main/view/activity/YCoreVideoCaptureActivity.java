/*
 * Hosts one of several list screens as a fragment, chosen by a MainTabType passed at launch,
 * together with a flag that marks practice-mode business. getExtraData reads both extras and calls
 * tabSelection, which shows the fragment for that tab and sets the title, adding "(演练)" when the
 * flag is "1". The title is also reset on back and when closing an edit. closeEdit pops the
 * fragment back stack, then either posts a LOCAL_REFRESH event or finishes. Activity results are
 * passed on to the current fragment.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.AppManager;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseMvpFragment;
import com.drarara.kit.vcs.modular.base.view.CompatActivity;
import com.drarara.kit.vcs.modular.main.presenter.MainPresenter;
import com.drarara.kit.vcs.modular.main.view.MainView;
import com.drarara.kit.vcs.modular.main.view.fragment.BusinessFragment;
import com.drarara.kit.vcs.modular.main.view.fragment.DataLoadingFragment;
import com.drarara.kit.vcs.modular.main.view.fragment.MyBusinessFragment;
import com.drarara.kit.vcs.modular.main.view.fragment.UploadFragment;
import com.drarara.kit.vcs.modular.main.view.fragment.WaitingTaskFragment;
import com.drarara.kit.vcs.type.MainTabType;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页容器
 */
public class YCoreVideoCaptureActivity extends CompatActivity<MainView, MainPresenter>
        implements MainView {

    /**
     * Launches normally, not for a result. The tab type is stored as a Serializable and the flag
     * as a String, under the same keys getExtraData reads.
     */
    public static void startActivity(Activity activity, MainTabType tabType, String isPracticeVideo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activity_start_key_model", tabType);
        bundle.putString("is_practice_video", isPracticeVideo);
        AppManager.switchActivity(activity, YCoreVideoCaptureActivity.class, bundle);
    }

    private MainTabType tabType;
    /**
     * Overwritten from the intent. If the extra is absent it becomes null, which every "1".equals
     * check treats as normal business.
     */
    private String isPracticeVideo = "0";//是否是演练对接:0是正常业务，1演练业务

    @Override
    public void beforeInitView() {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main_kit_vcs_kit_drarara);
    }

    @Override
    protected void permissionSuccess() {
        super.permissionSuccess();
    }

    @Override
    protected void permissionFailed() {
        super.permissionFailed();
        // When permission is refused, the shared voice-text helper in VCSKitManager is cleared.
        VCSKitManager.getInstance().setVoiceTextUtil(null);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result to the fragment on screen, so it relies on tabSelection having set
        // currentFragment.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(EventBusBean bean) {
        super.onEventMainThread(bean);
        if (bean == null) {
            return;
        }

        EventBusType eventBusType = bean.getEventBusType();
        if (null == eventBusType) {
            return;
        }

        switch (eventBusType) {
            case UPDATE_TITLE:
                // String.valueOf turns a null payload into the text "null" rather than throwing.
                setCustomTitle(String.valueOf(bean.getObject()));
                break;
            case CLOSE_EDIT:
                closeEdit();
                break;
            default:
                break;
        }
    }

    private void closeEdit() {
        // The value returned by onBackStackFragment decides the outcome: true refreshes the lists,
        // false closes the screen.
        boolean isBackFragment = onBackStackFragment();
        if ("1".equals(isPracticeVideo)) {
            setCustomTitle(tabType.getValue() + "(演练)");
        } else {
            setCustomTitle(tabType.getValue());
        }

        if (isBackFragment) {
            updateData();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The title is restored after the base class handles back, for example after a fragment
        // pop.
        super.onBackPressed();
        if ("1".equals(isPracticeVideo)) {
            setCustomTitle(tabType.getValue() + "(演练)");
        } else {
            setCustomTitle(tabType.getValue());
        }
    }

    private void updateData() {
        EventBusBean bean = new EventBusBean();
        bean.setEventBusType(EventBusType.LOCAL_REFRESH);
        // The payload 0 is what subscribers receive with LOCAL_REFRESH.
        bean.setObject(0);
        EventBus.getDefault().post(bean);
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {
        backVisible(false);
        displayCustomLeft(0);
    }

    @Override
    protected void getExtraData(Intent intent) {
        tabType = (MainTabType) intent.getSerializableExtra("activity_start_key_model");
        isPracticeVideo = intent.getStringExtra("is_practice_video");
        // The fragment is chosen here, after both extras are read, so the practice flag is already
        // set when tabSelection passes it on.
        tabSelection(tabType);
    }

    @Override
    protected int fragmentLayoutId() {
        return R.id.mContainerView;
    }

    private BaseMvpFragment currentFragment;
    private MyBusinessFragment myBusinessFragment;
    private BusinessFragment businessFragment;
    private UploadFragment uploadFragment;

    /*
     * 选择Tab
     */
    private void tabSelection(MainTabType tabType) {
        // Storing the tab here lets closeEdit and onBackPressed rebuild the title for the tab now
        // on screen.
        this.tabType = tabType;
        switch (tabType) {
            case TAB_MINE:// 我的管理
                tabMine();
                break;
            case TAB_BUSINESS:// 业务办理
                tabBusiness();
                break;
            case TAB_UPLOAD:// 上传文件管理
                tabUpload();
                break;
            case TAB_WAITING:// 驳回单
                // Waiting and loading tabs get a new fragment on each selection, while the mine,
                // business and upload tabs reuse cached instances.
                startFragment(currentFragment = WaitingTaskFragment.newInstance());
                break;
            case TAB_DEFAULT:// 数据加载中
                startFragment(currentFragment = DataLoadingFragment.newInstance());
                break;
            default:
                break;
        }
        if ("1".equals(isPracticeVideo)) {
            setCustomTitle(tabType.getValue() + "(演练)");
        } else {
            setCustomTitle(tabType.getValue());
        }

        // Asks the system to rebuild the options menu for the new tab.
        invalidateOptionsMenu();//更新视图菜单的内容
    }

    /*
     * 我要上传列表
     */
    private void tabUpload() {
        if (uploadFragment == null) {
            uploadFragment = UploadFragment.newInstance();
        }
        // The flag is set again on every selection because the same instance is reused.
        uploadFragment.isPracticeVideo = isPracticeVideo;
        startFragment(uploadFragment);
        currentFragment = uploadFragment;
    }

    /*
     * 我的管理列表
     */
    private void tabMine() {
        if (myBusinessFragment == null) {
            myBusinessFragment = MyBusinessFragment.newInstance();
        }
        myBusinessFragment.isPracticeVideo = isPracticeVideo;
        startFragment(myBusinessFragment);
        currentFragment = myBusinessFragment;
    }

    /*
     * 业务办理列表
     */
    private void tabBusiness() {
        if (businessFragment == null) {
            businessFragment = BusinessFragment.newInstance();
        }
        // Unlike the upload and mine tabs, the business fragment is not given the practice flag.
        startFragment(businessFragment);
        currentFragment = businessFragment;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void onRequestSuccess(String code) {

    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void onRequestFailed(String errorMsg) {

    }

    @Override
    public void onRequestSuccess(ConfigBean bean) {

    }

    @Override
    protected void backOnClick() {
        // The top-bar back action behaves the same as a CLOSE_EDIT event.
        closeEdit();
    }
}
