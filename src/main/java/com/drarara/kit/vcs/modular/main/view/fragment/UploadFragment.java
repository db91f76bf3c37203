/*
 * Runs the transaction-management screen: a pager of three list pages, one for each
 * TransactionType in transactionTypes, with a TabLayout above it. initData first permanently
 * deletes the current account's recycle-bin transactions that are three or more days old, then
 * builds the pages and wires up the tabs. Selecting a tab posts a LOCAL_REFRESH event with the tab
 * index on the default EventBus, then switches the page. Incoming EventBus messages do one of
 * three things: open a BusinessFragment to edit a transaction, open one for supplemental
 * recording, or jump to a tab.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.bean.MenuBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.DateUtil;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.view.adapter.FragmentAdapter;
import com.belsatra.repository.widget.NoScrollViewPager;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.FileTipsBeanDao;
import com.drarara.kit.common.tool.db.base.TransactionBeanDao;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.modular.main.presenter.UploadPresenter;
import com.drarara.kit.vcs.modular.main.view.UploadView;
import com.drarara.kit.vcs.type.TransactionType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述 首页-业务单管理
 */
public class UploadFragment extends CompatFragment<UploadView, UploadPresenter>
        implements UploadView {

    private NoScrollViewPager mOrderPager;
    private TabLayout mOrderTabLayout;
    /**
     * The order here sets the pager and tab positions: 0 is local saved, 1 is uploading and 2 is
     * recycle. The indexes used by setCurrentIndex and the LOCAL_REFRESH payload refer to these
     * positions.
     */
    private TransactionType[] transactionTypes = {
            TransactionType.TRANSACTION_STATUS_LOCAL_SAVED,
            TransactionType.TRANSACTION_STATUS_UPLOADING,
            TransactionType.TRASACTION_STATUS_RECYCLE
    };

    /**
     * This value is copied into each ListPageFragment when initData builds the pages, so it must
     * be set before initData runs; later changes do not reach pages that already exist.
     */
    public String isPracticeVideo = "0";

    @Override
    public int getContentView() {
        return R.layout.fragment_upload_vcs_kit_drarara;
    }

    @Override
    public void initContentView(View v) {
        mOrderTabLayout = v.findViewById(R.id.mOrderTabLayout);
        mOrderPager = v.findViewById(R.id.mOrderPager);
    }

    /**
     * Attaches an empty arguments Bundle, so no state reaches the fragment through its arguments.
     */
    public static UploadFragment newInstance() {
        UploadFragment fragment = new UploadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * EventBus消息通信
     *
     * @param bean EventBus消息类型
     */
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
        // ITEM_EDIT and RECORD_EDIT expect a TransactionBean in params, and SWITCH_PAGE expects an
        // Integer in object. A different type throws ClassCastException, and a null Integer throws
        // when it is unboxed. All other event types are ignored here.
        switch (eventBusType) {
            case ITEM_EDIT:
                //修改界面
                updateTransaction((TransactionBean) bean.getParams());
                break;
            case RECORD_EDIT:
                //补录修改界面
                recordTransaction((TransactionBean) bean.getParams());
                break;
            case SWITCH_PAGE:
                setCurrentIndex((Integer) bean.getObject());
                break;
        }
    }

    /**
     * 设置当前的Tab索引
     *
     * @param status
     */
    private void setCurrentIndex(int status) {
        // Values above 2 fall back to the second tab, since only pages 0 to 2 exist.
        if (status > 2) {
            mOrderPager.setCurrentItem(1);
        } else {
            mOrderPager.setCurrentItem(status);
        }
    }

    /**
     * 更新单据
     *
     * @param transactionBean
     */
    private void updateTransaction(TransactionBean transactionBean) {
        // Both edit paths create a new BusinessFragment and hand it the bean before pushing it
        // with startFragment.
        BusinessFragment businessFragment = BusinessFragment.newInstance();
        businessFragment.updateTransaction(transactionBean);
        startFragment(businessFragment, true);
    }

    /**
     * 补录修改单据
     *
     * @param transactionBean
     */
    private void recordTransaction(TransactionBean transactionBean) {
        BusinessFragment businessFragment = BusinessFragment.newInstance();
        businessFragment.recordTransaction(transactionBean);
        startFragment(businessFragment, true);
    }

    /**
     * 彻底删除业务单
     *
     * @param transactionBean
     */
    public Boolean deleteTransaction(TransactionBean transactionBean) {
        // Deletion runs in dependency order. The transaction's file rows are read first and only
        // VIDEO files are removed from disk; then the FileBean rows, the FileTipsBean rows with
        // the same transaction id, and finally the transaction itself are deleted. The result of
        // that last delete is returned.
        try {
            List<FileBean> fileBeans = DBTool.query(FileBean.class,
                    FileBeanDao.Properties.TransactionId.eq(transactionBean.getTransactionId()));

            for (int i = 0; i < fileBeans.size(); i++) {
                FileBean file = fileBeans.get(i);
                if (file.getFileType() == FileType.VIDEO) {
                    FileUtils.deleteFile(file.getFilePath());
                }
            }
            DBTool.delete(fileBeans);
            DBTool.delete(FileTipsBean.class, FileTipsBeanDao.Properties.TransactionId.eq(transactionBean.getTransactionId()));
            return DBTool.delete(transactionBean);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void initData() {
        super.initData();
        //回收站中创建已满3天的业务单彻底删除
        try {
            // The query is limited to the logged-in account and to the upload types listed by
            // TRASACTION_STATUS_RECYCLE, so other users' rows and rows that are not in the recycle
            // bin are never touched.
            List<TransactionBean> transactionBeans = DBTool.query(TransactionBean.class,
                    TransactionBeanDao.Properties.UserName.eq(VCSKitManager.getInstance().getUserBean().getAccount()),
                    TransactionBeanDao.Properties.UploadType.in(UploadType.getTypeNames(TransactionType.TRASACTION_STATUS_RECYCLE.getList())));
            for (int i = 0; i < transactionBeans.size(); i++) {
                String createTime = DateUtil.date2Str(transactionBeans.get(i).getCreateTime(), DateUtil.FORMAT_YMDHMS);
                // This is the same as countDays >= 3. A count of 3 gives 0 and the transaction is
                // deleted; a count of 2 gives 1 and it is kept. The creation time is formatted
                // first because countDays takes a string.
                if (3 - DateUtil.countDays(createTime) <= 0) {
                    deleteTransaction(transactionBeans.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<MenuBean> menuBeans = new ArrayList<>();
        for (int i = 0; i < transactionTypes.length; i++) {
            TransactionType type = transactionTypes[i];
            // Each page gets its TransactionType and the practice-video flag; the type's value
            // label becomes the tab title.
            ListPageFragment pageFragment = new ListPageFragment();
            pageFragment.setCurrentTabType(type);
            pageFragment.isPracticeVideo(isPracticeVideo);
            menuBeans.add(new MenuBean(pageFragment, type.getValue()));
        }

        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), menuBeans, mContext);

        mOrderPager.setNoScroll(true);
        mOrderPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so all three pages stay alive once created
        // instead of being rebuilt when the user switches tabs.
        mOrderPager.setOffscreenPageLimit(transactionTypes.length);
        // The tabs are built from the adapter set just above. The listener is added afterwards and
        // runs in addition to the selection handling that setupWithViewPager installs.
        mOrderTabLayout.setupWithViewPager(mOrderPager);
        mOrderTabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The refresh event, carrying the tab position 0 to 2, is posted before the page
            // switch.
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


    /**
     * The event goes to the default EventBus, so every subscriber that handles LOCAL_REFRESH
     * receives the status, not only this fragment's pages.
     */
    private void updateData(int status) {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventBusType.LOCAL_REFRESH);
        eventBusBean.setObject(status);
        EventBus.getDefault().post(eventBusBean);
    }


    @Override
    public UploadPresenter createPresenter() {
        return new UploadPresenter(mContext);
    }

    @Override
    public void onRequestSuccess(String successInfo) {

    }

    @Override
    public void onRequestFailed(String failedInfo) {

    }
}
