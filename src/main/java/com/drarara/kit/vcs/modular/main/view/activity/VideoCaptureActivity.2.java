/*
 * Sets up the on-screen recording session for a transaction: it binds the capture, tip,
 * identity-card and control views, then reads the session settings passed in the launch intent.
 * initUI is the single entry point and runs its steps in a fixed order: views and click handling
 * first, then the call-state listener, intent extras and the card-image request, then the numbered
 * tip list, the preview layout, speech synthesis and finally the storage prompt dialog. The card
 * request answers asynchronously and only fills the four card strings, so nothing in initUI waits
 * on it. Fields such as reject, localRecord and the preview beans are shared by those later steps
 * and by the click and voice listeners the activity registers.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.client.TtsMode;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.utils.ViewUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.PreviewLocationBean;
import com.drarara.kit.vcs.bean.ReviewResultBean;
import com.drarara.kit.vcs.bean.TextureDescBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.modular.main.view.adapter.KeyPointAdapter;
import com.drarara.kit.vcs.type.PreviewLocationType;
import com.drarara.kit.vcs.type.PreviewType;
import com.drarara.kit.vcs.utils.API;
import com.drarara.kit.vcs.utils.BaiduVoiceOfflineFilesUtils;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.kit.vcs.utils.VoiceTextUtil;
import com.drarara.kit.vcs.widget.CustomScrollView;
import com.drarara.kit.vcs.widget.FaceCircle;
import com.drarara.kit.vcs.widget.MiddleView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {

    /**
     * Static, so one value is shared by every instance and survives from one launch of the
     * activity to the next; initUI overwrites it from the "localRecord" extra, which defaults to
     * true when absent.
     */
    public static boolean localRecord;
    private TextureView localTextureView, remoteTextureViewInsured, remoteTextureViewPolicyholder;
    private TextView btnRecord, tvTime, textTopTitle, btnNextTop;
    private Button btnShowTip, btnRetryDownloadPdf, btnPdfAutoScroll;
    private View btnReturnLine;
    private TextView btnReturn;
    private ImageView btnGiveUp, btnSwap, btnFullScreen, btnCameraLeft, btnCameraRight, btnClear,
            btnHorn, idcardFrontView, idcardBackView, workcardView, businesscardView;
    private TextView idcardFrontDesc, idcardBackDesc, workcardDesc, businesscardDesc;
    private LinearLayout linearHint;
    private LinearLayout linearTipDetail;
    private LinearLayout linearTipListView;
    private LinearLayout linearNextTop;
    private LinearLayout webLayout;
    private TextView textTitleRightTop, textTitleRightMiddle, textTitleRightBottom,
            textHintAIType, textHintAIHint, textLocalFaceNum, textRemoteFaceNum, noTipHint, textWarnToast;
    private MiddleView textSecondTipContent;
    private FaceCircle faceCircle;
    private Button startLiveBtn, startAutoBtn, agentStartAutoBtn, agentStartLiveBtn;
    private TextView textSubTitle;
    private RecyclerView recyclerTopTip;
    private RelativeLayout tipsRelative;
    private CustomScrollView cardView, newCardView;
    private TextView textLocation, policyHolderLocation, insuredLocation, textTimeStamp;
    private BaseDialog dialog;
    private Handler mHandler;
    private TelephonyManager telephonyManager;
    private List<TransactionTipsBean> tipsBeanList;
    private ScrollView scrollView;
    private ImageView newIdcardFrontImage, newIdcardBackImage;
    private TextView newIdcardFrontDesc, newIdcardBackDesc, mReviewResult;
    /**
     * True when the transaction was sent back; it controls whether the return button is shown and
     * is handed to the tip adapter.
     */
    private boolean reject = false;
    /**
     * Keys read from the intent; the four card keys are sent unchanged as the body of the card
     * request.
     */
    private String pfKey, prKey, ifKey, irKey, newPolicyName, newPolicyIdCard, newInsuredName,
            newInsuredIdCard;
    /**
     * Filled by the card request callback: empty strings after a failure, a non-zero result code
     * or a parse error, and left at their previous value (null at first) when the base success
     * check rejects the response.
     */
    private String policyFrontStr, policyReverseStr, insuredFrontStr, insuredReverseStr;
    private boolean agentWithInsured = false, agentWithPolicyholder = false, policyWithInsured =
            false;
    private int screenWidth = 0;
    /**
     * Starts as "0", but getStringExtra returns null when the launch intent has no
     * "is_practice_video" extra, so later readers must allow for null.
     */
    private String isPracticeVideo = "0";
    private FrameLayout idCardLayout, mIdCardView;
    private KeyPointAdapter mKeyPointAdapter;
    private FrameLayout pdfFrameSurface;
    /**
     * Only the request-failure path is overridden, and it shows the message as a short toast; it
     * is passed to HttpManager.baseSucceedCheck when the card response is checked.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean loading, String message) {
            Toast.makeText(VideoCaptureActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };
    private VoiceTextUtil mVoiceTextUtil;
    /**
     * Built in initPreviewLocation from the display size with the LEFT location type, and used
     * there to place the local preview.
     */
    PreviewLocationBean leftPreviewLoction;
    List<TextureDescBean> textureDescBeans;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        mIdCardView = findViewById(R.id.frame_idcard);
        localTextureView = findViewById(R.id.texture_local);
        remoteTextureViewInsured = findViewById(R.id.texture_remote_insured);
        remoteTextureViewPolicyholder = findViewById(R.id.texture_remote_policyholder);

        localTextureView.setOnClickListener(onRightPreviewLocationClickListen);
        remoteTextureViewInsured.setOnClickListener(onRightPreviewLocationClickListen);
        remoteTextureViewPolicyholder.setOnClickListener(onRightPreviewLocationClickListen);

        linearHint = findViewById(R.id.linear_hint);
        textHintAIType = findViewById(R.id.text_hint_ai_type);
        textHintAIHint = findViewById(R.id.text_hint_ai_hint);
        mReviewResult = findViewById(R.id.reviewResultTitle);

        btnRecord = findViewById(R.id.btnRecord);
        btnGiveUp = findViewById(R.id.btnGiveUp);
        btnSwap = findViewById(R.id.btnSwap);
        tvTime = findViewById(R.id.tvTime);
        btnFullScreen = findViewById(R.id.btnFullScreen);
        btnHorn = findViewById(R.id.btnHorn);
        pdfFrameSurface = findViewById(R.id.pdfFrameSurface);
        linearTipListView = findViewById(R.id.linearTipListView);
        textSubTitle = findViewById(R.id.textSubTitle);
        recyclerTopTip = findViewById(R.id.recyclerTopTip);
        btnRecord = findViewById(R.id.btnRecord);
        linearTipDetail = findViewById(R.id.linearTipDetail);
        textTopTitle = findViewById(R.id.textTopTitle);
        // The activity is its own Handler.Callback, and this constructor binds the handler to the
        // looper of the thread running initUI, so messages posted to mHandler are handled on that
        // thread.
        mHandler = new Handler(this);
        scrollView = findViewById(R.id.scrollLayout);
        textSecondTipContent = findViewById(R.id.textSecondTipContent);
        btnNextTop = findViewById(R.id.btnNextTop);
        noTipHint = findViewById(R.id.noTipHint);
        textLocalFaceNum = findViewById(R.id.trtc_local_face_num);
        textRemoteFaceNum = findViewById(R.id.trtc_remote_face_num);
        faceCircle = findViewById(R.id.face_circle);
        idCardLayout = findViewById(R.id.id_card_layout);
        if (localRecord) {
            textLocalFaceNum.setVisibility(View.GONE);
            textRemoteFaceNum.setVisibility(View.GONE);
        }
        textLocation = findViewById(R.id.textLocation);
        policyHolderLocation = findViewById(R.id.policyHolderLocation);
        insuredLocation = findViewById(R.id.insuredLocation);
        textTimeStamp = findViewById(R.id.textTimeStamp);
        btnReturn = findViewById(R.id.btnReturn);
        btnReturnLine = findViewById(R.id.btnReturnLine);
        linearNextTop = findViewById(R.id.linearNextTop);
        tipsRelative = findViewById(R.id.relative_tips);
        textTitleRightTop = findViewById(R.id.textView_title_right_top);
        textTitleRightMiddle = findViewById(R.id.textView_title_right_middle);
        textTitleRightBottom = findViewById(R.id.textView_title_right_bottom);
        btnShowTip = findViewById(R.id.btnShowTip);
        btnRetryDownloadPdf = findViewById(R.id.btnRetryDownloadPdf);
        textWarnToast = findViewById(R.id.textWarnToast);
        btnCameraLeft = findViewById(R.id.btnLeft);
        btnCameraRight = findViewById(R.id.btnRight);
        btnClear = findViewById(R.id.btnClear);
        btnPdfAutoScroll = findViewById(R.id.btnPdfAutoScroll);
        newCardView = findViewById(R.id.newCardView);
        newIdcardFrontImage = findViewById(R.id.newIdcardFrontImage);
        newIdcardBackImage = findViewById(R.id.newIdcardBackImage);
        newIdcardFrontDesc = findViewById(R.id.newIdcardFrontDesc);
        newIdcardBackDesc = findViewById(R.id.newIdcardBackDesc);
        startLiveBtn = findViewById(R.id.startLiveBtn);
        startAutoBtn = findViewById(R.id.startAutoBtn);
        agentStartLiveBtn = findViewById(R.id.agentStartLiveBtn);
        agentStartAutoBtn = findViewById(R.id.agentStartAutoBtn);
        webLayout = findViewById(R.id.webLayout);

        // One call registers the activity as the click handler for every listed control, so a new
        // button only needs adding to this list.
        ViewUtils.viewClick(this, btnRecord, btnSwap, btnNextTop, btnGiveUp, btnFullScreen,
                btnHorn, btnShowTip, btnRetryDownloadPdf, btnReturn, btnCameraLeft, btnCameraRight,
                btnClear, startLiveBtn, startAutoBtn, agentStartLiveBtn, agentStartAutoBtn,
                btnPdfAutoScroll);

        // Call-state changes are delivered to mPhoneStateListener from this point for as long as
        // the registration stays in place.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Each extra falls back to false or null when the caller leaves it out; the boolean
        // defaults matter most, because localRecord alone defaults to true.
        reject = getIntent().getBooleanExtra("transaction_reject_key", false);
        pfKey = getIntent().getStringExtra("policy_front_key");
        prKey = getIntent().getStringExtra("policy_reverse_key");
        ifKey = getIntent().getStringExtra("insured_front_key");
        irKey = getIntent().getStringExtra("insured_reverse_key");
        newPolicyName = getIntent().getStringExtra("policy_name");
        newPolicyIdCard = getIntent().getStringExtra("policy_card_no");
        newInsuredName = getIntent().getStringExtra("insured_name");
        newInsuredIdCard = getIntent().getStringExtra("insured_card_no");
        agentWithPolicyholder = getIntent().getBooleanExtra("AgentWithPolicyholder", false);
        agentWithInsured = getIntent().getBooleanExtra("AgentWithInsured", false);
        policyWithInsured = getIntent().getBooleanExtra("PolicyholderWithInsured", false);
        localRecord = getIntent().getBooleanExtra("localRecord", true);
        isPracticeVideo = getIntent().getStringExtra("is_practice_video");


        // The request is only started here; its result arrives later in the callback, so the card
        // strings are not yet filled when initUI goes on.
        getNewCardInfo();
        // The return button and its divider are shown only for a transaction that was sent back.
        if (!reject) {
            btnReturn.setVisibility(View.GONE);
            btnReturnLine.setVisibility(View.GONE);
        }

        cardView = findViewById(R.id.cardView);
        cardView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollToStart() {
            }

            @Override
            public void onScrollToEnd() {

            }

        });
        idcardBackView = findViewById(R.id.idcardBackImage);
        idcardFrontView = findViewById(R.id.idcardFrontImage);
        workcardView = findViewById(R.id.workCardImage);
        businesscardView = findViewById(R.id.businessCardImage);
        idcardFrontDesc = findViewById(R.id.idcardFrontDesc);
        idcardBackDesc = findViewById(R.id.idcardBackDesc);
        workcardDesc = findViewById(R.id.workcardDesc);
        businesscardDesc = findViewById(R.id.businesscardDesc);

        // Each tip becomes one numbered row using its main title, so a first tip titled "A" is
        // shown as "1、A" and a second titled "B" as "2、B".
        List<ReviewResultBean> ss = new ArrayList<>();//获取列表对象
        for (int i = 0; i < tipsBeanList.size(); i++) {
            ReviewResultBean value = new ReviewResultBean();
            value.setContent((i + 1) + "、" + tipsBeanList.get(i).getMainTitle());
            ss.add(value);
        }
        // The adapter receives the reject flag with the rows, and row taps go to
        // mItemClickListener.
        mKeyPointAdapter = new KeyPointAdapter(ss, reject);
        mKeyPointAdapter.setItemClickListener(mItemClickListener);
        recyclerTopTip.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerTopTip.setAdapter(mKeyPointAdapter);

        // With no tips the list stays empty and the hint view is made visible instead.
        if (tipsBeanList.size() == 0) {
            noTipHint.setVisibility(View.VISIBLE);
        }
        // 初始化layout相关
        initPreviewLocation();
        initTTS();
        // Called last, so the prompt opens once views, preview and speech synthesis are set up.
        showDeviceInfoDialog();
    }


    /**
     * Any exception thrown while building or sending the request is caught here and only printed,
     * so a failed start leaves the four card strings untouched.
     */
    private void getNewCardInfo() {
        try {
            getCards(new HttpListener<JSONObject>() {
                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    try {
                        String content = response.get().toJSONString();
                        ResultBean bean = JSON.parseObject(content, ResultBean.class);
                        // A non-zero code in the parsed ResultBean is treated as failure before
                        // the shared base check is consulted.
                        if (bean.getCode() != 0) {
                            policyFrontStr = "";
                            policyReverseStr = "";
                            insuredFrontStr = "";
                            insuredReverseStr = "";
                            return;
                        }
                        // If HttpManager.baseSucceedCheck returns false, the method returns at
                        // once; any reporting it does goes through baseListener, which shows a
                        // toast.
                        if (!HttpManager.baseSucceedCheck(response, APIType.CARDS, baseListener)) {
                            return;
                        }
                        // The bean content is turned back into JSON text and parsed again so the
                        // four image strings can be read by name; a missing name yields null for
                        // that field.
                        JSONObject object = JSONObject.parseObject(bean.getContent()
                                .toString());
                        policyFrontStr = object.getString("policyFront");
                        policyReverseStr = object.getString("policyReverse");
                        insuredFrontStr = object.getString("insuredFront");
                        insuredReverseStr = object.getString("insuredReverse");
                    } catch (Exception e) {
                        LogTool.error(e.getMessage(), e);
                        policyFrontStr = "";
                        policyReverseStr = "";
                        insuredFrontStr = "";
                        insuredReverseStr = "";
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    policyFrontStr = "";
                    policyReverseStr = "";
                    insuredFrontStr = "";
                    insuredReverseStr = "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a POST with a JSON body holding the four card keys and sends it without a loading
     * indicator, with the result going to the given listener.
     */
    private void getCards(HttpListener<JSONObject> listener) {
        APIType type = APIType.CARDS;
        // The URL is set on the object that APIType.CARDS refers to and then read back from it for
        // the request.
        type.setUrl(API.getInstance().cards());

        // The body keys match the field names read back from the response, such as policyFront;
        // fastjson's default serialization leaves out entries whose value is null, so a key absent
        // from the intent is left out of the body.
        Map map = new HashMap<>();
        map.put("policyFront", pfKey);
        map.put("policyReverse", prKey);
        map.put("insuredFront", ifKey);
        map.put("insuredReverse", irKey);

        RequestBean requestBean = new RequestBean();
        requestBean.setJsonBody(JSON.toJSONString(map));
        requestBean.setUrl(type.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setCallBack(listener);
        requestBean.setLoading(false);
        requestBean.setActivity(this);
        requestBean.setMessage("");
        HttpTool.request(requestBean);
    }

    /**
     * The asset setup runs first so the files it prepares from getAssets() are in place before the
     * engine starts in MIX mode, which lets Baidu TTS combine online and offline synthesis; events
     * go to voiceListener.
     */
    private void initTTS() {
        BaiduVoiceOfflineFilesUtils.initAssets(getAssets());
        mVoiceTextUtil = new VoiceTextUtil();
        mVoiceTextUtil.initTTs(this, TtsMode.MIX, voiceListener);
    }

    /**
     * Reads the display size in pixels, keeps the width in screenWidth, and positions only the
     * local preview in the LEFT slot.
     */
    private void initPreviewLocation() {
        //获取屏幕像素
        WindowManager wm = getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        leftPreviewLoction = new PreviewLocationBean(this);
        screenWidth = outSize.x;
        // The full width and height are passed along with the slot type, so the bean works out the
        // preview placement from the screen size.
        leftPreviewLoction.initPreviewLocation(outSize.x, outSize.y, PreviewLocationType.LEFT);

        textureDescBeans = new ArrayList<>();
        textureDescBeans.clear();
        // The local texture view is wrapped with its preview type, placed by changeLocation with
        // no second view, and recorded in textureDescBeans for later layout changes.
        TextureDescBean left = new TextureDescBean(localTextureView, PreviewType.PREVIEW_LOCAL);
        leftPreviewLoction.changeLocation(left, null);
        textureDescBeans.add(left);
    }

    /**
     * Shows a prompt that cannot be dismissed by tapping outside or by the back button, so the OK
     * button is the only way past it.
     */
    private void showDeviceInfoDialog() {
        dialog = new BaseDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitleText(R.string.string_message_title)
                .setMessage(getString(R.string.string_record_prompt_message,
                        "10%",
                        String.valueOf(VideoUtils.getSDSizeM())))
                .setMessageGravity(Gravity.LEFT)
                .setButton(0, R.string.string_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // After OK, the warning dialog follows only when recording is not
                                // local; a local session ends at this prompt.
                                if (!localRecord) {
                                    showWarnInfoDialog();
                                }
                            }
                        }).show();
    }

}
