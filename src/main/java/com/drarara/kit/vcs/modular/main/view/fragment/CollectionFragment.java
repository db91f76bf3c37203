/*
 * Drives the capture page for one transaction: it loads the transaction's stored video and photo
 * records through the presenter, shows them, and starts recording, practice, photo picking and
 * playback from button clicks. A record click runs a chain of steps: device info upload, a
 * checklist dialog of permissions and device conditions, runtime permissions, a tips fetch and an
 * account check. It then chooses local recording (after a location fix when configured) or remote
 * room setup, whose reply arrives in onGetRTCInfo. Finished recordings come back as EventBus
 * events; they are validated, stored with their tip timings, and mark the transaction as not
 * uploaded. Customer names, card numbers, tips, the current video record and the practice flags
 * are filled in by presenter callbacks and read by later steps. Saving writes the practice flag
 * back, then either finishes the activity or posts a close event, depending on modelType.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.FileUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.EncryptUtils;
import com.belsatra.repository.utils.GlideImageLoader;
import com.belsatra.repository.utils.PhoneUtil;
import com.belsatra.repository.utils.ViewUtils;
import com.belsatra.repository.view.MProgressDialog;
import com.belsatra.repository.widget.BaseDialog;
import com.belsatra.repository.widget.SelectDialog;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.SecondTipsBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBManager;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.tool.util.CommonManager;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.NewStyleBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.listener.PermissionListener;
import com.drarara.kit.vcs.manager.PermissionManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseMvpFragment;
import com.drarara.kit.vcs.modular.main.presenter.CollectionPresenter;
import com.drarara.kit.vcs.modular.main.view.CollectionView;
import com.drarara.kit.vcs.modular.main.view.activity.VideoCaptureActivity;
import com.drarara.kit.vcs.modular.main.view.activity.VideoPlayActivity;
import com.drarara.kit.vcs.modular.main.view.adapter.ImageAdapter;
import com.drarara.kit.vcs.type.ModelType;
import com.drarara.kit.vcs.type.RequestType;
import com.drarara.kit.vcs.type.TipsType;
import com.drarara.kit.vcs.utils.BatteryUtils;
import com.drarara.kit.vcs.utils.CheckDialog;
import com.drarara.kit.vcs.utils.MessageInfo;
import com.drarara.kit.vcs.utils.PublicConstant;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.kit.vcs.utils.WXShareUtil;
import com.drarara.kit.vcs.widget.LocationQuestionDialog;
import com.drarara.kit.vcs.widget.RTCShareDialog;
import com.drarara.kit.vcs.widget.RecordWayDialog;
import com.drarara.kit.vcs.widget.VideoItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter reports its results through the CollectionView methods overridden here, such as
 * queryFileBean, onSuccessTips, onGetRTCInfo and startCheck, so most flows leave this class
 * through a presenter call and come back through one of these callbacks.
 */
public class CollectionFragment extends BaseMvpFragment<CollectionView, CollectionPresenter> implements CollectionView {
    private TextView btnVideoRecord, btnVideoShow, tvVideoEmpty;
    private TextView btnPickPicture;
    private VideoItemView mVideoItemView;
    private RecyclerView mImageRecyclerView;
    private Button mTransactionSaveBtn;
    private TextView tvMessageInfo;

    /**
     * Set only by setTransactionBean. Many click paths and presenter calls read it without a null
     * check, so the host must call setTransactionBean before the user can interact.
     */
    private TransactionBean transactionBean;
    private String transactionId;
    /**
     * Only its emptiness is used: a non-empty value becomes the boolean passed to the capture
     * activity and to the join-room call.
     */
    private String waitTaskId;
    /**
     * 此变量：0-生产，1-练习
     */
    private String isPracticeVideo = "0";

    private String transactionTips;
    /**
     * Chooses how saveTransaction leaves the page: NEW finishes the activity, EDIT posts a
     * CLOSE_EDIT event.
     */
    private ModelType modelType;
    /**
     * The current video record; null means no video is attached. videoPlayer and saveTransaction
     * both test it, and addFileBean clears it when a recording fails validation.
     */
    private FileBean fileBean;
    private String filePath;

    /**
     * Order matters here: setTransactionId starts the database query for existing files. The
     * practice flag is copied last, so a stored "1" makes both isPracticeReject and
     * isPracticeVideo "1", and the record button is then refused in onClick.
     */
    public void setTransactionBean(TransactionBean transactionBean) {
        this.transactionBean = transactionBean;
        setTransactionTips(transactionBean.getTransactionMeta());
        setTransactionId(transactionBean.getTransactionId());
        setWaitTaskId(transactionBean.getWaitTaskId());

        //生产单不能进入练习，练习单不能进入生产
        isPracticeReject = transactionBean.getIsPracticeVideo();
        // When the stored value is empty, isPracticeReject keeps that empty value instead of "-1".
        // It then matches neither "0" nor "1", so neither button is blocked, and isPracticeVideo
        // keeps its previous value.
        if (!TextUtils.isEmpty(isPracticeReject))
            this.isPracticeVideo = isPracticeReject;
    }

    private void setWaitTaskId(String waitTaskId) {
        this.waitTaskId = waitTaskId;
    }

    private void setTransactionTips(String transactionTips) {
        this.transactionTips = transactionTips;
    }

    public void setModelType(ModelType modelType) {
        this.modelType = modelType;
    }

