/*
 * Hosts two child pages, an attribute page and a collection page, in one container and switches
 * between them. Callers first store a mode with updateTransaction, recordTransaction or
 * createTransaction; initContentView, onHiddenChanged and NEXT_COLLECTION events then call
 * tabSelection. tabSelection adds both children once, hides them, posts an UPDATE_TITLE event,
 * configures and shows the chosen child, and commits. The business type is kept in a field, but
 * the mode field changes only through the three setters. Activity results are forwarded to the
 * child shown last.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.AppManager;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.WaitDealsBean;
import com.drarara.kit.vcs.modular.base.view.BaseMvpFragment;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.modular.main.presenter.BusinessPresenter;
import com.drarara.kit.vcs.modular.main.view.BusinessView;
import com.drarara.kit.vcs.type.BusinessType;
import com.drarara.kit.vcs.type.ModelType;

import org.greenrobot.eventbus.EventBus;

public class BusinessFragment extends CompatFragment<BusinessView, BusinessPresenter> implements BusinessView {

    private AttributeFragment attributeFragment;
    private CollectionFragment collectionFragment;
    /**
     * Set by attribute() or collection() on each page switch; onActivityResult forwards results to
     * it.
     */
    private BaseMvpFragment currentFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private TransactionBean transactionBean;

    private WaitDealsBean waitDealsBean;

    /**
     * With the mode below, this is what the first initContentView builds: the attribute page in
     * NEW mode, unless a setter ran earlier.
     */
    private BusinessType businessType = BusinessType.ATTRIBUTE;

    private ModelType modelType = ModelType.NEW;

    /**
     * Passed unchanged to AttributeFragment.createTransaction in NEW mode, and stays "-1" unless
     * createTransaction supplies another value.
     */
    private String isPracticeVideo = "-1";

    @Override
    public int getContentView() {
        return R.layout.fragment_business_vcs_kit_drarara;
    }

    @Override
    public void initContentView(View view) {
        // The child manager keeps the two pages nested inside this fragment's own container.
        fragmentManager = this.getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        tabSelection(businessType, modelType);
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onEventMainThread(EventBusBean bean) {
        super.onEventMainThread(bean);
        if (bean == null) {
            return;
        }
        EventBusType eventBusType = bean.getEventBusType();
        if (eventBusType == null) {
            return;
        }
        // For NEXT_COLLECTION the event object must be a BusinessType and the params a ModelType,
        // or the casts throw. The local modelType shadows the field, so a later unhide rebuilds
        // with the new business type but the stored mode.
        switch (eventBusType) {
            case NEXT_COLLECTION:
                BusinessType type = (BusinessType) bean.getObject();
                ModelType modelType = (ModelType) bean.getParams();
                tabSelection(type, modelType);
                break;
        }
    }


    /**
     * Only stores state: the attribute page is shown in EDIT mode at the next tabSelection, for
     * example when MineFragment calls this right after newInstance and before starting the
     * fragment.
     */
    public void updateTransaction(TransactionBean transactionBean) {
        this.businessType = BusinessType.ATTRIBUTE;
        this.transactionBean = transactionBean;
        this.modelType = ModelType.EDIT;
    }

    /**
     * Same as updateTransaction, but the attribute page is shown in RECORD mode.
     */
    public void recordTransaction(TransactionBean transactionBean) {
        this.businessType = BusinessType.ATTRIBUTE;
        this.transactionBean = transactionBean;
        this.modelType = ModelType.RECORD;
    }

    /**
     * NEW mode uses waitDealsBean rather than transactionBean; a non-null waitDealsBean also
     * switches the title to the edit title.
     */
    public void createTransaction(WaitDealsBean waitDealsBean, String isPracticeVideo) {
        this.businessType = BusinessType.ATTRIBUTE;
        this.waitDealsBean = waitDealsBean;
        this.isPracticeVideo = isPracticeVideo;
        this.modelType = ModelType.NEW;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Coming back into view rebuilds the page in the stored mode.
            tabSelection(businessType, modelType);
        }
    }

    private void tabSelection(BusinessType businessType, ModelType type) {
        try {
            this.businessType = businessType;
            // A transaction can be committed only once, so each switch begins a fresh one.
            fragmentTransaction = fragmentManager.beginTransaction();
            //初始化所有的fragment
            initAllFragment(fragmentTransaction);
            // Both pages are hidden first, so only the page shown below is visible after the
            // commit.
            hideFragments(fragmentTransaction);
            setCustomTitle(businessType, type);
            switch (businessType) {
                case ATTRIBUTE:
                    attribute(fragmentTransaction, type);
                    break;
                case COLLECTION:
                    // The collection page takes its transaction from the BusinessType constant,
                    // not from this fragment's transactionBean field.
                    final TransactionBean transactionBean = businessType.getTransactionBean();
                    collection(fragmentTransaction, transactionBean, type);
                    break;
                default:
                    break;
            }
            // Allows the commit even after the host's state was saved; the change may then be lost
            // if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure while switching is logged with the activity stack, ends the activity and
            // shows a toast.
            LogTool.error(e.getMessage() + "activity:" + getActivity() + ":::::appManager:" + AppManager.getActivityStack(), e);
            getActivity().finish();
            Toast.makeText(getActivity(), "页面异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * NEW mode without a waitDealsBean uses getTitle; NEW with a waitDealsBean, and every other
     * mode, use getEditTitle. The title reaches the host through the default EventBus.
     */
    private void setCustomTitle(BusinessType businessType, ModelType type) {
        String title = "";
        if (type == ModelType.NEW) {
            if (waitDealsBean == null) {
                title = businessType.getTitle();
            } else {
                title = businessType.getEditTitle();
            }
        } else {
            title = businessType.getEditTitle();
        }
        //向主页发送title消息
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventBusType.UPDATE_TITLE);
        eventBusBean.setObject(title);
        EventBus.getDefault().post(eventBusBean);
    }


    /***
     * 客户指标
     * @param fragmentTransaction
     * @param type 操作模式 编辑 新增
     */
    private void attribute(FragmentTransaction fragmentTransaction, ModelType type) {
        // RECORD and EDIT both pass the stored transactionBean; any mode other than NEW or RECORD
        // is treated as an edit.
        if (type == ModelType.NEW) {
            attributeFragment.createTransaction(ModelType.NEW, waitDealsBean, isPracticeVideo);
        } else if (type == ModelType.RECORD) {
            attributeFragment.recordTransaction(transactionBean);
        } else {
            attributeFragment.updateTransaction(transactionBean);
        }
        // The collection page also receives the mode, so a later switch to it keeps the same mode.
        collectionFragment.setModelType(type);
        fragmentTransaction.show(attributeFragment);
        currentFragment = attributeFragment;
    }


    /***
     * 交易
     * @param fragmentTransaction
     * @param type 操作模式 编辑 新增
     */
    private void collection(FragmentTransaction fragmentTransaction, TransactionBean transactionBean, ModelType type) {
        collectionFragment.setModelType(type);
        collectionFragment.setTransactionBean(transactionBean);
        fragmentTransaction.show(collectionFragment);
        currentFragment = collectionFragment;
    }


    private void hideFragments(FragmentTransaction transaction) {
        if (attributeFragment != null) {
            transaction.hide(attributeFragment);
        }
        if (collectionFragment != null) {
            transaction.hide(collectionFragment);
        }
    }


    /**
     * Each child is created and added only once per instance; later calls reuse it, so the pages
     * keep their state across switches.
     */
    private void initAllFragment(FragmentTransaction transaction) {
        if (attributeFragment == null) {
            attributeFragment = AttributeFragment.newInstance();
            transaction.add(R.id.mContainerView, attributeFragment);
        }
        if (collectionFragment == null) {
            collectionFragment = CollectionFragment.newInstance();
            transaction.add(R.id.mContainerView, collectionFragment);
        }
    }

    public static BusinessFragment newInstance() {
        BusinessFragment fragment = new BusinessFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRequestSuccess(String message) {

    }

    @Override
    public void onRequestFailed(String message) {

    }

    @Override
    public BusinessPresenter createPresenter() {
        return new BusinessPresenter(mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to whichever child tabSelection showed last.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
