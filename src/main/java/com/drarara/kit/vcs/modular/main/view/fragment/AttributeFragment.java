/*
 * Runs one step of a transaction-recording workflow. Based on global config and the current
 * transaction, it picks a contract, preservation or bank H5 page and loads it into a JsBridge web
 * view. Each time the fragment becomes visible, it pushes the token, user and transaction data
 * into that page. The next button asks the page for its filled-in data, which is parsed into the
 * shared transactionBean. That data is then either checked for rejection or saved through the
 * presenter. Depending on the isTube config, it may then pass through a sales-card confirmation
 * and upload flow before an EventBus NEXT_COLLECTION event moves the workflow on. Presenter
 * results come back through the overridden AttributeView methods, so values that showCard stores
 * in fields are what showCardBack later writes to disk.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.Base64;
import com.belsatra.repository.utils.EncodeUtils;
import com.belsatra.repository.utils.NetworkUtils;
import com.belsatra.repository.utils.ViewUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.belsatra.repository.widget.CardDialog;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.type.DataState;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.AppJumpBean;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.bean.WaitDealsBean;
import com.drarara.kit.vcs.bean.WebResultBean;
import com.drarara.kit.vcs.listener.PermissionListener;
import com.drarara.kit.vcs.manager.PermissionManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseMvpFragment;
import com.drarara.kit.vcs.modular.main.presenter.AttributePresenter;
import com.drarara.kit.vcs.modular.main.view.AttributeView;
import com.drarara.kit.vcs.modular.main.view.activity.ScanActivity;
import com.drarara.kit.vcs.type.BusinessType;
import com.drarara.kit.vcs.type.ModelType;
import com.drarara.kit.vcs.utils.API;
import com.drarara.kit.vcs.utils.BridgeWebViewUtils;
import com.drarara.kit.vcs.utils.MessageInfo;
import com.drarara.kit.vcs.utils.PublicConstant;
import com.drarara.kit.vcs.utils.VideoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Results of asynchronous presenter requests arrive through the AttributeView overrides below. The
 * fragment keeps the transaction, mode and card data in fields between those calls.
 */
public class AttributeFragment extends BaseMvpFragment<AttributeView, AttributePresenter> implements AttributeView{

    private static final String TAG = "AttributeFragment";

    /**
     * Created lazily and reused by later showCard calls. It cannot be cancelled with back or
     * outside taps, and onDestroy dismisses it.
     */
    private CardDialog cardDialog;
    /**
     * Base64 image strings from the most recent showCard. showCardBack decodes them into the
     * matching *Path files when the user confirms.
     */
    private String idCardFrontData;
    private String idCardBackData;
    private String acquisitionCardData;
    private String acquisitionCardSecondData;

    /**
     * Local image files under VideoUtils.getCardDir(). The file names must stay in step with the
     * ones onDeleteCardSuccess deletes.
     */
    private String idCardFrontPath;
    private String idCardBackPath;
    private String acquisitionCardPath;
    private String acquisitionCardSecondPath;

    /**
     * Filled by getUserCardState, which also copies the value onto the global user bean.
     */
    private String agentIdCard;

    /**
     * Card types whose server-side delete has already failed once. Presence in this set makes the
     * next failure for that type give up instead of retrying.
     */
    private final Set<String> deleteCardRetryTypes = new HashSet<>();

    /**
     * Non-cancelable dialog used only when all three main card images come back empty. It is
     * created once and reused.
     */
    private BaseDialog dialog;

    private BridgeWebView mBridgeWebView;
    private Button mTransactionNextBtn;
    private TextView tvMessageInfo;
    private RelativeLayout mWebViewLL;
    private TextView tvNetWorkError;
    private LinearLayout mChooseLayout;
    private Button mContractBtn;
    private Button mPreservationBtn;

    /**
     * Null until updateTransaction, recordTransaction or createTransaction sets it. While it is
     * null, onHiddenChanged sends nothing to the page. parseToBusinessInfo writes the page's
     * submitted data into it.
     */
    private TransactionBean transactionBean;
    private WaitDealsBean waitDealsBean;
    /**
     * Null until one of the transaction setters runs. judgeOrg and parseToBusinessInfo only test
     * it against NEW, so null behaves like any non-NEW mode.
     */
    private ModelType modelType;

    /**
     * Callback from the page's latest webCallOcr request, overwritten on each request.
     * scanOnActivityResult answers it with the scan result.
     */
    private CallBackFunction qrCallBackFunction;

    /**
     * Set to true by initPreservationWebView, and nothing here sets it back. While true, the next
     * button shows a warning first, and the saved transaction is marked isBQ "true".
     */
    private boolean isBQTransaction = false;

