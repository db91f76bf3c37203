/*
 * Shows one tab of stored transaction records (local saved, uploading or recycle bin) in a
 * RecyclerView and handles the actions on each row. Loading starts in initData, goes through the
 * presenter and comes back in localTransaction or uploadedTransaction, which both feed
 * addTransaction; that method filters by the practice flag, sorts and refreshes the adapter and
 * the empty view. EventBus events reload the list, add new rows or update upload progress for the
 * uploading tab. Row buttons reach indexEventListener, which starts four flows: upload (date
 * window, business-key checks, an optional popup to replace a placeholder policy number), delete,
 * full-back and export (restore video headers, write a metadata file, zip on a worker thread).
 * Many presenter calls answer through the ListPageView methods here, such as checkTransactionFile,
 * checkBankCode and checkBusinessKeyUploadable. transactionList is given to the adapter when it is
 * built, and it is changed in place before each updateUI call.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.interfaces.CallBack;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.DateUtil;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.ThreadPoolUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.kit.common.bean.CmsLocationBean;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.FileTipsBeanDao;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.common.tool.util.CommonUtils;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ExportTransactionBean;
import com.drarara.kit.vcs.bean.PageBean;
import com.drarara.kit.vcs.bean.PracticeUploadBean;
import com.drarara.kit.vcs.bean.RecordBean;
import com.drarara.kit.vcs.bean.SearchBean;
import com.drarara.kit.vcs.bean.TransactionDateCompare;
import com.drarara.kit.vcs.listener.OnIndexEventListener;
import com.drarara.kit.vcs.manager.TransactionManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseMvpFragment;
import com.drarara.kit.vcs.modular.main.presenter.ListPagePresenter;
import com.drarara.kit.vcs.modular.main.view.ListPageView;
import com.drarara.kit.vcs.modular.main.view.activity.VideoPlayActivity;
import com.drarara.kit.vcs.modular.main.view.adapter.TransactionAdapter;
import com.drarara.kit.vcs.type.OperationType;
import com.drarara.kit.vcs.type.TransactionType;
import com.drarara.kit.vcs.utils.MessageInfo;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.kit.vcs.utils.ZipUtils;
import com.drarara.kit.vcs.widget.ReRecordDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.drarara.kit.vcs.type.TransactionType.TRANSACTION_STATUS_LOCAL_SAVED;
import static com.drarara.kit.vcs.type.TransactionType.TRANSACTION_STATUS_UPLOADING;
import static com.drarara.kit.vcs.type.TransactionType.TRASACTION_STATUS_RECYCLE;

/**
 * MVP view for ListPagePresenter; it also receives the pull-to-refresh and load-more callbacks of
 * SwipeToLoadLayout.
 */
