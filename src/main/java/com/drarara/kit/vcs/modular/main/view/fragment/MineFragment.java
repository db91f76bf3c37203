/*
 * Lists transactions on three status pages: locally saved, uploading and uploaded. initContentView
 * finds the tab layout and pager; initData then builds one ListPageFragment per status in array
 * order and links the tabs to the pager, so it needs those views found first. Selecting a tab
 * posts a LOCAL_REFRESH event with the tab index and moves the pager. An ITEM_EDIT event opens a
 * new BusinessFragment in edit mode for the carried transaction; a SWITCH_PAGE event moves the
 * pager to the requested page.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.bean.MenuBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.view.adapter.FragmentAdapter;
import com.belsatra.repository.widget.NoScrollViewPager;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.modular.main.presenter.MinePresenter;
import com.drarara.kit.vcs.modular.main.view.MineView;
import com.drarara.kit.vcs.type.TransactionType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends CompatFragment<MineView, MinePresenter> implements MineView {


    private TabLayout mOrderTabLayout;
    private NoScrollViewPager mOrderPager;

    /**
     * Array order is page and tab order, so the position posted in LOCAL_REFRESH indexes into this
     * array: 0 local saved, 1 uploading, 2 uploaded.
     */
    private TransactionType[] transactionTypes = new TransactionType[]{
            TransactionType.TRANSACTION_STATUS_LOCAL_SAVED, //本地保存
            TransactionType.TRANSACTION_STATUS_UPLOADING, //上传中
            TransactionType.TRANSACTION_STATUS_UPLOADED}; //上传成功
    /**
     * Registered in initData after setupWithViewPager; it posts the refresh first and then sets
     * the pager to the same position.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            updateData(tab.getPosition());
            mOrderPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onRequestSuccess(String tag) {

    }

    @Override
    public void onRequestFailed(String errMsg) {

    }

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter(mContext);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_mine_vcs_kit_drarara;
    }

    @Override
    public void initContentView(View view) {
        mOrderTabLayout = (TabLayout) view.findViewById(R.id.mOrderTabLayout);
        mOrderPager = (NoScrollViewPager) view.findViewById(R.id.mOrderPager);
    }

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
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
        switch (eventBusType) {
            case ITEM_EDIT:
                // The event params must be a TransactionBean, or the cast throws.
                TransactionBean transactionBean = (TransactionBean) bean.getParams();
                updateTransaction(transactionBean);
                break;
            case SWITCH_PAGE:
                // The event object must be a boxed Integer; a null object throws when unboxed.
                int index = (int) bean.getObject();
                setCurrentIndex(index);
                break;
        }
    }

    private void setCurrentIndex(int index) {
        // An index past the last page selects page 1 (uploading); otherwise the requested page
        // is shown.
        if (index > 2) {
            mOrderPager.setCurrentItem(1);
        } else {
            mOrderPager.setCurrentItem(index);
        }
    }

    /**
     * A new BusinessFragment is built on each edit, and its mode is set before it starts, so its
     * first page build shows the attribute page in EDIT mode.
     */
    private void updateTransaction(TransactionBean transactionBean) {
        BusinessFragment businessFragment = BusinessFragment.newInstance();
        businessFragment.updateTransaction(transactionBean);
        startFragment(businessFragment, true);
    }

    @Override
    public void initData() {
        super.initData();
        List<MenuBean> menuBeans = new ArrayList<>();

        // Each tab title comes from the status's getValue().
        for (int i = 0; i < transactionTypes.length; i++) {
            TransactionType type = transactionTypes[i];
            ListPageFragment pageFragment = new ListPageFragment();
            pageFragment.setCurrentTabType(type);
            MenuBean bean = new MenuBean(pageFragment, type.getValue());
            menuBeans.add(bean);
        }

        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), menuBeans, mContext);
        mOrderPager.setNoScroll(true);
        mOrderPager.setAdapter(fragmentAdapter);
        // A limit of 3 covers all three pages, so none are destroyed when the pager moves between
        // them.
        mOrderPager.setOffscreenPageLimit(3);
        mOrderTabLayout.setupWithViewPager(mOrderPager);
        mOrderTabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only passes the hint on to the base class.
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * The tab index is sent as the event object.
     */
    private void updateData(int position) {
        //刷新交易列表
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventBusType.LOCAL_REFRESH);
        eventBusBean.setObject(position);
        EventBus.getDefault().post(eventBusBean);
    }

}