    /**
     * Attaches an empty Bundle so the fragment has an arguments object from the start.
     */
    public static AttributeFragment newInstance() {
        AttributeFragment fragment=new AttributeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_business_attribute_vcs_kit_drarara;
    }

    @Override
    public void initContentView(View view) {
        // judgeOrg reads transactionBean and modelType, so the page choice reflects only values
        // set before the view is created. Later changes take effect when the user taps a chooser
        // button or the fragment is shown again.
        mBridgeWebView = view.findViewById(R.id.mBridgeWebView);
        mTransactionNextBtn = view.findViewById(R.id.mTransactionNextBtn);
        tvMessageInfo = view.findViewById(R.id.tvMessageInfo);
        mWebViewLL = view.findViewById(R.id.mWebViewLL);
        tvNetWorkError = view.findViewById(R.id.tvNetWorkError);
        tvMessageInfo.setText(getString(R.string.string_message_info,MessageInfo.webLoadInfo));

        mChooseLayout = view.findViewById(R.id.mChooseLayout);
        mContractBtn = view.findViewById(R.id.mContractBtn);
        mPreservationBtn = view.findViewById(R.id.mPreservationBtn);

        // Routes taps on all three buttons to this fragment's onClick.
        ViewUtils.viewClick(this,mTransactionNextBtn,mContractBtn,mPreservationBtn);

        judgeOrg();
        // The first showing fires no onHiddenChanged (BusinessFragment adds, hides and shows this
        // page in one transaction), so the page gets the token, user and meta here that time.
        onHiddenChanged(isHidden());

        showUserInfoDialog();
    }