public class ListPageFragment extends BaseMvpFragment<ListPageView, ListPagePresenter> implements ListPageView, OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private TextView tvEmpty;
    private TextView listSort;
    private TextView tvMessageInfo;
    private TextView tvLoadMore;
    /**
     * Built in initList over transactionList, with indexEventListener for row buttons and callBack
     * for empty-view refreshes.
     */
    private TransactionAdapter transactionAdapter;
    //默认显示首页
    private TransactionType currentTabType = TRANSACTION_STATUS_LOCAL_SAVED;

    /**
     * Given to the adapter in initList; addTransaction clears, fills and sorts it in place, and
     * its size drives emptyView and the sort label count.
     */
    private List<TransactionBean> transactionList = new ArrayList<>();
    private boolean isVisible = false;

    /**
     * One-based page index for the uploaded-transaction request; pauseRefresh resets it to 1 and
     * pauseLoadMore raises it until it equals page.getPageTotal().
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Holds the BQ confirmation dialog built in checkTransactionFile, so onDestroy can dismiss it.
     */
    private BaseDialog dialog;
    /**
     * Filter used by addTransaction: "0" keeps records whose own flag is null or "0", "1" keeps
     * only records flagged "1", and any other value keeps nothing.
     */
    private String isPracticeVideo = "0";

    /**
     * The filter is read only when addTransaction runs, so set it before data arrives; rows
     * already shown are not filtered again.
     */
    public void isPracticeVideo(String isPracticeVideo) {
        this.isPracticeVideo = isPracticeVideo;
    }

    /**
     * initTransactionList reads the tab type once during initData to set the swipe and banner
     * state, so a later change does not update those views.
     */
    public void setCurrentTabType(TransactionType currentTabType) {
        this.currentTabType = currentTabType;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_tab_order_vcs_kit_drarara;
    }

    @Override
    public void initData() {
        super.initData();
        // initList runs first because it creates the adapter that loadTransactionData and the
        // later callbacks write into; any failure is shown as a toast and logged, and the fragment
        // is left partly set up.
        try {
            initList();
            initTransactionList();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change back to visible is handled; hiding the fragment does nothing more than
        // the superclass call.
        if (!hidden) {
            onHiddenChangedOnResume();
        }
    }

    private void onHiddenChangedOnResume() {
    }

    /**
     * Applies the settings of the current tab: whether pull-to-refresh and load-more are on, and
     * whether the message banner is shown with the tab's text.
     */
    private void initTransactionList() {
        swipeToLoadLayout.setRefreshEnabled(currentTabType.isRefreshEnabled());
        swipeToLoadLayout.setLoadMoreEnabled(currentTabType.isLoadMoreEnabled());
        tvMessageInfo.setVisibility(currentTabType.isShowMessage() ? View.VISIBLE : View.GONE);
        tvMessageInfo.setText(getString(R.string.string_message_info, currentTabType.getMessageInfo()));
    }

    @Override
    public void onEventMainThread(EventBusBean eventBusBean) {
        super.onEventMainThread(eventBusBean);
        if (eventBusBean == null) return;
        EventBusType eventBusType = eventBusBean.getEventBusType();
        if (null == eventBusType) {
            return;
        }
        // Each case casts the event payload: LOCAL_REFRESH expects an Integer tab index, and the
        // other handled types expect a TransactionBean; other event types are ignored.
        switch (eventBusType) {
            case LOCAL_REFRESH:
                localRefresh((Integer) eventBusBean.getObject());
                break;
            case ADD_TRANSACTION:
                updateTransactionList((TransactionBean) eventBusBean.getObject());
                break;
            case UPDATE_PROGRESS:
            case UPDATE_ALL:
                updateProgress((TransactionBean) eventBusBean.getObject(), eventBusType);
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 or 2 reloads the list from storage, and only index 0 shows the sort button; for
     * example, index 1 hides the button and keeps the current rows.
     */
    private void localRefresh(int index) {
        try {
            if (index == 0 || index == 2) {
                loadTransactionData();
            }
            if (index == 0) {
                listSort.setVisibility(View.VISIBLE);
            } else {
                listSort.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Only the uploading tab reacts. For UPDATE_PROGRESS the matching row gets the new progress,
     * speed and upload type, is redrawn alone, and may move to the recycle bin; UPDATE_ALL and an
     * unmatched id both end in a full redraw.
     */
    private void updateProgress(TransactionBean transactionBean, EventBusType type) {
        if (currentTabType != TRANSACTION_STATUS_UPLOADING) return;
        List<TransactionBean> data = transactionAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // With UPDATE_ALL this leaves the loop on its first pass, so no row is changed and
            // only the redraw below runs.
            if (type != EventBusType.UPDATE_PROGRESS) break;
            TransactionBean transactionBean2 = data.get(i);
            // Rows are matched by transactionId, not by object identity, because the event carries
            // a separate bean.
            if (transactionBean2.getTransactionId().equals(transactionBean.getTransactionId())) {
                transactionBean2.setProgress(transactionBean.getProgress());
                transactionBean2.setSpeed(transactionBean.getSpeed());
                transactionBean2.setUploadType(transactionBean.getUploadType());
                transactionAdapter.updateUiItem(i);
                // Runs after the upload type has been copied, so a row that the event marks
                // UPLOADED is the one moved out here.
                removeTransaction(transactionBean2);
                return;
            }
        }
        transactionAdapter.updateUI();
    }

    /**
     * Only acts on UPLOADED beans. Every file row of the transaction is set to RECYCLE with upload
     * size 0, its cache key is dropped and it is written back; then the bean itself is written,
     * its status and create time are changed, and it leaves the adapter.
     */
    private void removeTransaction(TransactionBean transactionBean2) {
        //已上传的业务单移入回收站并刷新页面
        if (transactionBean2.getUploadType() == UploadType.UPLOADED) {
            try {
                List<FileBean> fileBeans = DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(transactionBean2.getTransactionId()));
                for (int k = 0; k < fileBeans.size(); k++) {
                    FileBean fileBean = fileBeans.get(k);
                    fileBean.setUploadType(UploadType.RECYCLE);
                    fileBean.setUploadSize(0L);
                    CacheTool.removeKey(fileBean.getFileId());
                    DBTool.insert(fileBean);
                }
                // Storage errors in this block are only printed, and the row still moves to the
                // recycle bin below.
                DBTool.insert(transactionBean2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            transactionBean2.setUploadType(UploadType.RECYCLE);
            // createTime is the value the overdue check in uploadTransaction counts from, and it
            // is reset here to the moment of recycling.
            transactionBean2.setCreateTime(new Date());
            transactionAdapter.removeTransaction(transactionBean2);
            getPresenter().addTransaction(transactionBean2);
            try {
                getPresenter().updateTransaction(transactionBean2);
            } catch (Exception e) {
                LogTool.error(e.getMessage(), e);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A new bean is added only when its status fits the current tab: NOT_UPLOADED for local saved,
     * WAITE for uploading, RECYCLE for the recycle bin; anything else is dropped, and
     * isPracticeVideo is not applied here.
     */
    private void updateTransactionList(TransactionBean transactionBean) {
        if (currentTabType == TRANSACTION_STATUS_LOCAL_SAVED && transactionBean.getUploadType() == UploadType.NOT_UPLOADED) {
            transactionAdapter.addTransactionBeanUpdateUI(transactionBean);
        } else if (currentTabType == TRANSACTION_STATUS_UPLOADING && transactionBean.getUploadType() == UploadType.WAITE) {
            transactionAdapter.addTransactionBeanUpdateUI(transactionBean);
        } else if (currentTabType == TRASACTION_STATUS_RECYCLE && transactionBean.getUploadType() == UploadType.RECYCLE) {
            transactionAdapter.addTransactionBeanUpdateUI(transactionBean);
        }
    }


    /**
     * 对 RecyclerView 进行初始化配置
     */
    private void initList() throws YcSqlException {
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置adapter
        transactionAdapter = new TransactionAdapter(transactionList, indexEventListener, callBack);
        mRecyclerView.setAdapter(transactionAdapter);
        loadTransactionData();

        //设置Item点击事件
        transactionAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 获取附加险
     */
    private String getAdditionalNo(String transactionMeta) {
        // transactionMeta is parsed as a JSON array of objects with "key" and "value"; the first
        // entry whose key matches wins, and "" is returned when none does. For example, an entry
        // with key "additionalNo" and value "[]" returns "[]".
        JSONArray jsonArray = JSON.parseArray(transactionMeta);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
            // Each element is parsed again from its string form before the case-sensitive key
            // compare.
            if (object.containsKey("key") && object.getString("key").equals("additionalNo")) {
                return object.getString("value");
            }
        }
        return "";
    }

    /**
     * 获取保单号
     */
    private String getPolicyNo(String transactionMeta) {
        // Same key scan as getAdditionalNo, for the "policyNo" entry.
        JSONArray jsonArray = JSON.parseArray(transactionMeta);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
            if (object.containsKey("key") && object.getString("key").equals("policyNo")) {
                return object.getString("value");
            }
        }
        return "";
    }

    /**
     * 获取受理号
     */
    private String getAcceptCode(String transactionMeta) {
        // Same key scan, for "acceptCode"; checkTransactionFile treats the returned "" as a
        // missing accept code.
        JSONArray jsonArray = JSON.parseArray(transactionMeta);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
            if (object.containsKey("key") && object.getString("key").equals("acceptCode")) {
                return object.getString("value");
            }
        }
        return "";
    }

    /**
     * 获取保全项目
     */
    private String getPreservationProject(String transactionMeta) {
        // Same key scan, for "preservationProject"; checkTransactionFile searches the result for
        // project codes.
        JSONArray jsonArray = JSON.parseArray(transactionMeta);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
            if (object.containsKey("key") && object.getString("key").equals("preservationProject")) {
                return object.getString("value");
            }
        }
        return "";
    }

    /**
     * Serializes every tip row stored for the transaction as a JSON array; if the query fails, the
     * error is toasted and the empty list serializes as "[]".
     */
    private String getTransactionTips(TransactionBean transactionBean) {
        List<FileTipsBean> list = new ArrayList<>();
        try {
            list = DBTool.query(FileTipsBean.class, FileTipsBeanDao.Properties.TransactionId.eq(transactionBean.getTransactionId()));
        } catch (YcSqlException e) {
            LogTool.error(e.getMessage(), e);
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return JSON.toJSONString(list);
    }

    /**
     * 上传回溯视频
     */
    private void uploadPractice(TransactionBean transactionBean) throws YcSqlException {
        // Fields that come from a file are taken from the first file of the transaction only, so
        // an empty list stops here with a toast.
        List<FileBean> fileByTransactionList = getPresenter().getFileByTransactionList(transactionBean);
        if (fileByTransactionList.size() <= 0) {
            Toast.makeText(getActivity(), "当前业务单没有视频文件，请检查", Toast.LENGTH_SHORT).show();
            return;
        }
        FileBean fileBean = fileByTransactionList.get(0);
        String additionalNo = getAdditionalNo(transactionBean.getTransactionMeta());
        JSONArray jsonArray = new JSONArray();
        // The additionalNo value is itself a JSON array string; when absent it becomes an empty
        // array, sent as "[]".
        if (!TextUtils.isEmpty(additionalNo)) {
            jsonArray = JSON.parseArray(additionalNo);
        }
        PracticeUploadBean practiceUploadBean = new PracticeUploadBean();
        practiceUploadBean.setInsuranceNo(transactionBean.getBusinessKey());
        practiceUploadBean.setParam(transactionBean.getTransactionMeta());
        practiceUploadBean.setUploadUserId(VCSKitManager.getInstance().getUserBean().getId());
        practiceUploadBean.setUploadTime(String.valueOf(System.currentTimeMillis()));
        practiceUploadBean.setChannelId(VCSKitManager.getInstance().getUserBean().getChannelId());
        practiceUploadBean.setOrgId(VCSKitManager.getInstance().getUserBean().getOrgId());
        practiceUploadBean.setPolicyNo(getPolicyNo(transactionBean.getTransactionMeta()));
        // isBQ "true" maps to "BQ" and anything else, null included, maps to "TB".
        practiceUploadBean.setInsuranceType("true".equals(transactionBean.getIsBQ()) ? "BQ" : "TB");
        practiceUploadBean.setAdditionalNo(jsonArray.toString());
        // recordType "1" gives "否" and any other value gives "是"; the raw recordType is sent as
        // well.
        practiceUploadBean.setIsRemoteRecording("1".equals(fileBean.getRecordType()) ? "否" : "是");
        practiceUploadBean.setAcceptCode(getAcceptCode(transactionBean.getTransactionMeta()));
        practiceUploadBean.setPreservationProject(getPreservationProject(transactionBean.getTransactionMeta()));
        practiceUploadBean.setRecordType(fileBean.getRecordType());
        practiceUploadBean.setAgentLocation(fileBean.getAgentLocation());
        practiceUploadBean.setPolicyLocation(fileBean.getPolicyLocation());
        practiceUploadBean.setInsuredLocation(fileBean.getInsuredLocation());
        practiceUploadBean.setTransactionType(fileBean.getTransactionType());
        practiceUploadBean.setTips(getTransactionTips(transactionBean));
        practiceUploadBean.setRiskMainName("");
        practiceUploadBean.setRiskName("");
        getPresenter().uploadPracticeVideo(getActivity(), transactionBean, practiceUploadBean);
    }

    /**
     * NOT_UPLOADED rows pass their info to the presenter; RECYCLE rows open the local video if the
     * presenter finds a non-empty path and toast otherwise; other statuses do nothing on tap.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            TransactionBean item = (TransactionBean) transactionAdapter.getItem(position);
            if (null == item) return;
            if (item.getUploadType() == UploadType.NOT_UPLOADED) {
                getPresenter().sendItemInfo(item);
            }
            if (item.getUploadType() == UploadType.RECYCLE) {
                try {
                    //跳转页面,查找本地视频
                    String videoPath = getPresenter().getTransactionFile(item);
                    if (videoPath.length() > 0) {
                        VideoPlayActivity.startActivity(getActivity(), videoPath);
                    } else {
                        Toast.makeText(getActivity(), "本地未找到相关视频文件", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private OnIndexEventListener indexEventListener = new OnIndexEventListener() {
        @Override
        public void uploadTransaction(TransactionBean transactionBean) {
            //判断当前业务单录制视频是否在有效期内上传，否则重录
            try {
                // The allowed days come from config; a missing or non-numeric value falls back to
                // 7.
                int daysOverdue;
                try {
                    daysOverdue = Integer.parseInt(VCSKitManager.getInstance().getConfigBean().getDaysOverdue());
                } catch (Exception e) {
                    e.printStackTrace();
                    daysOverdue = 7;
                }
                // The window starts at midnight after createTime: a record made on day D at 15:00
                // gives day D+1 at 00:00:00, and DateUtil.countDays of that string is subtracted
                // from the allowed days.
                Date date = DateUtil.addDay(transactionBean.getCreateTime(), 1);
                String dateStr = DateUtil.date2Str(date, DateUtil.FORMAT_YMD);
                String pattern = dateStr + " 00:00:00";
                Date parse = DateUtil.parse(pattern);
                String parseDateStr = DateUtil.date2Str(parse, DateUtil.FORMAT_YMDHMS);
                int between = DateUtil.countDays(parseDateStr);
                // Example: with 7 allowed days and countDays returning 7, usableDays is 0, which
                // is below 1, so the re-record dialog opens.
                int usableDays = daysOverdue - between;
                // Practice videos skip the date window and need at least one file before the
                // server check; the answer comes back in checkPracticeBusinessKeyUploadable.
                if ("1".equals(transactionBean.getIsPracticeVideo())) {
                    List<FileBean> fileByTransactionList = getPresenter().getFileByTransactionList(transactionBean);
                    if (fileByTransactionList.size() <= 0) {
                        Toast.makeText(getActivity(), "当前业务单没有视频文件，请检查", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getPresenter().checkPracticeBusinessKeyUploadable(getActivity(), transactionBean, VCSKitManager.getInstance().getUserBean().getVcsToken());
                } else {
                    if (usableDays < 1) {
                        ReRecordDialog dialog = new ReRecordDialog(getContext());
                        dialog.show();
                        dialog.setOnDialogClick(new ReRecordDialog.OnReRecordBtnClick() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                if (null == transactionBean) return;
                                // Re-recording is only sent for records still NOT_UPLOADED; other
                                // statuses just close the dialog.
                                if (transactionBean.getUploadType() == UploadType.NOT_UPLOADED) {
                                    getPresenter().sendRecordItemInfo(transactionBean);
                                }
                            }
                        });
                    } else {
                        // The presenter answers in checkTransactionFile below, which continues the
                        // upload checks.
                        getPresenter().checkTransactionFile(transactionBean);
                    }
                }
            } catch (YcSqlException e) {
                LogTool.error(e.getMessage(), e);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void deleteTransaction(TransactionBean transactionBean) {
            deleteConfirm(transactionBean);
        }

        @Override
        public void fullBackTransaction(TransactionBean transactionBean) {
            onFullBackTransaction(transactionBean);
        }

        @Override
        public void exportTransaction(TransactionBean transactionBean) {
            exportConfirm(transactionBean);
        }
    };

    /**
     * Cancel only closes the dialog; OK closes it and then runs onExportTransaction.
     */
    private void exportConfirm(TransactionBean transactionBean) {
        new BaseDialog(mContext)
                .setTitleText(R.string.string_dialog_notice_title)
                .setMessage(R.string.string_export_transaction_confirm)
                .setButton(0, R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setButton(2, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onExportTransaction(transactionBean);
                    }
                }).show();
    }

    /**
     * Builds the export metadata JSON: business meta, uploader id, wait task id, transaction id,
     * and one record per file with name, id, file type enum name and the CMS address from config.
     */
    private String createExportTransaction(TransactionBean transactionBean) throws YcSqlException {
        List<FileBean> fileByTransactionList = getPresenter().getFileByTransactionList(transactionBean);
        CmsLocationBean cmsLocationBean = VCSKitManager.getInstance().getConfigBean().getCmsLocation();
        String id = VCSKitManager.getInstance().getUserBean().getId();
        String ipAddr = cmsLocationBean.getIpAddr();
        ExportTransactionBean exportTransactionBean = new ExportTransactionBean();
        exportTransactionBean.setBusinessMeta(transactionBean.getTransactionMeta());
        exportTransactionBean.setUploader(id);
        exportTransactionBean.setWaitTaskId(transactionBean.getWaitTaskId());
        exportTransactionBean.setTransactionId(transactionBean.getTransactionId());
        List<RecordBean> transactionFiles = new ArrayList<>();
        for (int i = 0; i < fileByTransactionList.size(); i++) {
            FileBean fileBean = fileByTransactionList.get(i);
            RecordBean recordBean = new RecordBean();
            recordBean.setFileName(fileBean.getFileName());
            recordBean.setFileId(fileBean.getFileId());
            recordBean.setMediaType(fileBean.getFileType().name());
            // Every record gets the same CMS address from the current config.
            recordBean.setCmsUrl(ipAddr);
            transactionFiles.add(recordBean);
        }
        exportTransactionBean.setRecords(transactionFiles);
        return JSON.toJSONString(exportTransactionBean);
    }

    private void onExportTransaction(TransactionBean transactionBean) {
        // Declared outside the try so the catch can re-encrypt every video whose header was
        // already restored. It stays empty if the failure happens earlier.
        List<String> videoDecryptPaths = new ArrayList<>();
        try {
            // The steps are in order: a video check, the temp metadata file must exist, the JSON
            // is written to it, orgId must be set, and the zip path must be non-empty; any failed
            // step throws before a video header is touched.
            transactionAdapter.updateUI();
            boolean videoFlag = getPresenter().checkVideoFile(transactionBean);
            if (!videoFlag) {
                throw new YcException(getString(R.string.string_video_export));
            }
            File transactionFile = VideoUtils.getAttributeTemp();
            if (transactionFile == null) {
                throw new YcException(getString(R.string.string_export_failed));
            }
            if (!FileUtils.isFileExists(transactionFile)) {
                throw new YcException(getString(R.string.string_export_failed));
            }
            String businessMetaInfo = createExportTransaction(transactionBean);
            LogTool.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>businessMetaInfo:" + businessMetaInfo);
            boolean writeFlag = VideoUtils.writeTransactionFile(businessMetaInfo, transactionFile);
            if (!writeFlag) {
                throw new YcException(getString(R.string.string_export_failed));
            }
            // orgId is later passed to compressFiles as the zip password, so an empty value stops
            // the export.
            String orgId = VCSKitManager.getInstance().getUserBean().getOrgId();
            if (TextUtils.isEmpty(orgId)) {
                throw new YcException(getString(R.string.string_export_failed_contact_admin));
            }
            // The zip name is the business key, "-", a time string from DateUtil and ".zip".
            String zipFilePath = VideoUtils.getTransactionZipFile(transactionBean.getBusinessKey() + "-" + DateUtil.getTimeString() + ".zip");
            if (TextUtils.isEmpty(zipFilePath)) {
                throw new YcException(getString(R.string.string_export_failed));
            }
            List<String> fileList = new ArrayList<>();
            List<FileBean> fileByTransactionList = getPresenter().getFileByTransactionList(transactionBean);
            // The metadata file is the first entry in the zip list, followed by each file path of
            // the transaction.
            fileList.add(transactionFile.getAbsolutePath());
            for (int i = 0; i < fileByTransactionList.size(); i++) {
                FileBean fileBean = fileByTransactionList.get(i);
                if (fileBean.getFileType() == FileType.VIDEO) {
                    // Each video's header is restored in place before zipping, and every
                    // restored path is kept for re-encryption on failure.
                    videoDecryptPaths.add(replaceFileHeader(fileBean));
                }
                fileList.add(fileBean.getFilePath());
            }
            // Zipping runs on a worker thread, so its failures are handled inside compressFiles,
            // not by the catch below.
            compressFiles(fileList, new File(zipFilePath), videoDecryptPaths, orgId, transactionBean);
        } catch (Exception e) {
            // Re-encrypts the videos whose headers were already restored. A file whose restore
            // threw is not in the list, and an error while re-encrypting ends the loop and is
            // logged under the first error.
            try {
                for (String path : videoDecryptPaths) {
                    VideoUtils.fileVideoEncrypt(path);
                }
                // Only YcException messages are toasted; other exceptions are logged without
                // telling the user.
                if (e instanceof YcException) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                LogTool.error(e.getMessage(), e);
            } catch (YcException ycException) {
                LogTool.error(e.getMessage(), e);
            }
        }
    }

    /**
     * For VIDEO files it writes the stored header back into the file at its path and throws when
     * that write reports failure; for any other type it returns the path unchanged.
     */
    private String replaceFileHeader(FileBean fileBean) throws YcException {
        String path = fileBean.getFilePath();
        if (fileBean.getFileType() == FileType.VIDEO) {
            boolean isFlag = CommonUtils.replaceFileHeader(fileBean.getFilePath(), fileBean.getFileHeader());
            if (!isFlag) {
                throw new YcException(getString(R.string.string_video_export_failed));
            }
        }
        return path;
    }

    /**
     * Shows a wait dialog on the calling thread, then zips on a pool thread with the given
     * password. On success it closes the dialog and hands off to the UI thread; on failure it
     * re-encrypts the restored videos and toasts on the UI thread.
     */
    private void compressFiles(final List<String> fileList, final File zipFile, final List<String> videoDecryptPaths, final String password, final TransactionBean transactionBean) {
        showDialog(getString(R.string.string_export_wait));
        ThreadPoolUtils threadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.CachedThread, 3);
        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipUtils.compressFiles(fileList, zipFile, password);
                    closeDialog();
                    // After a successful zip the restored videos are not re-encrypted here; the
                    // record is deleted through runDeleteTransaction with EXPORT instead.
                    compressSuccess(transactionBean, zipFile);
                } catch (Exception e) {
                    closeDialog();
                    try {
                        for (String path : videoDecryptPaths) {
                            VideoUtils.fileVideoEncrypt(path);
                        }
                    } catch (YcException ycException) {
                        LogTool.error(ycException.getMessage(), ycException);
                    }
                    // Toasts must be shown from the UI thread, so the failure message is posted
                    // there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "导出失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    LogTool.error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Posted to the UI thread because the worker thread calls it; the export deletion goes through
     * the presenter, which reports back in deleteTransactionSuccess.
     */
    private void compressSuccess(final TransactionBean transactionBean, final File zipFile) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runDeleteTransaction(transactionBean, OperationType.EXPORT);
                Toast.makeText(getActivity(), getString(R.string.string_export_success, zipFile.getAbsoluteFile()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The presenter call goes first; only if it does not throw does the row leave this list, get
     * re-added through the presenter and show the success toast. A storage error is only logged.
     */
    private void onFullBackTransaction(TransactionBean transactionBean) {
        try {
            getPresenter().onFullBackTransaction(transactionBean);
            transactionAdapter.removeTransaction(transactionBean);
            getPresenter().addTransaction(transactionBean);
            Toast.makeText(getActivity(), MessageInfo.fullBackSuccess, Toast.LENGTH_SHORT).show();
        } catch (YcSqlException e) {
            LogTool.error(e.getMessage(), e);
        }
    }

    @Override
    public void checkTransactionFile(boolean flag, final TransactionBean transactionBean) {
        // Presenter callback for checkTransactionFile. baseInfoCheck gates everything; after it
        // come three exclusive branches: BQ without an accept code asks for confirmation, the
        // placeholder business key asks for a real number, and any other record goes straight to
        // the server check.
        transactionAdapter.updateUI();
        boolean checkFlag = getPresenter().baseInfoCheck(mContext, flag, transactionBean);
        if (!checkFlag) {
            return;
        }
        String vcsToken = VCSKitManager.getInstance().getUserBean().getVcsToken();
        String acceptCode = getAcceptCode(transactionBean.getTransactionMeta());
        if ("true".equals(transactionBean.getIsBQ()) && "".equals(acceptCode)) {
            String businessKey = transactionBean.getBusinessKey();
            String preservationProject = getPreservationProject(transactionBean.getTransactionMeta());
            String project = "";
            // The label follows the first code found, checked in the order RR, NS, AE; for example
            // "NS,AE" shows the NS label, and a value with none of them shows an empty label.
            if (preservationProject.contains("RR")) {
                project = "RR-续保险种转换";
            } else if (preservationProject.contains("NS")) {
                project = "NS-新增产品";
            } else if (preservationProject.contains("AE")) {
                project = "AE-投保人变更";
            }
            dialog = new BaseDialog(getActivity());
            dialog.setTitleText("提示")
                    .setMessage("请确认保单号 " + businessKey + " " + project + " 保全所有客户均已签字完毕再上传双录视频，否则将影响后续保全提交，请在视频上传成功后立即完成保全提交。")
                    .setButton(0, R.string.string_btn_cancel, R.color.color_main, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setMessageGravity(Gravity.LEFT).setButton(2, R.string.string_btn_ok, R.color.color_red, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only after the user confirms does the server check run; its answer
                            // comes back in checkBusinessKeyUploadable.
                            getPresenter().checkBusinessKeyUploadable(getActivity(), transactionBean, vcsToken);
                        }
                    }).show();
            return;
        }
        // This fixed key marks a record that still needs a real policy number, which is entered
        // twice in the popup below.
        if ("00000000000001".equals(transactionBean.getBusinessKey())) {
            //显示更新单号弹窗
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_bank_item, null);
            //更新单号输入框
            final EditText updateEt1 = (EditText) contentView.findViewById(R.id.update_et_1);
            final EditText updateEt2 = (EditText) contentView.findViewById(R.id.update_et_2);
            //确定按钮
            Button btnSure = (Button) contentView.findViewById(R.id.btn_sure);
            //取消按钮
            Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            // Full-screen popup kept in a field, so checkBankCode can close it after a successful
            // check and onDestroy can release it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            //取消按钮
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            //确定按钮
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    manager.hideSoftInputFromWindow(updateEt1.getWindowToken(), 0);
                    checkUpdateNo(updateEt1.getText().toString().trim(), updateEt2.getText().toString().trim(), transactionBean, vcsToken);
                }
            });
            // Semi-transparent dark backdrop behind the input card.
            ColorDrawable cd = new ColorDrawable(Color.parseColor("#90000000"));
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        } else {
            getPresenter().checkBusinessKeyUploadable(getActivity(), transactionBean, vcsToken);
        }
    }

    private PopupWindow popupWindow;

    /**
     * Both entries must match, be 12 characters long and start with "9": "912345678901" goes on to
     * the bank check, while "812345678901" or an 11-character value gets a toast. Two empty
     * entries match but fail the length test before substring runs.
     */
    private void checkUpdateNo(String unionNumber1, String unionNumber2, TransactionBean transactionBean, String vcsToken) {
        if (!unionNumber1.equals(unionNumber2)) {
            Toast.makeText(getActivity(), "两次输入保单号不一致，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (unionNumber1.length() == 12 && "9".equals(unionNumber1.substring(0, 1))) {
            getPresenter().checkBankCode(getActivity(), unionNumber1, transactionBean, vcsToken);
        } else {
            Toast.makeText(getActivity(), "保单号必须由9开头且12位，请检查保单号是否有误！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void checkBankCode(String code, String newBusinessKey, TransactionBean transactionBean, String vcsToken) {
        // Code "1" is the only answer that goes on; it expects the popup opened in
        // checkTransactionFile to still be set, since it dismisses it without a null check.
        if ("1".equals(code)) {
            popupWindow.dismiss();
            try {
                //更新文件表的业务类型
                List<FileBean> list = DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(transactionBean.getTransactionId()));
                for (int i = 0; i < list.size(); i++) {
                    FileBean fileBean = list.get(i);
                    // Each file row of the transaction is set to transaction type "1" and its
                    // cache entry is removed before it is written back; errors here are only
                    // printed.
                    fileBean.setTransactionType("1");
                    CacheTool.removeKey(fileBean.getFileId());
                    DBTool.insert(fileBean);
                }
                DBTool.insert(transactionBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every occurrence of the placeholder key in the meta string is replaced, so a
            // policyNo entry holding it becomes, for example, "912345678901"; the upload check
            // then goes on with the new key.
            String newTransactionMeta = transactionBean.getTransactionMeta().replace("00000000000001", newBusinessKey);
            transactionBean.setBusinessKey(newBusinessKey);
            transactionBean.setTransactionMeta(newTransactionMeta);
            transactionAdapter.updateUI();
            try {
                getPresenter().updateTransaction(transactionBean);
                getPresenter().checkBusinessKeyUploadable(getActivity(), transactionBean, vcsToken);
            } catch (Exception e) {
                LogTool.error(e.getMessage(), e);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "未查到单号，请核实，如无误请过5分钟再次上传", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a SWITCH_PAGE event with the target tab index: 1 after an upload is queued, 2 after a
     * practice upload.
     */
    private void swatchPage(int position) {
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(EventBusType.SWITCH_PAGE);
        eventBusBean.setObject(position);
        EventBus.getDefault().post(eventBusBean);
    }


    private PageBean page;

    @Override
    public void uploadedTransaction(PageBean page, List<TransactionBean> transactionBeans, OperationType type) {
        // The page is kept so pauseLoadMore can compare pageNum with its total page count.
        this.page = page;
        addTransaction(transactionBeans, type);
    }

    @Override
    public void changePracticeUI(final TransactionBean transactionBean) {
        try {
            // The status is set before updateTransaction so the stored record is RECYCLE; the row
            // leaves only the local saved and recycle tabs.
            transactionBean.setUploadType(UploadType.RECYCLE);
            getPresenter().updateTransaction(transactionBean);
            if (currentTabType == TRANSACTION_STATUS_LOCAL_SAVED || currentTabType == TRASACTION_STATUS_RECYCLE) {
                transactionAdapter.removeTransaction(transactionBean);
            }
            transactionAdapter.updateUI();
            swatchPage(2);
        } catch (YcSqlException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkPracticeBusinessKeyUploadable(boolean flag, String msg, TransactionBean transactionBean) {
        try {
            // On success the upload bean is built and sent; otherwise the server message is
            // toasted. Storage or parsing errors from uploadPractice are toasted too.
            if (flag) {
                uploadPractice(transactionBean);
            } else {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void checkBusinessKeyUploadable(boolean isFlag, String msg, TransactionBean transactionBean) {
        try {
            if (isFlag) {
                // WAITE is set before the presenter writes and before the record is queued, so the
                // stored copy and the queue both see the waiting status; tokens are read fresh
                // from the manager.
                transactionBean.setUploadType(UploadType.WAITE);
                getPresenter().addTransaction(transactionBean);
                getPresenter().updateTransaction(transactionBean);
                String vcsToken = VCSKitManager.getInstance().getUserBean().getVcsToken();
                String cmsToken = VCSKitManager.getInstance().getConfigBean().getCmsToken();
                TransactionManager.getInstance(getActivity()).addUploadTransaction(transactionBean, vcsToken, cmsToken);
                // The record leaves the local saved and recycle tabs, then the view switches to
                // the uploading tab, index 1.
                if (currentTabType == TRANSACTION_STATUS_LOCAL_SAVED || currentTabType == TRASACTION_STATUS_RECYCLE) {
                    transactionAdapter.removeTransaction(transactionBean);
                }
                transactionAdapter.updateUI();
                swatchPage(1);
            } else {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteConfirm(final TransactionBean transactionBean) {
        new BaseDialog(mContext)
                .setTitleText(R.string.string_dialog_notice_title)
                .setMessage(R.string.string_delete_transaction_delete)
                .setButton(0, R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setButton(2, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        runDeleteTransaction(transactionBean, OperationType.DELETE);
                    }
                }).show();
    }

    /**
     * The presenter deletes and reports back in deleteTransactionSuccess; a storage error gives a
     * retry toast and leaves the row in place.
     */
    private void runDeleteTransaction(TransactionBean transactionBean, OperationType operationType) {
        try {
            getPresenter().deleteTransaction(transactionBean, operationType);
        } catch (YcSqlException e) {
            Toast.makeText(getActivity(), "删除失败，请重试", Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
            e.printStackTrace();
        }
    }

    @Override
    public void deleteTransactionSuccess(TransactionBean transactionBean, OperationType operationType) {
        // Operation types with empty success text delete silently.
        if (!TextUtils.isEmpty(operationType.getSuccess())) {
            Toast.makeText(getActivity(), operationType.getSuccess(), Toast.LENGTH_SHORT).show();
        }
        // The row is removed from the adapter's data by equals, then the list and the empty view
        // are refreshed.
        transactionAdapter.getData().remove(transactionBean);
        transactionAdapter.updateUI();
        emptyView();
    }

    /**
     * Handed to the adapter, which calls it so the empty view can follow changes made inside the
     * adapter.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void call() {
            emptyView();
        }
    };

    /**
     * Nothing loads unless the manager's user status check passes; only the three local tabs load,
     * and the result returns through localTransaction.
     */
    public void loadTransactionData() throws YcSqlException {
        if (!VCSKitManager.getInstance().isCheckUserStatus()) {
            return;
        }
        // The account of the current user and the tab's status list select the stored records.
        String codeNo = VCSKitManager.getInstance().getUserBean().getAccount();
        switch (currentTabType) {
            case TRANSACTION_STATUS_LOCAL_SAVED:
            case TRANSACTION_STATUS_UPLOADING:
            case TRASACTION_STATUS_RECYCLE:
                //加载本地数据
                getPresenter().loadTransactionData(codeNo, currentTabType.getList());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a page request from pageNum and pageSize with the current token; the presenter
     * answers in uploadedTransaction, passing type on to addTransaction.
     */
    private void getUploadedTransaction(OperationType type) {
        String token = VCSKitManager.getInstance().getUserBean().getVcsToken();
        SearchBean searchBean = new SearchBean();
        PageBean page = new PageBean();
        page.setCurrent(pageNum);
        page.setPageSize(pageSize);
        searchBean.setPage(page);
        getPresenter().uploadedTransaction(getActivity(), searchBean, token, type);
    }

    @Override
    public void localTransaction(List<TransactionBean> transactionBeans) {
        // ONREFRESH makes addTransaction replace the list instead of appending.
        addTransaction(transactionBeans, OperationType.ONREFRESH);
    }

    /**
     * Replaces the list content (or appends to it on load-more) with the input filtered by
     * isPracticeVideo, then sorts it with
     * TransactionDateCompare; this matches the "倒序" label set just before.
     */
    private void addTransaction(List<TransactionBean> transactionBeans, OperationType type) {
        if (type != OperationType.ONLOADERMORE) {
            transactionList.clear();
        }
        for (int i = 0; i < transactionBeans.size(); i++) {
            // Example: with isPracticeVideo "0", records flagged null, "0" and "1" give a list of
            // the first two; with "1" only the third is kept.
            if ("0".equals(isPracticeVideo) && (null == transactionBeans.get(i).getIsPracticeVideo() || "0".equals(transactionBeans.get(i).getIsPracticeVideo()))) {
                transactionList.add(transactionBeans.get(i));
            }
            if ("1".equals(isPracticeVideo) && "1".equals(transactionBeans.get(i).getIsPracticeVideo())) {
                transactionList.add(transactionBeans.get(i));
            }
        }
        //更新页面
        if (listSort.getVisibility() == View.VISIBLE) {
            listSort.setText("倒序\n(" + transactionList.size() + ")");
        }
        Collections.sort(transactionList, new TransactionDateCompare());
        transactionAdapter.updateUI();
        emptyView();
    }

    /**
     * Each view is null-checked, because the adapter callback or a presenter answer can arrive
     * while the views are not bound.
     */
    private void emptyView() {
        if (mRecyclerView != null)
            mRecyclerView.setVisibility(transactionList.size() > 0 ? View.VISIBLE : View.GONE);
        if (tvEmpty != null) {
            tvEmpty.setVisibility(transactionList.size() > 0 ? View.GONE : View.VISIBLE);
            // The empty hint text comes from the current tab, even when the list has rows and the
            // hint is hidden.
            tvEmpty.setText(currentTabType.getNoDataHint());
        }
    }

    @Override
    public void initContentView(View view) {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        listSort = (TextView) view.findViewById(R.id.list_sort);
        tvMessageInfo = (TextView) view.findViewById(R.id.tvMessageInfo);
        tvLoadMore = (TextView) view.findViewById(R.id.tvLoadMore);
        // Both swipe gestures go to this fragment's onRefresh and onLoadMore.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        listSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the toggle state: a label with "倒" switches to "正序" and the
                // other comparator, and any other label switches back to "倒序" and
                // TransactionDateCompare; both show the current count.
                if (listSort.getText().toString().contains("倒")) {
                    listSort.setText("正序\n" + "(" + transactionList.size() + ")");
                    Collections.sort(transactionList, new Comparator<TransactionBean>() {
                        @Override
                        public int compare(TransactionBean o1, TransactionBean o2) {
                            return -1;
                        }
                    });
                    transactionAdapter.updateUI();
                    emptyView();
                } else {
                    listSort.setText("倒序\n" + "(" + transactionList.size() + ")");
                    Collections.sort(transactionList, new TransactionDateCompare());
                    transactionAdapter.updateUI();
                    emptyView();
                }
            }
        });
    }

    @Override
    public ListPagePresenter createPresenter() {
        return new ListPagePresenter(mContext);
    }

    @Override
    public void onLoadMore() {
        // Both gesture handlers stop the spinner and then do paging work in the methods below.
        pauseLoadMore();
    }

    @Override
    public void onRefresh() {
        pauseRefresh();
    }


    /**
     * Does nothing until a page has been received. When pageNum equals the total, it shows the end
     * text; otherwise it fetches the next page to append. For example, with a total of 3 and
     * pageNum 2, page 3 is requested, and the next call stops.
     */
    private void pauseLoadMore() {
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (page == null) {
            return;
        }
        if (pageNum == page.getPageTotal()) {
            tvLoadMore.setText("已加载完");
            return;
        }
        pageNum += 1;
        getUploadedTransaction(OperationType.ONLOADERMORE);
    }

    /**
     * Resets to the first page and requests it with ONREFRESH, so addTransaction clears the list
     * before adding the results.
     */
    private void pauseRefresh() {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        pageNum = 1;
        getUploadedTransaction(OperationType.ONREFRESH);
    }

    /**
     * Both windows are dismissed and released before the superclass teardown, so neither stays on
     * screen after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestFailed(String message) {

    }

    @Override
    public void onRequestSuccess(String message) {

    }
}