    private void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        // Dropping the previous record first means that, if the new transaction has no video, play
        // and save cannot use the old one; loadVideo sets it again only when a VIDEO row is found.
        if (fileBean != null)
            fileBean = null;
        //检查是否存在视频
        loadVideoAndImage(transactionId);
    }

    private void loadVideoAndImage(String transactionId) {
        try {
            // The query result comes back through the queryFileBean(List) callback below; only a
            // database exception is handled here, as a toast.
            getPresenter().queryFileBean(transactionId);
        } catch (YcSqlException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Photo rows that mirror selImageList one to one. queryFileBean and imageToFileList rebuild
     * it, and checkPhoto compares its size against maxImgCount.
     */
    private List<FileBean> imageList = new ArrayList<>();
    private ArrayList<ImageItem> selImageList;//当前选择的所有图片

    @Override
    public void queryFileBean(List<FileBean> fileBeans) {
        // The view starts in the "no video" state before the scan, so a list without a VIDEO entry
        // leaves the empty text shown. With several VIDEO entries the last one wins, because each
        // loadVideo call overwrites fileBean. Types other than VIDEO and PHOTO are skipped.
        imageList.clear();
        tvVideoEmpty.setVisibility(View.VISIBLE);
        mVideoItemView.setVisibility(View.GONE);
        for (int i = 0; i < fileBeans.size(); i++) {
            FileBean bean = fileBeans.get(i);
            FileType fileType = bean.getFileType();
            switch (fileType) {
                case VIDEO:
                    loadVideo(bean);
                    break;
                case PHOTO:
                    imageList.add(bean);
                    break;
            }
        }
        loadImage();
    }

    private void loadImage() {
        if (selImageList == null)
            selImageList = new ArrayList<>();
        selImageList.clear();
        // Each stored photo path becomes a file Uri for the picker adapter. imageToFileList later
        // turns uri.getPath() back into a path, so the two lists round-trip through the file path
        // alone.
        for (int i = 0; i < imageList.size(); i++) {
            FileBean bean = imageList.get(i);
            ImageItem item = new ImageItem();
            item.uri = Uri.fromFile(new File(bean.getFilePath()));
            selImageList.add(item);
        }
        imageAdapter.setImages(selImageList);
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载视频
     *
     * @param fileBean
     */
    private void loadVideo(FileBean fileBean) {
        // The record and path are kept even when the item view is not inflated yet; only the
        // visibility and info update wait for the view.
        this.fileBean = fileBean;
        filePath = fileBean.getFilePath();
        if (mVideoItemView != null) {
            tvVideoEmpty.setVisibility(View.GONE);
            mVideoItemView.setVisibility(View.VISIBLE);
            mVideoItemView.setVideoInfo(fileBean);
        }
    }

    /**
     * The bundle stays empty; all per-transaction state comes in through setTransactionBean and
     * setModelType.
     */
    public static CollectionFragment newInstance() {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_business_collection_vcs_kit_drarara;
    }

    @Override
    public void initContentView(View rootView) {
        mTransactionSaveBtn = rootView.findViewById(R.id.mTransactionSaveBtn);
        btnVideoShow = rootView.findViewById(R.id.btnVideoShow);
        btnVideoRecord = rootView.findViewById(R.id.btnVideoRecord);
        tvVideoEmpty = rootView.findViewById(R.id.tvVideoEmpty);
        mVideoItemView = rootView.findViewById(R.id.mVideoItemView);

        btnPickPicture = rootView.findViewById(R.id.btnPickPicture);
        mImageRecyclerView = rootView.findViewById(R.id.mImageRecyclerView);
        tvMessageInfo = rootView.findViewById(R.id.tvMessageInfo);
        // Fills the shared message string resource with MessageInfo.videoInfo.
        tvMessageInfo.setText(getString(R.string.string_message_info, MessageInfo.videoInfo));
        mVideoItemView.setVisibility(View.GONE);
        //是否显示展示按钮
        String hasShowAction = VCSKitManager.getInstance().getConfigBean().getHasShowAction();
        // The practice button is made visible only when the config value is exactly "1"; otherwise
        // it keeps the visibility from the layout.
        if ("1".equals(hasShowAction)) {
            btnVideoShow.setVisibility(View.VISIBLE);
        }
        // initImageList must run before any loadImage call, because loadImage hands selImageList
        // to imageAdapter. initImagePicker then sets the picker singleton's defaults.
        initImageList();
        initImagePicker();
        // Every listed view is routed to onClick below, which dispatches on the view id.
        ViewUtils.viewClick(this, btnVideoShow, mTransactionSaveBtn, btnVideoRecord, btnPickPicture, mVideoItemView);
    }

    @Override
    public void onSuccessTips(List<TransactionTipsBean> tipsBeanList, RequestType requestType, String policyFront, String policyReverse, String insuredFront,
                              String insuredReverse, String transactionDetail) {
        // The tip list is replaced, not merged, and the four card image strings are kept for the
        // later share and record calls.
        this.tipsBeanList.clear();
        this.tipsBeanList.addAll(tipsBeanList);
        this.policyFrontStr = policyFront;
        this.policyReverseStr = policyReverse;
        this.insuredFrontStr = insuredFront;
        this.insuredReverseStr = insuredReverse;

        try {
            JSONObject jsonObject = JSONObject.parseObject(transactionDetail);
            policyName = jsonObject.getString("holderName");
            policyCardNo = jsonObject.getString("holderCardNo");
            insuredName = jsonObject.getString("insuredName");
            insuredCardNo = jsonObject.getString("insuredCardNo");
            // The age is read as a double and truncated: 15.9 becomes 15, which counts as not
            // adult. A missing key or unparsable detail throws. The catch then sets not adult and
            // an empty agentCode, while any names read before the failure keep their new values.
            int insuredAge = jsonObject.getDouble("insuredAge").intValue();
            agentCode = jsonObject.getString("agentCode");
            // The 16 threshold decides whether insured signature data is attached in
            // onShareInsuredClick.
            if (insuredAge >= 16)
                insuredIsAdult = true;
            else
                insuredIsAdult = false;
        } catch (Exception e) {
            insuredIsAdult = false;
            agentCode = "";
            e.printStackTrace();
        }

        // Only a MANUAL fetch, started from a record click, goes on to recording; an automatic
        // fetch just caches the tips.
        if (requestType == RequestType.MANUAL) {
            recordVideo();
        }
    }

    @Override
    public void onGetUserAge(NewStyleBean newStyleBean) {
        try {
            // The age is read first, so a null anywhere along the nested chain throws before any
            // name is replaced; the catch then leaves adult set to false.
            int insuredAge = newStyleBean.getDetail().getProductList().getMajor().getInsuredAge().intValue();
            policyName = newStyleBean.getDetail().getProductList().getMajor().getHolderName();
            policyCardNo = newStyleBean.getDetail().getProductList().getMajor().getHolderCardNo();
            insuredName = newStyleBean.getDetail().getProductList().getMajor().getInsuredName();
            insuredCardNo = newStyleBean.getDetail().getProductList().getMajor().getInsuredCardNo();
            if (insuredAge >= 16)
                insuredIsAdult = true;
            else
                insuredIsAdult = false;
        } catch (Exception e) {
            insuredIsAdult = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onGetUserDetail(NewStyleBean newStyleBeans, String room, String flag) {
        // Names stay null when the detail is absent; the share still goes out with the business
        // key, room and flag.
        String proposerName = null;
        String insuredName = null;
        if (newStyleBeans.getDetail() != null) {
            proposerName = newStyleBeans.getDetail().getAppntName();
            insuredName = newStyleBeans.getDetail().getInsuredName();
        }
        WXShareUtil.shareWebToWX(getContext(), transactionBean.getBusinessKey(), room, flag, proposerName, insuredName);
    }

    @Override
    public void onFailedTips(String errorStr, RequestType type) {
        // A failed MANUAL fetch still goes on to recordVideo after the toast, so a tips failure
        // does not block recording; tipsBeanList keeps whatever it held. An automatic failure does
        // nothing.
        if (type == RequestType.MANUAL) {
            Toast.makeText(getActivity(), errorStr, Toast.LENGTH_SHORT).show();
            recordVideo();
        }
    }

    @Override
    public void onGetRTCInfo(String room, String agent, String proposer, String insured, String rtcSDKAppKey, String rtcSDKAppId, String city, boolean bNewChinaApp, boolean bWXMiniProgram, boolean bWithPolicyHolder, boolean bWithInsured, boolean bPolicyHolderTogether) {

        // Presence flags from the server reply; onJoinRoomClick reads them to pick the record
        // scene and passes them on to the room join.
        rtcAgentWithPolicyHolder = bWithPolicyHolder;
        rtcAgentWithInsured = bWithInsured;
        rtcPolicyHolderWithInsured = bPolicyHolderTogether;

        //没有房间号时进行本地录制
        if (TextUtils.isEmpty(room)) {
            startLocalRecord(city);
        } else {
            rtcShareDialog = new RTCShareDialog(getContext());
            rtcShareDialog.show();
            // Share buttons are hidden for a party the reply left empty, so each remaining button
            // has someone to share to.
            if (TextUtils.isEmpty(proposer))
                rtcShareDialog.setPolicyButtonHide();
            if (TextUtils.isEmpty(insured))
                rtcShareDialog.setInsuredButtonHide();
            rtcShareDialog.setRoomNumber(room);
            rtcShareDialog.setOnRTCDialogButtonClick(new RTCShareDialog.OnRTCDialogButtonClick() {
                @Override
                public void onSharePolicyClick() {
                    // The two flags are independent; when both are true, one click sends both the
                    // mini-program share and the web share.
                    if (bWXMiniProgram) {
                        String show_holder_auth = VCSKitManager.getInstance().getConfigBean().getHolder();     //是否展示投保人签名
                        // Card image strings are attached only when the config holder value is
                        // "1"; otherwise three empty strings go out and no signature data is sent.
                        if (!TextUtils.isEmpty(show_holder_auth) && "1".equals(show_holder_auth)) {
                            WXShareUtil.shareMiniProgramToWX(getContext(), room, "policyholder", transactionBean.getBusinessKey(), "policyholder", policyFrontStr, policyReverseStr);
                        } else {
                            WXShareUtil.shareMiniProgramToWX(getContext(), room, "policyholder", transactionBean.getBusinessKey(), "", "", "");
                        }
                    }
                    if (bNewChinaApp) {
                        WXShareUtil.shareWebToWX(getContext(), transactionBean.getBusinessKey(), room, "policyholder", policyName, insuredName);
                    }
                }

                @Override
                public void onShareInsuredClick() {
                    if (bWXMiniProgram) {
                        String show_insured_auth = VCSKitManager.getInstance().getConfigBean().getInsured();     //是否展示被保人签名
                        if (!TextUtils.isEmpty(show_insured_auth) && "1".equals(show_insured_auth) && insuredIsAdult) {   //如果被保人成年
                            WXShareUtil.shareMiniProgramToWX(getContext(), room, "insured", transactionBean.getBusinessKey(), "insured", insuredFrontStr, insuredReverseStr);
                        } else {   //如果关闭了被保人签名，或被保人是未成年，不带签名信息分享
                            WXShareUtil.shareMiniProgramToWX(getContext(), room, "insured", transactionBean.getBusinessKey(), "", "", "");
                        }
                    }
                    if (bNewChinaApp) {
                        WXShareUtil.shareWebToWX(getContext(), transactionBean.getBusinessKey(), room, "insured", policyName, insuredName);
                    }
                }

                @Override
                public void onJoinRoomClick() {
                    // The dialog is dismissed and the field cleared before the join call, so a
                    // repeat callback cannot reuse a stale dialog.
                    rtcShareDialog.dismiss();
                    rtcShareDialog = null;
                    String startLocalSign = VCSKitManager.getInstance().getConfigBean().getStartLocalSign();     //是否开启间隔式客户签名：1：开启，其他：不开启
                    // Interval signing needs both the mini-program flag and startLocalSign "1".
                    // The policyholder flag is tested first: if it and the insured flag are both
                    // true, the scene is "0". With neither flag set, the scene is empty.
                    if (bWXMiniProgram && "1".equals(startLocalSign)) {
                        VCSKitManager.getInstance().setRecordType("1");
                        if (rtcAgentWithPolicyHolder) {
                            //本地录制场景 0代表投保人场景、1被保人场景、2投保人与被保人场景、3全程录制
                            VCSKitManager.getInstance().setRecordScene("0");
                        } else if (rtcAgentWithInsured) {
                            VCSKitManager.getInstance().setRecordScene("1");
                        } else {
                            VCSKitManager.getInstance().setRecordScene("");
                        }
                    } else {
                        VCSKitManager.getInstance().setRecordType("-1");
                        VCSKitManager.getInstance().setRecordScene("");         //不展示间隔签名界面，不需要配置数据
                    }

                    // The practice flag and all gathered customer fields go with the join call;
                    // any field that no callback has filled yet is passed as null or as its empty
                    // default.
                    getPresenter().startJoinRoomInternal(room, agent, rtcSDKAppId, rtcSDKAppKey, transactionId, city,
                            !TextUtils.isEmpty(waitTaskId) ? true : false, bNewChinaApp, rtcAgentWithPolicyHolder, rtcAgentWithInsured, rtcPolicyHolderWithInsured,
                            policyName, policyCardNo, policyFrontStr, policyReverseStr, insuredName, insuredCardNo, insuredFrontStr, insuredReverseStr, isPracticeVideo);
                }
            });
        }

    }

    /**
     * Sets the record type, "0" when startLocalSign is "1" and "-1" otherwise, with an empty scene
     * in both cases. It then opens the capture activity with the city (empty when no location was
     * taken) and the customer data gathered so far.
     */
    private void startLocalRecord(String city) {
        String startLocalSign = VCSKitManager.getInstance().getConfigBean().getStartLocalSign();     //是否开启间隔式客户签名：1：开启，其他：不开启
        if ("1".equals(startLocalSign)) {
            VCSKitManager.getInstance().setRecordType("0");
            VCSKitManager.getInstance().setRecordScene("");  //全程录制，所有字段为空
        } else {
            VCSKitManager.getInstance().setRecordType("-1");
            VCSKitManager.getInstance().setRecordScene("");         //不展示间隔签名界面，不需要配置数据
        }
        VideoCaptureActivity.startActivity(mContext, !TextUtils.isEmpty(waitTaskId) ? true : false, transactionBean.getBusinessKey(), city,
                policyName, policyCardNo, policyFrontStr, policyReverseStr, insuredName, insuredCardNo, insuredFrontStr, insuredReverseStr, isPracticeVideo);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private List<TransactionTipsBean> tipsBeanList = new ArrayList<>();

    /**
     * 拉取提示语
     *
     * @param requestType 请求方式，自动请求、手动请求
     */
    private void getTips(RequestType requestType) {
        // Returns with nothing shown when the user status check fails, and exceptions are only
        // logged, so a manual record click can end here without visible feedback. The presenter's
        // answer arrives in onSuccessTips or onFailedTips.
        try {
            if (!VCSKitManager.getInstance().isCheckUserStatus())
                return;
            UserBean userBean = VCSKitManager.getInstance().getUserBean();
            getPresenter().getTips(getActivity(), userBean.getVcsToken(), transactionTips,
                    transactionBean.getOriginTransactionId(), requestType, isPracticeVideo);
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int id = v.getId();
            // The record type, scene and agent id card are reset in the manager before saving, so
            // a later recording does not inherit settings from the last one.
            if (id == R.id.mTransactionSaveBtn) {
                VCSKitManager.getInstance().setRecordType("-1");
                VCSKitManager.getInstance().setRecordScene("");
                VCSKitManager.getInstance().getUserBean().setAgentIdCard("");
                saveTransaction();
            } else if (id == R.id.btnVideoRecord) {   //生产
                // A transaction whose stored recording is practice ("1") may not start a
                // production recording.
                if ("1".equals(isPracticeReject)) {
                    Toast.makeText(getActivity(), "练习单录制时不允许进入正式录制界面", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Card check mode "1" needs the front and back id card images in the card
                // directory; mode "2" also needs the work card. Any other value skips the check.
                // Only a passing path sets production mode and starts the check chain.
                String checkCardInfo = VCSKitManager.getInstance().getConfigBean().getCheckCardInfo();
                if ("1".equals(checkCardInfo)) {
                    String idCardUpPath = VideoUtils.getCardDir() + "idcard_up.jpg";
                    boolean idCardUpPathResult = FileUtils.isFileExists(idCardUpPath);
                    String idCardDownPath = VideoUtils.getCardDir() + "idcard_down.jpg";
                    boolean idCardDownPathResult = FileUtils.isFileExists(idCardDownPath);
                    if (idCardUpPathResult && idCardDownPathResult) {
                        isPracticeVideo = "0";
                        videoRecordCheckPermission();
                    } else {
                        Toast.makeText(getActivity(), "身份证件未上传，已阻断。", Toast.LENGTH_SHORT).show();
                    }
                } else if ("2".equals(checkCardInfo)) {
                    String idCardUpPath = VideoUtils.getCardDir() + "idcard_up.jpg";
                    boolean idCardUpPathResult = FileUtils.isFileExists(idCardUpPath);
                    String idCardDownPath = VideoUtils.getCardDir() + "idcard_down.jpg";
                    boolean idCardDownPathResult = FileUtils.isFileExists(idCardDownPath);
                    String workCardPath = VideoUtils.getCardDir() + "workcard.jpg";
                    boolean workCardPathResult = FileUtils.isFileExists(workCardPath);
                    if (idCardUpPathResult && idCardDownPathResult && workCardPathResult) {
                        isPracticeVideo = "0";
                        videoRecordCheckPermission();
                    } else {
                        Toast.makeText(getActivity(), "身份证件或执业证件未上传，已阻断。", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    isPracticeVideo = "0";
                    videoRecordCheckPermission();
                }

            } else if (id == R.id.btnVideoShow) {
                // The reverse rule: a production transaction ("0") may not practise. With "-1" or
                // an empty value, both buttons are allowed.
                if ("0".equals(isPracticeReject)) {
                    Toast.makeText(getActivity(), "生产单录制时不允许进入我要练习界面", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Two confirm dialogs in a row. Only OK on the second one switches to practice
                // mode ("1") and starts the check chain; cancel on either one resets the mode to
                // "0".
                BaseDialog bDialog = new BaseDialog(getActivity());
                bDialog.setCancelable(false);
                bDialog.setCanceledOnTouchOutside(false);
                bDialog.setTitleText("提示").setMessageAndColor(R.string.business_tips_enter_practice_1, Color.RED)
                        .setButton(0, R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isPracticeVideo = "0";
                                bDialog.dismiss();
                            }
                        }).setButtonIgnore(2, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bDialog.dismiss();
                                BaseDialog bdialog = new BaseDialog(getActivity());
                                bdialog.setCancelable(false);
                                bdialog.setCanceledOnTouchOutside(false);
                                bdialog.setTitleText("提示").setMessageAndColor(R.string.business_tips_enter_practice_2, Color.RED)
                                        .setButton(0, R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                isPracticeVideo = "0";
                                                bdialog.dismiss();
                                            }
                                        }).setButtonIgnore(2, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                isPracticeVideo = "1";
                                                videoRecordCheckPermission();
                                                bdialog.dismiss();
                                            }
                                        }).show();
                            }
                        }).show();
            } else if (id == R.id.btnPickPicture) {
                takePickers();
            } else if (id == R.id.mVideoItemView) {
                videoPlayer();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }

    }

    /**
     * There are two separate preconditions, a current record and its file still on disk; both
     * failures throw the same message, which onClick shows.
     */
    private void videoPlayer() throws YcException {
        if (fileBean == null)
            throw new YcException(getString(R.string.string_video_file_no_exists));
        if (!com.belsatra.repository.utils.FileUtils.isFileExists(filePath))
            throw new YcException(getString(R.string.string_video_file_no_exists));
        VideoPlayActivity.startActivity(getActivity(), filePath);
    }

    /**
     * 保存单据
     */
    private void saveTransaction() {
        try {
            // The record is saved through saveRemoteRecord only when the presenter's check returns
            // false for it; that path also stores the cached tips.
            if (fileBean != null) {
                boolean b = getPresenter().queryFileBean(fileBean);
                if (!b)
                    saveRemoteRecord(fileBean);
            }

            // The current practice mode is written back on every save, so the next load of this
            // transaction gates the buttons by it.
            transactionBean.setIsPracticeVideo(isPracticeVideo);
            getPresenter().updateTransactionBean(transactionBean);
            Toast.makeText(getActivity(), MessageInfo.saveSuccess, Toast.LENGTH_SHORT).show();
            // Any other modelType value leaves the page open after the success toast.
            switch (modelType) {
                case NEW:
                    getActivity().finish();
                    break;
                case EDIT:
                    EventBusBean bean = new EventBusBean();
                    bean.setEventBusType(EventBusType.CLOSE_EDIT);
                    EventBus.getDefault().post(bean);
                    break;
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }

    }

    /**
     * 保存异地生成的 远程录制视频
     *
     * @param fileBean
     */
    private void saveRemoteRecord(FileBean fileBean) {
        //保存文件信息，并显示视频信息
        try {
            // The file row is written first, then the cached tips (which addFileTips clears), and
            // the video view is shown last. Only YcException messages reach the user; other
            // failures are logged.
            getPresenter().saveFileBean(fileBean);
            //保存文件合并到文件表中
            addFileTips(fileBean);
            tvVideoEmpty.setVisibility(View.GONE);
            mVideoItemView.setVisibility(View.VISIBLE);
            mVideoItemView.setVideoInfo(fileBean);
        } catch (Exception e) {
            if (e instanceof YcException)
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    @Override
    public void onEventMainThread(EventBusBean bean) {
        super.onEventMainThread(bean);
        if (bean == null)
            return;
        EventBusType type = bean.getEventBusType();
        if (type == null)
            return;
        switch (type) {
            case RECODE_COMPLETED:
                FileBean fileBean = (FileBean) bean.getObject();     //生产
                // The practice type of the finished recording overrides isPracticeReject, so the
                // record and practice buttons are then gated by what was just recorded.
                isPracticeReject = fileBean.getIsPracticeVideo();    //生产录制后需要判断下录制的什么类型的文件
                parseObject(fileBean, false);
                break;
            case ENCRYPT_FILE:
                String path = (String) bean.getObject();
                videoEncrypt(path);
                break;
            case REMOTE_RECODE_COMPLETED:     //远程录制后保存文件数据库，保存transaction数据库
                FileBean remoteFileBean = (FileBean) bean.getObject();

                // The remote file is tied to the current transaction, and all existing file and
                // tip rows for it are deleted before saving. The remote recording therefore
                // replaces earlier records.
                remoteFileBean.setTransactionId(transactionId);
                transactionBean.setRemoteFileName(remoteFileBean.getRemoteRecordName());
                getPresenter().updateTransactionBean(transactionBean);
                getPresenter().deleteFileAndTipsByTransactionId(transactionId);

                this.fileBean = remoteFileBean;
                filePath = remoteFileBean.getFilePath();
                saveRemoteRecord(remoteFileBean);
                break;
        }
    }

    private void parseObject(FileBean fileBean, boolean isRemoteFile) {
        // addFileBean runs inside one database transaction. Its exceptions are caught inside the
        // runnable, so runInTx sees a normal return and does not receive them.
        DBManager.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                try {
                    addFileBean(fileBean, isRemoteFile);
                } catch (Exception e) {
                    if (e instanceof YcException)
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    LogTool.error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 保存文件信息
     *
     * @param fileBean
     * @throws YcException
     */
    private void addFileBean(FileBean fileBean, boolean isRemoteFile) throws YcException, YcSqlException {
        // The recording is rejected when the file is missing or smaller than
        // PublicConstant.FILE_MIN_SIZE. Both cases clear fileBean first, so play and save then see
        // no video.
        filePath = fileBean.getFilePath();
        File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            this.fileBean = null;
            throw new YcException(getString(R.string.string_record_video_error));
        }
        long videoSize = videoFile.length();
        if (videoSize < PublicConstant.FILE_MIN_SIZE) {//小于1k
            this.fileBean = null;
            throw new YcException(getString(R.string.string_record_video_error));
        }
        tvVideoEmpty.setVisibility(View.GONE);
        mVideoItemView.setVisibility(View.VISIBLE);

        //获取封面图片，并且加密
        getPresenter().getFileThumbAndEncrypt(fileBean, videoFile, transactionId);
        mVideoItemView.setVideoInfo(fileBean);

        this.fileBean = fileBean;
        //保存文件信息，并显示视频信息
        if (isRemoteFile) {
            getPresenter().saveFileBean(fileBean);
        } else {
            //保存文件合并到文件表中
            saveFile(fileBean);
        }

        // A new recording marks the transaction as not uploaded and stores its practice mode in
        // the same update.
        transactionBean.setUploadType(UploadType.NOT_UPLOADED);
        //生产单不能进入练习，练习单不能进入生产
        transactionBean.setIsPracticeVideo(isPracticeVideo);
        getPresenter().updateTransactionBean(transactionBean);
    }

    /**
     * 保存单据文件
     *
     * @param fileBean
     * @throws YcSqlException
     */
    private void saveFile(FileBean fileBean) throws YcSqlException {
        //存储文件信息
        getPresenter().saveFileBean(fileBean);
        //保存文件合并到文件表中
        addFileTips(fileBean);
    }

    /**
     * 文件头文件
     *
     * @param fileBean
     */
    private void addFileTips(FileBean fileBean) throws YcSqlException {
        // Each top-level tip becomes one FileTipsBean keyed by the file and transaction ids, with
        // its start and end times, and each child tip becomes a SecondTipsBean with its AI action
        // and voice results. An empty tip list saves an empty list.
        List<FileTipsBean> fileTipsBeans = new ArrayList<>();
        for (int i = 0; i < tipsBeanList.size(); i++) {
            TransactionTipsBean transactionTipsBean = tipsBeanList.get(i);
            FileTipsBean fileTipsBean = new FileTipsBean();
            fileTipsBean.setFileId(fileBean.getFileId());
            fileTipsBean.setTip(transactionTipsBean.getMainTitle());
            fileTipsBean.setStartTime(transactionTipsBean.getStartTime());
            fileTipsBean.setEndTime(transactionTipsBean.getEndTime());
            fileTipsBean.setTransactionId(fileBean.getTransactionId());

            List<SecondTipsBean> secondTipsBeans = new ArrayList<>();
            for (int j = 0; j < transactionTipsBean.getTipsList().size(); j++) {
                ChildTipsBean tipsBean = transactionTipsBean.getTipsList().get(j);
                SecondTipsBean secondTipsBean = new SecondTipsBean();
                secondTipsBean.setSubTitle(tipsBean.getSubtitle());
                secondTipsBean.setContent(tipsBean.getContent());
                secondTipsBean.setAiActionType(tipsBean.getAiActionType());
                secondTipsBean.setAiActionResult(tipsBean.getAiActionResult());
                secondTipsBean.setAiActionTime(tipsBean.getAiActionTime());
                secondTipsBean.setVoicePlayFinished(tipsBean.getVoiceFinish());
                secondTipsBeans.add(secondTipsBean);
            }
            fileTipsBean.setSecondTipsBeans(secondTipsBeans);
            fileTipsBeans.add(fileTipsBean);
        }
        getPresenter().saveFileTips(fileTipsBeans, fileBean.getTransactionId());
        // Clearing the cache after saving makes the next record click go through getTips(MANUAL)
        // again in videoRecordCheckTips.
        tipsBeanList.clear();
    }

    /**
     * 上传设备信息，之后进行录制检测
     */
    private void videoRecordCheckPermission() {
        //上传设备信息
        UserBean userBean = VCSKitManager.getInstance().getUserBean();
        // Device info (account, total memory as a string, brand and model) is uploaded before the
        // checklist. If the upload call throws, the checklist runs at once, so an upload failure
        // does not block recording.
        String account = userBean.getAccount();
        long size = VideoUtils.getTotalMemoryG(getActivity());
        String sizeStr = "" + size;
        String phoneModel = PhoneUtil.getMobileModel(getActivity());
        String phoneBrand = PhoneUtil.getMobileBrand(getActivity());
        try {
            getPresenter().uploadMobileInfo(getActivity(), account, sizeStr, phoneBrand, phoneModel);
        } catch (Exception e) {
            uploadCheckInfo();
            e.printStackTrace();
        }
    }

    @Override
    public void startCheck() {
        // View callback that starts the same checklist as the fallback in
        // videoRecordCheckPermission.
        uploadCheckInfo();
    }

    private void uploadCheckInfo() {
        // Keys 0 to 5 stand for storage, microphone, camera, battery not low, free space and total
        // memory. Below Android M the three permission flags stay false.
        Map<Integer, Boolean> permission = new HashMap<>();
        boolean storage = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int isPermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            storage = isPermission == PackageManager.PERMISSION_GRANTED;
        }
        permission.put(0, storage);

        boolean microPhone = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int isPermission = getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            microPhone = isPermission == PackageManager.PERMISSION_GRANTED;
        }
        permission.put(1, microPhone);

        boolean camera = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int isPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            camera = isPermission == PackageManager.PERMISSION_GRANTED;
        }
        permission.put(2, camera);

        boolean isLow20 = BatteryUtils.isLow20();
        permission.put(3, !isLow20);
        // Strictly greater than 2048, so a value of exactly 2048 fails this item.
        boolean sdSize = VideoUtils.getSDSizeM() > 2048;
        permission.put(4, sdSize);
        long size = VideoUtils.getTotalMemoryG(getActivity());
        boolean memorySize = size >= 6;
        permission.put(5, memorySize);
        // One dialog is created lazily and reused across clicks; onDestroy dismisses it.
        if (checkDialog == null) {
            checkDialog = new CheckDialog(mContext);
        }
        checkDialog.setCancelable(false);
        checkDialog.setCanceledOnTouchOutside(false);
        final boolean checkPass = checkDialog.initCheck(mContext, permission);
        checkDialog.displayTitle(true)
                .setTitleText("录制检测")
                .setButton(0, checkPass, "确定", new CheckDialog.OnCheckResultClickListener() {
                    @Override
                    public void onClick(final Dialog dialog, boolean result) {
                        // A pass goes straight to runtime permissions. On a failure, memory is
                        // read again: below 6 a notice offers Ignore, which still goes on to
                        // permissions, while any other failure only shows a toast. Example: memory
                        // 4 with everything else passing gives the Ignore dialog; memory 8 with
                        // the camera denied gives the toast.
                        if (checkPass) {
                            dialog.dismiss();
                            checkPermission();
                        } else {
                            long size = VideoUtils.getTotalMemoryG(getActivity());
                            if (size < 6) {
                                final BaseDialog bDialog = new BaseDialog(getActivity());
                                bDialog.setCancelable(false);
                                bDialog.setCanceledOnTouchOutside(false);
                                bDialog.setTitleText(R.string.string_dialog_notice_title).setMessageAndColor(R.string.business_tips_special_low_size, Color.RED)
                                        .setButton(0, R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                bDialog.dismiss();
                                            }
                                        })
                                        .setButtonIgnore(2, R.string.string_btn_ignore, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                checkPermission();
                                                bDialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                Toast.makeText(getActivity(), "检测未通过，暂不支持双录", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }

                    }
                }).show();
    }

    /**
     * Runtime permission request; only success goes on to the tips check, and a refusal ends the
     * chain silently.
     */
    private void checkPermission() {
        PermissionManager permissionManager = new PermissionManager();
        permissionManager.checkPermission(getActivity(), new PermissionListener() {
            @Override
            public void onSucceed() {
                videoRecordCheckTips();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 检测部分机型
     */
    private void partPhoneModel() {
        // Notice dialog whose only button goes on to the runtime permission request.
        BaseDialog mDialog = new BaseDialog(getActivity());
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitleText(R.string.string_dialog_notice_title).setMessageAndColor(R.string.business_tips_special_phone_model, Color.RED)
                .setButton(2, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPermission();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 检测提示语，没有则先拉取
     */
    private void videoRecordCheckTips() {
        // With no cached tips, a MANUAL fetch is started instead, and recording then begins from
        // onSuccessTips or onFailedTips.
        if (tipsBeanList.size() == 0) {
            //拉取提示语
            getTips(RequestType.MANUAL);
            return;
        }
        //进入录制
        recordVideo();
    }

    /**
     * 初始化提示语，情况播放完成进度。
     */
    private void initTips() {
        // Every tip is reset to unread with zero times, and each child's voice, AI result and AI
        // time flags are set to zero, so a new recording does not carry over progress. The reset
        // list is then handed to VCSKitManager.
        for (int i = 0; i < tipsBeanList.size(); i++) {
            TransactionTipsBean transactionTipsBean = tipsBeanList.get(i);
            //只重置每个提示语的播放状态为未读
            transactionTipsBean.setTipsType(TipsType.UNREAD);
            transactionTipsBean.setStartTime(0);
            transactionTipsBean.setEndTime(0);
            //将二级提示语的视频播放重置，包括视频播放时间和视频播放结果
            for (ChildTipsBean childTipsBean : transactionTipsBean.getTipsList()) {
                childTipsBean.setVoiceFinish(0);
                childTipsBean.setAiActionResult(0);
                childTipsBean.setAiActionTime(0);
            }
        }
        VCSKitManager.getInstance().setTipsBeanList(tipsBeanList);
    }

    /**
     * 控制选择图片数量
     */
    private int getPhotoCount() {
        // Uses the configured photo limit. If reading the config throws, or the configured limit
        // is 0, PublicConstant.MAX_IMG_COUNT is used instead.
        int maxCount = PublicConstant.MAX_IMG_COUNT;
        try {
            maxCount = VCSKitManager.getInstance().getConfigBean().getPhotoLimitCount();
        } catch (Exception e) {
            return maxCount;
        }

        if (maxCount == 0) {
            maxCount = PublicConstant.MAX_IMG_COUNT;
        }

        return maxCount;
    }

    //***********************选择图片和视频*************************
    private ArrayList<ImageItem> images = null;
    private ImageAdapter imageAdapter;
    /**
     * Computed by the field initializer when the fragment is built, so the config must already be
     * loaded then; later config changes do not reach this fragment.
     */
    private int maxImgCount = getPhotoCount();           //允许选择图片最大数
    private RecordWayDialog recordWayDialog;             //录制方式：本地录制，远程录制
    private RTCShareDialog rtcShareDialog;               //远程录制后的选择框

    /**
     * 初始化图片选项
     */
    private void initImageList() {
        // A fresh selection list backs the adapter, which shows four columns and is capped at
        // maxImgCount.
        selImageList = new ArrayList<>();
        imageAdapter = new ImageAdapter(getActivity(), selImageList, maxImgCount);
        imageAdapter.setOnItemClickListener(itemClickListener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mImageRecyclerView.setLayoutManager(gridLayoutManager);
        mImageRecyclerView.setHasFixedSize(true);
        mImageRecyclerView.setAdapter(imageAdapter);
    }

    private boolean checkPhoto() {
        // Refuses once the number of photo rows equals the limit, with a toast that shows the
        // limit.
        if (imageList.size() == maxImgCount) {
            String tips = getString(R.string.string_photo_choice_num, String.valueOf(maxImgCount));
            Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 拍照、相册
     */
    private void openPhotoDialog() {
        if (!checkPhoto())
            return;
        List<String> dialogShowData = new ArrayList<>();
        dialogShowData.add("拍照");
        dialogShowData.add("相册");
        showDialog(listener, dialogShowData);
    }

    /**
     * 打开相机
     */
    private void takePickers() {
        if (!checkPhoto())
            return;
        // The picker limit is the remaining slot count: a limit of 9 with 3 already selected
        // allows 6 more.
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent1 = new Intent(mContext, ImageGridActivity.class);
        intent1.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
        startActivityForResult(intent1, PublicConstant.REQUEST_CODE_SELECT);
    }

    /**
     * 选择图片
     */
    private void choiceImages() {
        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, PublicConstant.REQUEST_CODE_SELECT);
    }

    /**
     * Positions 0 and 1 match the order in which openPhotoDialog adds "拍照" and "相册".
     */
    private SelectDialog.SelectDialogListener listener = new SelectDialog.SelectDialogListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
                case 0:
                    takePickers();
                    break;
                case 1:
                    choiceImages();
                    break;
            }
        }
    };

    /**
     * The dialog is shown only while the host activity is not finishing, but it is returned either
     * way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(mContext, R.style.transparentFrameWindowStyle, listener, names);
        if (!mContext.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 图片位置点击事件监听
     */
    private ImageAdapter.OnRecyclerViewItemClickListener itemClickListener = new ImageAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Positions other than the add tile open a preview of the whole list; deletions there
            // come back as RESULT_CODE_BACK in onImageActivityResult.
            if (position != PublicConstant.IMAGE_ITEM_ADD) {
                Intent intent = new Intent(mContext, ImagePreviewDelActivity.class);
                intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) imageAdapter.getImages());
                intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intent, PublicConstant.REQUEST_CODE_PREVIEW);
            } else {
                openPhotoDialog();
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Database errors from rebuilding the photo rows become a toast and a log entry.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            onImageActivityResult(requestCode, resultCode, data);
        } catch (YcSqlException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * 加密视频文件
     *
     * @param path
     */
    private void videoEncrypt(String path) {
        // Encryption failures are only logged; the event that asked for it gets no result.
        try {
            VideoUtils.fileVideoEncrypt(path);
        } catch (YcException e) {
            LogTool.error(e.getMessage(), e);
        }
    }

    private void onImageActivityResult(int requestCode, int resultCode, Intent data) throws YcSqlException {
        // A picker result appends the new items, and a preview result replaces the whole
        // selection. Any result, cancels included, then reaches imageToFileList, which rewrites
        // the rows from the current selection.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {

            if (data != null && requestCode == PublicConstant.REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    imageAdapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == PublicConstant.REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    imageAdapter.setImages(selImageList);
                }
            }
        }
        imageToFileList(transactionId);
    }

    private void imageToFileList(String transactionId) throws YcSqlException {
        // All rows in one rebuild share the same timestamp. Each row gets a fresh UUID, and an
        // empty selection saves an empty list.
        Date date = Calendar.getInstance().getTime();
        imageList.clear();
        if (selImageList == null)
            return;
        for (int i = 0; i < selImageList.size(); i++) {
            ImageItem imageItem = selImageList.get(i);
            FileBean fileBean = new FileBean();
            fileBean.setFileId(VideoUtils.getUUID());
            fileBean.setTransactionId(transactionId);
            fileBean.setCreateTime(date);
            fileBean.setUpdateTime(date);
            // One uri path supplies the stored path, the MD5, the size and the file name, so all
            // four refer to the same file.
            fileBean.setFilePath(imageItem.uri.getPath());
            fileBean.setFileType(FileType.PHOTO);
            fileBean.setFileMd5(EncryptUtils.encryptMD5File2String(imageItem.uri.getPath()));
            fileBean.setFileSize(new File(imageItem.uri.getPath()).length());
            fileBean.setFileName(com.belsatra.repository.utils.FileUtils.getFileName(imageItem.uri.getPath()));
            imageList.add(fileBean);
        }

        // The full rebuilt list goes to the presenter together with the transaction id.
        getPresenter().saveImageFile(imageList, transactionId);
    }

    @Override
    public CollectionPresenter createPresenter() {
        // The presenter is built on the fragment's context.
        return new CollectionPresenter(mContext);
    }

    /**
     * Stays false until onSuccessTips or onGetUserAge sets it, so before then insured signature
     * data is not shared.
     */
    private boolean insuredIsAdult = false;
    private CheckDialog checkDialog;

    private String policyFrontStr = "";         //投保人正面medialUrl
    private String policyReverseStr = "";       //投保人反面medialUrl
    private String insuredFrontStr = "";        //被保人正面medialUrl
    private String insuredReverseStr = "";      //被保人反面medialUrl

    private String policyName;       //投保人姓名
    private String policyCardNo;     //投保人身份证号
    private String insuredName;      //被保人姓名
    private String insuredCardNo;    //被保人身份证号

    /**
     * 已录制单据的类型：0-生产，1-练习
     */
    private String isPracticeReject = "-1";

    /**
     * Compared with the login account in recordVideo; an empty value skips that check.
     */
    private String agentCode = "";  //业务员工号

    /**
     * Presence choices made on this device; they are sent with submitPersonLocationInfo. The rtc
     * flags below hold the server's answer instead.
     */
    private boolean bWithPolicyHolder = false;            //框选位置时选择的本人在场
    private boolean bWithInsured = false;
    private boolean bPolicyHolderAndInsuredTogether = false;
    private boolean bPolicyHolderAndInsuredNoneTogether = false;

    private boolean rtcAgentWithPolicyHolder = false;     //远程录制网络请求返回的本人在场
    private boolean rtcAgentWithInsured = false;
    private boolean rtcPolicyHolderWithInsured = false;

    @Override
    public void onRequestSuccess(String detailStr) {

    }

    @Override
    public void onRequestFailed(String detailStr) {
        // A failed request clears the cached tips, so the next record click fetches them again.
        tipsBeanList.clear();
    }

    private void initImagePicker() {
        // The picker is a shared singleton; takePickers and choiceImages later overwrite its
        // select limit with the remaining slot count.
        ImagePicker instance = ImagePicker.getInstance();                           //获取选择器实例
        instance.setImageLoader(new GlideImageLoader());                            //加载方式
        instance.setShowCamera(true);                                               //是否需要拍照
        instance.setCrop(false);                                                    //是否需要裁剪
        instance.setSaveRectangle(true);                                            //是否按矩形区域保存
        instance.setSelectLimit(maxImgCount);                                       //选择的图片最大数量
        instance.setStyle(CropImageView.Style.RECTANGLE);                           //裁剪框的形状
        instance.setFocusWidth(800);                                                //裁剪框的宽度。单位像
        instance.setFocusHeight(800);                                               //裁剪框的高度。单位像
        instance.setOutPutX(1000);                                                  //保存文件的宽度。单位像
        instance.setOutPutY(1000);                                                  //保存文件的高度。单位像
    }

    /**
     * At most one live location client: each start stops and replaces the previous one, and
     * onDestroy stops it.
     */
    public LocationClient mLocationClient = null;

    //录制方式选择
    private void recordVideo() {
        String checkAccount = VCSKitManager.getInstance().getConfigBean().getCheckAccount();
        // When account checking is on ("1") and the transaction names an agent, recording is
        // refused unless that agent code equals the login account.
        if ("1".equals(checkAccount) && !TextUtils.isEmpty(agentCode) && !VCSKitManager.getInstance().getUserBean().getAccount().equals(agentCode)) {
            Toast.makeText(getActivity(), "此单销售人员工号与录制账号不同请退出，重新登录正确账号再进行录制", Toast.LENGTH_SHORT).show();
            return;
        }

        // Tip progress is reset before any recording path is chosen.
        initTips();
        ConfigBean configBean = VCSKitManager.getInstance().getConfigBean();
        if (configBean.getRemoteRecord() != null) {
            // The way dialog appears when either remote state differs from "0", and each option is
            // enabled only by "1". Example: applets "1" with palm "0" offers only the mini-program
            // option. With both "0", or with no remote config, recording is local.
            if (!configBean.getRemoteRecord().getAppletsState().equals("0") || !configBean.getRemoteRecord().getPalmState().equals("0")) {
                boolean bBusinessNewChinaApp = configBean.getRemoteRecord().getPalmState().equals("1") ? true : false;
                boolean bBusinessWeChatSmall = configBean.getRemoteRecord().getAppletsState().equals("1") ? true : false;
                recordWayChoose(bBusinessNewChinaApp, bBusinessWeChatSmall);
            } else {
                if (needLocation()) {
                    // Local recording with location marks all parties present before the location
                    // fix.
                    bWithPolicyHolder = true;
                    bWithInsured = true;
                    bPolicyHolderAndInsuredTogether = true;
                    startLocationClient(false, false);
                } else {
                    startLocalRecord("");
                }
            }
        } else {
            if (needLocation()) {
                bWithPolicyHolder = true;
                bWithInsured = true;
                bPolicyHolderAndInsuredTogether = true;
                startLocationClient(false, false);
            } else {
                startLocalRecord("");
            }
        }
    }

    /**
     * Location is needed only when the config value is exactly "1".
     */
    private boolean needLocation() {
        String isNeedLocation = VCSKitManager.getInstance().getConfigBean().getIsNeedLocation();
        if ("1".equals(isNeedLocation)) {
            return true;
        } else {
            return false;
        }
    }

    private void recordWayChoose(boolean bBusinessNewChinaApp, boolean bBusinessWeChatSmall) {
        // The dialog also receives the transaction's reject value. A local choice follows the same
        // location rule as recordVideo. The bNewChinaApp option goes straight to room setup,
        // whoever is present. The mini-program option asks who is present only when the metadata
        // says the two parties are not the same person.
        recordWayDialog = new RecordWayDialog(getContext(), bBusinessNewChinaApp, bBusinessWeChatSmall, transactionBean.getRejectTransaction());
        recordWayDialog.show();
        recordWayDialog.setOnDialogSubmitClickEvent(new RecordWayDialog.OnDialogSubmitClickEvent() {
            @Override
            public void onSubmitClick(Dialog dialog, boolean recordLocal, boolean recordNewChinaApp, boolean recordWXMiniProgram) {
                if (recordLocal) {
                    recordWayDialog.dismiss();
                    recordWayDialog = null;
                    if (needLocation()) {
                        bWithPolicyHolder = true;
                        bWithInsured = true;
                        bPolicyHolderAndInsuredTogether = true;
                        startLocationClient(false, false);
                    } else {
                        startLocalRecord("");
                    }
                } else if (recordNewChinaApp) {
                    recordWayDialog.dismiss();
                    recordWayDialog = null;
                    //投被保人是否在一起
                    boolean isSamePerson = judgeIsSamePerson();
                    if (isSamePerson) {
                        bWithPolicyHolder = false;
                        bWithInsured = false;
                        bPolicyHolderAndInsuredTogether = true;
                        bPolicyHolderAndInsuredNoneTogether = false;
                        remoteRoomInfoInit(true, false);
                    } else {
                        bWithPolicyHolder = false;
                        bWithInsured = false;
                        bPolicyHolderAndInsuredTogether = false;
                        bPolicyHolderAndInsuredNoneTogether = true;
                        remoteRoomInfoInit(true, false);
                    }
                } else {
                    recordWayDialog.dismiss();
                    recordWayDialog = null;
                    //投被保人是否在一起
                    boolean isSamePerson = judgeIsSamePerson();
                    if (isSamePerson) {
                        bWithPolicyHolder = false;
                        bWithInsured = false;
                        bPolicyHolderAndInsuredTogether = true;
                        bPolicyHolderAndInsuredNoneTogether = false;
                        remoteRoomInfoInit(false, true);
                    } else {
                        remoteRecordChoose(false, true);
                    }
                }
            }
        });
    }

    //远程录制：被保人在吗
    private void remoteRecordChoose(boolean bNewChinaApp, boolean bWXMiniProgram) {
        // The answers are copied into the presence fields before room setup, because
        // remoteRoomInfoInit and the location listener read those fields.
        LocationQuestionDialog locationDialog = new LocationQuestionDialog(getContext());
        locationDialog.show();
        locationDialog.setOnDialogSubmitClickEvent(new LocationQuestionDialog.OnDialogSubmitClickEvent() {
            @Override
            public void onSubmitClick(Dialog dialog, boolean withPolicyHolder, boolean withInsured, boolean policyHolderAndInsuredTogether, boolean policyHolderAndInsuredNoneTogether) {
                bWithPolicyHolder = withPolicyHolder;
                bWithInsured = withInsured;
                bPolicyHolderAndInsuredTogether = policyHolderAndInsuredTogether;
                bPolicyHolderAndInsuredNoneTogether = policyHolderAndInsuredNoneTogether;
                remoteRoomInfoInit(bNewChinaApp, bWXMiniProgram);
                dialog.dismiss();
            }
        });
    }

    //远程录制房间设置
    private void remoteRoomInfoInit(boolean bNewChinaApp, boolean bWXMiniProgram) {
        // With location on, the fix happens first and the listener submits with the city;
        // otherwise the room request goes out at once with an empty city.
        if (needLocation()) {
            startLocationClient(bNewChinaApp, bWXMiniProgram);
        } else {
            getPresenter().submitPersonLocationInfo(getActivity(), transactionBean.getBusinessKey(), "",
                    bWithPolicyHolder, bWithInsured, bPolicyHolderAndInsuredTogether, bPolicyHolderAndInsuredNoneTogether,
                    getBusinessType(), bNewChinaApp, bWXMiniProgram, VCSKitManager.getInstance().getUserBean().getVcsToken(), "");
        }
    }

    /**
     * Same show guard as showDialog, but the dialog is not returned.
     */
    private void showChooseDialog(List<String> names, SelectDialog.SelectDialogListener listener) {
        SelectDialog dialog = new SelectDialog(mContext, R.style.transparentFrameWindowStyle, listener, names);
        if (!mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 关闭页面时，停止定位并关闭弹窗
     */
    @Override
    public void onDestroy() {
        // Location is stopped and both dialogs are dismissed before the fragment is destroyed, so
        // no callback or window outlives it.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (checkDialog != null) {
            checkDialog.dismiss();
            checkDialog = null;
        }
        super.onDestroy();
    }

    private void startLocationClient(boolean bBusinessNewChinaApp, boolean bBusinessWeChatSmall) {
        // Stopping the old client first leaves only the newest listener receiving fixes.
        if (!needLocation())
            return;
        //定位初始化
        if (mLocationClient != null)
            mLocationClient.stop();
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String country = bdLocation.getCountry();//获取国家
                String province = bdLocation.getProvince();//获取省份
                String city = bdLocation.getCity();//获取市
                double latitude = bdLocation.getLatitude();//获取纬度信息
                double longitude = bdLocation.getLongitude();//获取经度信息

                // With location mode "1" the result is province followed by city, otherwise the
                // city alone. String concatenation turns a null part into the text "null", so
                // province "A" with no city gives "Anull", which the check below rejects.
                String cityResult = "";
                if ("1".equals(VCSKitManager.getInstance().getConfigBean().getLocation())) {   //省和市
                    cityResult = province + city;
                } else {     //只取市
                    cityResult = city;
                }

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.hide();

                // On a failed fix the client is left running and only a toast with the location
                // type code is shown, so a later fix can still succeed. On success the client is
                // stopped before recording or room setup begins.
                if ("1".equals(VCSKitManager.getInstance().getConfigBean().getLocation())) {      //省和市都不能为空
                    if (TextUtils.isEmpty(province) || TextUtils.isEmpty(cityResult) || cityResult.contains("null")) {
                        Toast.makeText(getActivity(), "定位失败，异常编号：" + bdLocation.getLocType(), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mLocationClient.stop();
                    }
                } else {   //只取市
                    if (TextUtils.isEmpty(city)) {
                        Toast.makeText(getActivity(), "定位失败，异常编号：" + bdLocation.getLocType(), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mLocationClient.stop();
                    }
                }

                // With neither remote flag set, the fix was for local recording; otherwise the
                // city is sent with the remote room request and is passed in both city arguments.
                if (!bBusinessNewChinaApp && !bBusinessWeChatSmall) {
                    startLocalRecord(cityResult);
                } else {
                    //定位成功后，调用远程录制网络请求，房间号包含地址字段
                    getPresenter().submitPersonLocationInfo(getActivity(), transactionBean.getBusinessKey(), cityResult,
                            bWithPolicyHolder, bWithInsured, bPolicyHolderAndInsuredTogether, bPolicyHolderAndInsuredNoneTogether,
                            getBusinessType(), bBusinessNewChinaApp, bBusinessWeChatSmall, VCSKitManager.getInstance().getUserBean().getVcsToken(), cityResult);
                }
            }
        });
        //定位参数配置
        LocationClientOption option = new LocationClientOption();
        // Address details are requested so that the fix carries the province and city.
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        mLocationClient.setLocOption(option);

        // The client is started first, and then the cancelable progress dialog, which the listener
        // hides on the first fix.
        mLocationClient.start();
        showLocationProgressDialog();
    }

    /**
     * "2" when the transaction's insurance type is BQ, otherwise "1".
     */
    private String getBusinessType() {
        String businessType;
        if (judgeInsuranceTypeEquealBQ()) {
            businessType = "2";
        } else {
            businessType = "1";
        }
        return businessType;
    }

    /**
     * 保险类型是否是保全
     */
    private boolean judgeInsuranceTypeEquealBQ() {
        String type = null;
        // Scans the metadata array for the first {"key":"insuranceType"} entry; null metadata, or
        // no such entry, gives false. Example: [{"key":"insuranceType","value":"BQ"}] gives true.
        JSONArray jsonArray = JSON.parseArray(transactionBean.getTransactionMeta());
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject.containsKey("key")) {
                    if (jsonObject.getString("key").equals("insuranceType")) {
                        type = jsonObject.getString("value");
                        break;
                    }
                }
            }
        }

        if ("BQ".equals(type))
            return true;
        else
            return false;
    }

    /**
     * 判断是否是本人在场：根据前端标签的isSamePerson来判断  false:投被保人不在一起  true:投被保人在一起
     */
    private boolean judgeIsSamePerson() {
        // Same scan for the isSamePerson key. Its value is parsed as a Boolean, so "true" gives
        // true, and a missing key gives false.
        String type = null;
        JSONArray jsonArray = JSON.parseArray(transactionBean.getTransactionMeta());
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject.containsKey("key")) {
                    if (jsonObject.getString("key").equals("isSamePerson")) {
                        type = jsonObject.getString("value");
                        break;
                    }
                }
            }
        }

        if (type == null)
            return false;
        Boolean isSamePerson = JSONObject.parseObject(type, Boolean.class);
        return isSamePerson;
    }

    private MProgressDialog progressDialog;

    private void showLocationProgressDialog() {
        // A previous dialog is dismissed, so each call shows only one progress dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new MProgressDialog(getActivity());
        progressDialog.setMessage("获取定位信息");
        progressDialog.setCancelable(true);
        final int width = CommonManager.getInstance().getHalfScreenWidth();
        // The dialog is half the screen wide and half as tall as it is wide. A 1080-wide screen
        // gives 540 by 270.
        final int height = (int) (CommonManager.getInstance().getHalfScreenWidth() * 0.5);
        progressDialog.setWindowSize(width, height);
        progressDialog.show();
    }
}