    /**
     * Asks the user to confirm the logged-in name and account. Nothing is shown when no user is
     * loaded.
     */
    private void showUserInfoDialog() {
        if (VCSKitManager.getInstance().getUserBean() == null){
            return;
        }
        BaseDialog userInfoDialog = new BaseDialog(getActivity());
        userInfoDialog.setTitleText("提示")
                .setMessage(VCSKitManager.getInstance().getUserBean().getUserName() +
                        " ，当前登录的账号是" + VCSKitManager.getInstance().getUserBean().getAccount() + "，请确认。")
                .setButton(0, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userInfoDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Decides which page to load, or whether to show the chooser. An app jump or isBankAccount "1"
     * decides first; otherwise isBq "1" turns on preservation handling. Example: no app jump,
     * isBankAccount "0", isBq "1", mode NEW and an empty transaction meta leaves the chooser
     * visible with no page loaded until a button is tapped.
     */
    private void judgeOrg() {
        if (VCSKitManager.getInstance().getAppJumpBean() != null){
            mChooseLayout.setVisibility(View.GONE);
            if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsBankAccount())){
                initBankWebView();
            }else {
                initContractWebView();
            }
        }else {
            if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsBankAccount())){
                mChooseLayout.setVisibility(View.GONE);
                initBankWebView();
            }else {
                if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsBq())){
                    if (modelType == ModelType.NEW){//新建
                        // judgeInsuranceTypeEquealBQ dereferences transactionBean, so both
                        // branches that call it first make sure the bean is present.
                        if (transactionBean != null && !TextUtils.isEmpty(transactionBean.getTransactionMeta())){
                            mChooseLayout.setVisibility(View.GONE);
                            if (judgeInsuranceTypeEquealBQ()){
                                initPreservationWebView();
                            }else {
                                initContractWebView();
                            }
                        }else {//等待页面点击加载
                            mChooseLayout.setVisibility(View.VISIBLE);
                        }
                    }else {//编辑和并单
                        mChooseLayout.setVisibility(View.GONE);
                        if (transactionBean == null){
                            initContractWebView();
                        }else {
                            if (judgeInsuranceTypeEquealBQ()){
                                initPreservationWebView();
                            }else {
                                initContractWebView();
                            }
                        }
                    }
                }else {
                    mChooseLayout.setVisibility(View.GONE);
                    initContractWebView();
                }
            }
        }
    }

    /**
     * Shows the web container only when a network is available, and otherwise shows the error text
     * in its place.
     */
    private void byNetworkToView() {
        boolean isNetWork = NetworkUtils.isNetWork(getContext());
        if (isNetWork){
            tvNetWorkError.setVisibility(View.GONE);
            mWebViewLL.setVisibility(View.VISIBLE);
        }else {
            mWebViewLL.setVisibility(View.GONE);
            tvNetWorkError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every page loader first loads its URL into the same web view, then registers the scan
     * handler on it.
     */
    private void initContractWebView(){
        BridgeWebViewUtils.initWebView(mBridgeWebView,API.getInstance().getContactUrl());
        getTransaction();
    }

    private void initPreservationWebView(){
        // Set before the page loads, so that a later submit from this page goes through the
        // preservation warning and is saved with isBQ "true".
        isBQTransaction = true;
        BridgeWebViewUtils.initWebView(mBridgeWebView,API.getInstance().getPreservationUrl());
        getTransaction();
    }

    private void initBankWebView() {
        BridgeWebViewUtils.initWebView(mBridgeWebView,API.getInstance().getBankUrl());
        getTransaction();
    }

    /**
     * Only SCAN_QR events are handled, and their payload is converted to a string and handed to
     * the page. Null events and events without a type are ignored.
     */
    @Override
    public void onEventMainThread(EventBusBean event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }
        EventBusType type = event.getEventBusType();
        if (type == null) {
            return;
        }
        switch (type) {
            case SCAN_QR:
                String backData = String.valueOf(event.getObject());
                scanOnActivityResult(backData);
                break;
            default:
                break;
        }
    }

    /**
     * Only delegates to the superclass. The scan result reaches this fragment through the SCAN_QR
     * EventBus event, not through this callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A result starting with '{' goes to the page unchanged. Any other result loses its first
     * character: for example, "Xabc" becomes "abc". An empty result is dropped, which leaves the
     * page's callback unanswered.
     */
    private void scanOnActivityResult(String backData) {
        if (TextUtils.isEmpty(backData)) {
            return;
        }
        if (backData.charAt(0)=='{'){
            qrCallBackFunction.onCallBack(backData);
        }else {
            String result = backData.substring(1, backData.length());
            qrCallBackFunction.onCallBack(result);
        }
    }

    /**
     * Registers the webCallOcr handler. It stores the page's callback so the asynchronous scan
     * result can be delivered to it later.
     */
    private void getTransaction() {
        //h5调取扫描二维码获取投保单号
        mBridgeWebView.registerHandler("webCallOcr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                qrCallBackFunction = function;
                startScan();
            }
        });
    }

    /**
     * Opens the scanner only after the permission check succeeds. On failure nothing happens, so
     * the stored page callback gets no reply.
     */
    private void startScan() {
        PermissionManager permissionManager = new PermissionManager();
        permissionManager.checkPermission(getActivity(), new PermissionListener() {
            @Override
            public void onSucceed() {
                ScanActivity.startActivity(getActivity(), PublicConstant.SCAN_QR_REQUEST_CODE);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * @param data         交易信息
     * @param withdrawTask 是否是并单
     */
    private void loadTransaction(String data, boolean withdrawTask) {
        // Calls go to the page in a fixed order: token, then user info, then either app-jump data
        // or transaction info. Any exception here, for example from a missing user bean, ends in a
        // toast.
        try {
            // The token is URL-encoded before it is handed to the page.
            String newToken = EncodeUtils.urlEncode(VCSKitManager.getInstance().getUserBean().getVcsToken());
            mBridgeWebView.callHandler("initTransactionToken", newToken, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });

            String userBeanJSON = JSON.toJSONString(VCSKitManager.getInstance().getUserBean());

            mBridgeWebView.callHandler("initUserInfo", userBeanJSON, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });

            // App-jump data takes priority over the stored transaction. The jump bean is cleared
            // after one use, so later showings fall through to the normal transaction path.
            AppJumpBean appJumpBean = VCSKitManager.getInstance().getAppJumpBean();
            if (appJumpBean != null){
                Log.d(TAG, "loadTransaction: "+appJumpBean.getNewTransaction());
                mBridgeWebView.callHandler("initWebCallOcrInfo", appJumpBean.getNewTransaction(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
                VCSKitManager.getInstance().setAppJumpBean(null);
                return;
            }

            // When data is not null, an entry is appended with key rejectTransaction, value
            // withdrawTask, and empty type and visible. Example: a one-entry meta array with
            // withdrawTask true reaches the page as two entries. Only the local copy changes, not
            // transactionBean's meta. Null data is passed on as is.
            if (data != null) {
                Map<String, Object> rejectTransactionMap = new HashMap<>();
                rejectTransactionMap.put("key", "rejectTransaction");
                rejectTransactionMap.put("value", withdrawTask);
                rejectTransactionMap.put("type", "");
                rejectTransactionMap.put("visible", "");
                JSONArray jsonArray = JSON.parseArray(data);
                jsonArray.add(rejectTransactionMap);
                data = jsonArray.toJSONString();
            }

            mBridgeWebView.callHandler("initTransactionInfo", data, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reply comes back asynchronously from the page. The flag ("TB" or "BQ") is carried
     * unchanged through parsing, the reject check, nextRecord and the card presenter calls.
     */
    private void submitTransactionInfo(String userInfo,String flag) {
        mBridgeWebView.callHandler("submitTransactionInfo", userInfo, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                parseTransactionInfo(data,flag);
            }
        });
    }

    /**
     * Stops silently when the reply is empty, has no code key, or has the code "error". Otherwise
     * the result part is serialized back to a JSON string. Parse failures end in a toast and a log
     * entry.
     */
    private void parseTransactionInfo(String data,String flag) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject dataJSON = JSON.parseObject(data);
            if (!dataJSON.containsKey("code")) {
                return;
            }
            String code = dataJSON.getString("code");
            if (code.equals("error")) {
                return;
            }
            WebResultBean webResultBean = JSON.parseObject(data, WebResultBean.class);
            String info = webResultBean.getResult().toJSONString();
            parseToBusinessInfo(info,flag);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Keeps the caller's object itself, so later field updates change that same instance. It also
     * forces EDIT mode.
     */
    public void updateTransaction(TransactionBean transactionBean) {
        modelType = ModelType.EDIT;
        this.transactionBean = transactionBean;
    }

    /**
     * Builds a fresh bean with a new UUID, the current time as both create and update time, and
     * NOT_UPLOADED status. It copies only the data state, user name, business key and meta from
     * the parameter, so fields such as waitTaskId are not carried over.
     */
    public void recordTransaction(TransactionBean transactionBeanParam) {
        modelType = ModelType.EDIT;
        Date date = new Date();
        transactionBean = new TransactionBean();
        transactionBean.setTransactionId(VideoUtils.getUUID());
        transactionBean.setCreateTime(date);
        transactionBean.setUpdateTime(date);
        transactionBean.setDataState(transactionBeanParam.getDataState());
        transactionBean.setUserName(transactionBeanParam.getUserName());
        transactionBean.setBusinessKey(transactionBeanParam.getBusinessKey());
        transactionBean.setTransactionMeta(transactionBeanParam.getTransactionMeta());
        transactionBean.setUploadType(UploadType.NOT_UPLOADED);
    }

    /**
     * Mode and wait-deal bean are stored even when the user check fails. In that case the early
     * return leaves any previous transactionBean in place.
     */
    public void createTransaction(ModelType type, WaitDealsBean bean, String isPracticeVideo) {
        this.modelType = type;
        waitDealsBean = bean;
        //非登录状态不创建交易信息
        if (!VCSKitManager.getInstance().isCheckUserStatus()) {
            return;
        }
        UserBean userBean = VCSKitManager.getInstance().getUserBean();
        Date date = new Date();
        transactionBean = new TransactionBean();
        transactionBean.setUserName(userBean.getAccount());
        transactionBean.setTransactionId(VideoUtils.getUUID());
        transactionBean.setCreateTime(date);
        transactionBean.setUpdateTime(date);
        transactionBean.setDataState(DataState.VISIBLE);
        transactionBean.setUploadType(UploadType.NOT_UPLOADED);
        // With no wait-deal bean, the new transaction has only its id, times, account, state and
        // upload status. Its meta stays empty, which in NEW mode makes judgeOrg show the chooser.
        if (bean == null) {
            return;
        }
        transactionBean.setWaitTaskId(bean.getId());
        // The wait task's parameters become the meta. The waitTaskId set just above makes
        // onHiddenChanged send rejectTransaction true to the page, provided the id is non-empty.
        transactionBean.setTransactionMeta(bean.getTransaction().getParam());
        transactionBean.setBusinessKey(bean.getInsuranceNo());
        transactionBean.setOriginTransactionId(bean.getOriginTransactionId());
        transactionBean.setIsPracticeVideo(isPracticeVideo);
    }

    /**
     * Runs on every transition to visible and resends the data each time. Transitions to hidden do
     * nothing more than the superclass.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged() called with: hidden = [" + hidden + "]");
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        if (transactionBean != null) {
            // withdrawTask is true exactly when the transaction carries a non-empty waitTaskId.
            loadTransaction(transactionBean.getTransactionMeta(), !TextUtils.isEmpty(transactionBean.getWaitTaskId()));
        }
    }

    /**
     * Returns true only when the first array entry with key insuranceType has the value "BQ". It
     * returns false when there is no such entry or when parsing yields null. Each element is
     * re-parsed from its string form.
     */
    private boolean judgeInsuranceTypeEquealBQ(){
        String insuranceType = null;
        //使用fastjson解析
        JSONArray dataJSON = JSON.parseArray(transactionBean.getTransactionMeta());
        if (dataJSON != null) {
            for (int i = 0; i < dataJSON.size(); i++) {
                JSONObject object = JSON.parseObject(dataJSON.get(i).toString());
                if (object.containsKey("key") && object.getString("key").equals("insuranceType")) {
                    insuranceType = object.getString("value");
                    break;
                }
            }
        }
        if ("BQ".equals(insuranceType)){
            return true;
        }
        return false;
    }

    //扫描到的数据获取投保单号
    private String getInsuranceNo(String data) {
        //使用fastjson解析
        JSONArray dataJSON = JSON.parseArray(data);
        // Returns the value of the first entry whose key is insuranceNo, or "" when none matches.
        // Unlike judgeInsuranceTypeEquealBQ, it does not check whether parsing produced null.
        for (int i = 0; i < dataJSON.size(); i++) {
            JSONObject object = JSON.parseObject(dataJSON.get(i).toString());
            if (object.containsKey("key") && object.getString("key").equals("insuranceNo")) {
                return object.getString("value");
            }
        }
        return "";
    }

    //获取二维码扫描到的数据是否是驳回单
    private String getRejectTransaction(String data) {
        JSONArray dataJSON = JSON.parseArray(data);
        // The value is read as a string, so a boolean true from loadTransaction comes back as
        // "true". It returns "" when no entry matches.
        for (int i = 0; i < dataJSON.size(); i++) {
            JSONObject object = JSON.parseObject(dataJSON.get(i).toString());
            if (object.containsKey("key") && object.getString("key").equals("rejectTransaction")) {
                return object.getString("value");
            }
        }
        return "";
    }

    /**
     * Stores the page's submitted array as the meta, and derives the business key and reject flag
     * from it. Example: NEW mode with no wait task sends the business key to the server reject
     * check, which continues in checkPrtNoIsReject. Any other combination saves locally and goes
     * straight to nextRecord.
     */
    private void parseToBusinessInfo(String data,String flag) {
        try {
            transactionBean.setBusinessKey(getInsuranceNo(data));
            transactionBean.setTransactionMeta(data);
            transactionBean.setRejectTransaction(getRejectTransaction(data));
            if (isBQTransaction){
                transactionBean.setIsBQ("true");
            }else {
                transactionBean.setIsBQ("false");
            }

            // A bean that already has a create time only gets its update time refreshed. One
            // without a create time gets a create time instead.
            try {
                if (transactionBean.getCreateTime() != null) {
                    transactionBean.setUpdateTime(new Date());
                } else {
                    transactionBean.setCreateTime(new Date());
                }
            } catch (Exception e) {
                transactionBean.setCreateTime(new Date());
            }
            // waitDealsBean is the one from the last createTransaction call. It overrides any wait
            // task id already on the bean.
            if (waitDealsBean != null) {
                transactionBean.setWaitTaskId(waitDealsBean.getId());
            }
            if (modelType == ModelType.NEW && transactionBean.getWaitTaskId() == null) {
                getPresenter().checkPrtNoIsReject(getActivity(), transactionBean.getBusinessKey(),flag);
            } else {
                getPresenter().saveTransaction(transactionBean);
                nextRecord(flag);
            }
        } catch (YcSqlException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.mTransactionNextBtn) {
            if (isBQTransaction){ //保全单需要先进行弹框提示
                showBQSubmitTransactionWarnDialog();
            }else {
                // Non-preservation pages submit straight away with the flag "TB".
                submitTransactionInfo("", "TB");
            }
        } else if (id == R.id.mContractBtn) {
            // Chooser buttons load the matching page and then hide the chooser. The preservation
            // choice also shows a warning.
            initContractWebView();
            mChooseLayout.setVisibility(View.GONE);
        } else if (id == R.id.mPreservationBtn) {
            initPreservationWebView();
            mChooseLayout.setVisibility(View.GONE);
            showBQPageLoadWarnDialog();
        }
    }

    /**
     * Only the confirm button submits, using the flag "BQ". Cancel just closes the dialog, leaving
     * the page as it is.
     */
    private void showBQSubmitTransactionWarnDialog() {
        BaseDialog pageLoadBQDialog = new BaseDialog(getActivity());
        pageLoadBQDialog.setTitleText("提示")
                .setMessageAndColor(R.string.dialog_bq_submit_transaction_warn_message,Color.RED)
                .setMessageSizeAndBold(18)
                .setButton(0, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pageLoadBQDialog.dismiss();
                    }
                })
                .setButton(1, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitTransactionInfo("", "BQ");
                        pageLoadBQDialog.dismiss();
                    }
                })
                .show();

    }

    private void showBQPageLoadWarnDialog() {
        BaseDialog pageLoadBQDialog = new BaseDialog(getActivity());
        pageLoadBQDialog.setTitleText("提示")
                .setMessageAndColor(R.string.dialog_bq_pageload_warn_message,Color.RED)
                .setMessageSizeAndBold(18)
                .setButton(0, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pageLoadBQDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * With isTube "1", the card state for the current account is fetched first, and the flow
     * continues in getUserCardState. Any other value moves on directly.
     */
    private void nextRecord(String flag) {
        if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsTube())){
            String userName = VCSKitManager.getInstance().getUserBean().getAccount();
            getPresenter().getUserCardState(getActivity(),userName,flag);
        }else {
            goToNextPage();
        }
    }

    @Override
    public void checkPrtNoIsReject(String backData, String flag) {
        if ("false".equals(backData)) {
            try {
                getPresenter().saveTransaction(transactionBean);
                nextRecord(flag);
            } catch (YcSqlException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                LogTool.error(e.getMessage(), e);
            }
        } else {
            Toast.makeText(getActivity(), "此单为驳回单，无法继续下一步，请到“我的业务单”中进行整改录制", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public AttributePresenter createPresenter() {
        // mContext is supplied by the base fragment.
        return new AttributePresenter(mContext);
    }

    @Override
    public void onRequestSuccess(String info) {

    }

    @Override
    public void onRequestFailed(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getUserCardState(String type, String flag, String agentIdCard) {
        // Stored before branching, so the agent id card is set on the user bean even when no card
        // info is fetched.
        this.agentIdCard = agentIdCard;
        VCSKitManager.getInstance().getUserBean().setAgentIdCard(agentIdCard);

        // Only "Y" fetches the card images, which arrive in showCard. Any other state skips the
        // card flow.
        if ("Y".equals(type)) {
            String account = VCSKitManager.getInstance().getUserBean().getAccount();
            getPresenter().getUserCardInfo(getActivity(), account,flag);
        } else {
            goToNextPage();
        }
    }

    @Override//单证为空，弹框，不可点击取消
    public void showCard(String billNo, final String idCardFront, final String idCardBack, final String acquisitionCard, String acquisitionCardSecondData,String flag) {
        String info = VCSKitManager.getInstance().getUserBean().getUserName() +
                " ，当前登录的账号是" + VCSKitManager.getInstance().getUserBean().getAccount() + "，请确认。";
        // Kept in fields so that showCardBack, which arrives after the presenter's upload call,
        // can write these exact images to disk.
        this.idCardFrontData = idCardFront;
        this.idCardBackData = idCardBack;
        this.acquisitionCardData = acquisitionCard;
        this.acquisitionCardSecondData = acquisitionCardSecondData;

        idCardFrontPath = VideoUtils.getCardDir() + "idcard_up.jpg";
        idCardBackPath = VideoUtils.getCardDir() + "idcard_down.jpg";
        acquisitionCardPath = VideoUtils.getCardDir() + "workcard.jpg";
        acquisitionCardSecondPath = VideoUtils.getCardDir() + "acquisitionCardSecond.jpg";

        // Only the two ID card sides and the first acquisition card are tested here. A set second
        // acquisition card alone still leads to the card dialog.
        if (TextUtils.isEmpty(idCardFront) && TextUtils.isEmpty(idCardBack) && TextUtils.isEmpty(acquisitionCard)) {
            if (dialog == null) {
                dialog = new BaseDialog(getActivity(), false);
            }
            String user = VCSKitManager.getInstance().getUserBean().getUserName() +
                    " ，当前登录的账号是" + VCSKitManager.getInstance().getUserBean().getAccount() + "。";
            dialog.setTitleText("提示")
                    .setMessage(user + "\n" + "销售人员证件获取失败，失败原因：格式不正确或不存在,需为jpg或png格式。现暂时调用本地证件支持您完成本次录制（如本地未上传证件，请您手动展示证件并交客户核对），完成后，请尽快通过电子资料管理系统补充或完善您的证件资料。")
                    .setMessageSizeAndBold(16)
                    .setButton(0, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AttributeFragment.this.dialog.dismiss();
                            // This path reports with the arguments "1" and "0", cancel in the card
                            // dialog uses "1" and "1", and confirm uses "0" and "1". The
                            // presenter's reply then reaches showCardBack.
                            getPresenter().uploadCardChangeInfo(getActivity(), billNo, "销售人员证件获取失败，失败原因：格式不正确或不存在;",
                                    VCSKitManager.getInstance().getUserBean().getAccount(), "1",flag,transactionBean.getBusinessKey(),"0");
                        }
                    })
                    .show();
        } else {
            if (cardDialog == null) {
                cardDialog = new CardDialog(getActivity(), false);
            }

            cardDialog.setTitleText("提示")
                    .setMessage(info)
                    .setContent("请确认是否为本人真实有效的证件信息！")
                    .setIdCardFront(idCardFront)
                    .setIdCardBack(idCardBack)
                    .setWorkCard(acquisitionCard, VCSKitManager.getInstance().getConfigBean().getCtfShowType())
                    .setBusinessCard(acquisitionCardSecondData)
                    .setButton(0, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons act only after the card content has been scrolled to
                            // the end. Otherwise a toast is shown and the dialog stays open.
                            if (cardDialog.isScrollToEnd()) {
                                cardDialog.dismiss();
                                String text = "销售人员手动否认证件信息;";
                                // Example: with an empty front side, ctfShowType "1" and an empty
                                // acquisition card, the text becomes the denial note followed by
                                // the front-side note and the practice-certificate note.
                                if (TextUtils.isEmpty(idCardFront)) {
                                    text += "身份证人像面图片为空;";
                                }
                                if (TextUtils.isEmpty(idCardBack)) {
                                    text += "身份证国徽面图片为空;";
                                }
                                if ("1".equals(VCSKitManager.getInstance().getConfigBean().getCtfShowType()) && TextUtils.isEmpty(acquisitionCard)) {
                                    text += "执业证为空;";
                                }
                                getPresenter().uploadCardChangeInfo(getActivity(), billNo, text,
                                        VCSKitManager.getInstance().getUserBean().getAccount(), "1",flag,transactionBean.getBusinessKey(),"1");
                            } else {
                                Toast.makeText(getActivity(), "请先将证件资料滑动到底部后在继续操作！", Toast.LENGTH_SHORT).show();
                            }

                        }
                    })
                    .setButton(1, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (cardDialog.isScrollToEnd()) {
                                // Confirming opens a second non-cancelable dialog. Cancelling it
                                // returns to the card dialog, which is still open. Only its
                                // confirm closes both dialogs and reports.
                                BaseDialog pageLoadBQDialog = new BaseDialog(getActivity(),false);
                                pageLoadBQDialog.setTitleText("提示")
                                        .setMessage("确认无误后，将使用电子资料管理系统中证件资料完成投屏。")
                                        .setMessageSizeAndBold(18)
                                        .setButton(0, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                pageLoadBQDialog.dismiss();
                                            }
                                        })
                                        .setButton(1, "确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                pageLoadBQDialog.dismiss();
                                                cardDialog.dismiss();
                                                // Unlike the cancel path, this text has no denial
                                                // prefix. When all shown images are present, it
                                                // stays "".
                                                String text = "";
                                                if (TextUtils.isEmpty(idCardFront)) {
                                                    text += "身份证人像面图片为空;";
                                                }
                                                if (TextUtils.isEmpty(idCardBack)) {
                                                    text += "身份证国徽面图片为空;";
                                                }
                                                if ("1".equals(VCSKitManager.getInstance().getConfigBean().getCtfShowType()) && TextUtils.isEmpty(acquisitionCard)) {
                                                    text += "执业证为空;";
                                                }
                                                getPresenter().uploadCardChangeInfo(getActivity(), billNo, text,
                                                        VCSKitManager.getInstance().getUserBean().getAccount(), "0",flag,transactionBean.getBusinessKey(),"1");
                                            }
                                        })
                                        .show();
                            } else {
                                Toast.makeText(getActivity(), "请先将证件资料滑动到底部后在继续操作！", Toast.LENGTH_SHORT).show();
                            }

                        }
                    })
                    .show();
        }

    }

    /**
     * Posts NEXT_COLLECTION with the current transaction attached to the COLLECTION business type,
     * and with modelType as the params. Exceptions while posting end in a toast and a log entry.
     */
    public void goToNextPage() {
        try {
            EventBusBean bean = new EventBusBean();
            bean.setEventBusType(EventBusType.NEXT_COLLECTION);
            BusinessType businessType = BusinessType.COLLECTION;
            businessType.setTransactionBean(transactionBean);
            bean.setObject(businessType);
            bean.setParams(modelType);
            EventBus.getDefault().post(bean);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    @Override
    public void showCardBack(String sign, String backSign) {
        // For each card, a written image is uploaded. If nothing was written but an old local file
        // exists, the server is asked to delete that card type. With ctfShowType other than "1",
        // the two acquisition cards are never written, only deleted when a file exists.
        // goToNextPage is called right after the requests are issued, without waiting for their
        // results.
        if ("0".equals(sign)) {//业务员点击确认才可跳转至 “录电子协议，录制”。

            //保存身份证人像
            if (saveImageToSD(idCardFrontData, idCardFrontPath)) {
                getPresenter().getCMSTokenAnduploadCard(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "idCardFront", idCardFrontPath);
            }else if (FileUtils.isFileExists(idCardFrontPath)) {
                getPresenter().deleteCardByType(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "idCardFront");
            }

            //保存身份证国徽
            if (saveImageToSD(idCardBackData, idCardBackPath)) {
                getPresenter().getCMSTokenAnduploadCard(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "idCardBack", idCardBackPath);
            }else if (FileUtils.isFileExists(idCardBackPath)) {
                getPresenter().deleteCardByType(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "idCardBack");
            }

            if ("1".equals(VCSKitManager.getInstance().getConfigBean().getCtfShowType())) {
                //保存的单证1
                if (saveImageToSD(acquisitionCardData, acquisitionCardPath)) {
                    getPresenter().getCMSTokenAnduploadCard(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "acquisitionCard", acquisitionCardPath);
                }else if (FileUtils.isFileExists(acquisitionCardPath)) {
                    getPresenter().deleteCardByType(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "acquisitionCard");
                }

                //保存的单证2
                if (saveImageToSD(acquisitionCardSecondData, acquisitionCardSecondPath)) {
                    getPresenter().getCMSTokenAnduploadCard(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "acquisitionCardSecond", acquisitionCardSecondPath);
                }else if (FileUtils.isFileExists(acquisitionCardSecondPath)) {
                    getPresenter().deleteCardByType(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "acquisitionCardSecond");
                }
            } else {
                if (FileUtils.isFileExists(acquisitionCardPath)) {
                    getPresenter().deleteCardByType(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "acquisitionCard");
                }
                if (FileUtils.isFileExists(acquisitionCardSecondPath)) {
                    getPresenter().deleteCardByType(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), "acquisitionCardSecond");
                }
            }

            goToNextPage();
        } else {
            // backSign "0" moves on at once. Any other value first shows a non-cancelable reminder
            // whose confirm button moves on.
            if ("0".equals(backSign)) {
                goToNextPage();
            } else {
                //修改单证资料之后的弹框
                BaseDialog pageLoadBQDialog = new BaseDialog(getActivity(),false);
                pageLoadBQDialog.setTitleText("提示")
                        .setMessage("请尽快通过电子资料管理系统补充或完善证件资料，后续将使用电子资料管理系统中证件资料完成投屏。")
                        .setMessageSizeAndBold(18)
                        .setButton(0, "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pageLoadBQDialog.dismiss();
                                goToNextPage();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onDeleteCardSuccess(String type) {
        // Clears the retry mark so that a future failure of this type again gets one retry. The
        // local file is then removed, using the same names showCard assigns. Unknown types are
        // ignored.
        deleteCardRetryTypes.remove(type);
        switch (type) {
            case "idCardFront":
                FileUtils.delete(VideoUtils.getCardDir() + "idcard_up.jpg");
                break;
            case "idCardBack":
                FileUtils.delete(VideoUtils.getCardDir() + "idcard_down.jpg");
                break;
            case "acquisitionCard":
                FileUtils.delete(VideoUtils.getCardDir() + "workcard.jpg");
                break;
            case "acquisitionCardSecond":
                FileUtils.delete(VideoUtils.getCardDir() + "acquisitionCardSecond.jpg");
                break;
            default:
        }
    }

    @Override
    public void onDeleteCardFailed(String info, String type) {
        // Retries once straight away. If that also fails, the local file is kept, so the next
        // showCardBack asks the server to delete it again.
        if (deleteCardRetryTypes.add(type)) {
            Toast.makeText(getActivity(), info + "。信息同步失败，重试中...", Toast.LENGTH_SHORT).show();
            getPresenter().deleteCardByType(getActivity(), VCSKitManager.getInstance().getUserBean().getAccount(), type);
        } else {
            deleteCardRetryTypes.remove(type);
            Toast.makeText(getActivity(), info + "。信息同步失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false for empty input without touching the file. Otherwise the old file is removed
     * before decoding, so a decode or write failure returns false and leaves no old file at the
     * path. It returns true once the bytes are written and flushed.
     */
    public boolean saveImageToSD(String photoBase64, String path) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if (TextUtils.isEmpty(photoBase64)) {
                return false;
            }
            FileUtils.delete(path);
            byte[] decode = Base64.decode(photoBase64);
            File file = new File(path);

            // Missing parent directories are created before the new file, so a first run in a
            // fresh card directory can still write.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(decode);
            bos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are created lazily, so each is checked for null. Clearing the references
        // lets later showCard calls create fresh dialogs.
        if (cardDialog != null) {
            cardDialog.dismiss();
            cardDialog = null;
        }
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
