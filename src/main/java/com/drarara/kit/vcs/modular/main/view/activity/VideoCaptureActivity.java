/*
 * Holds the state of a video capture screen and wires the listeners that drive it: remote and
 * local camera previews, ID card images, tip lists, a PDF reader and a recording timer. Callers
 * enter through the static startActivity, which sets localRecord and packs the transaction's
 * codes, names, card numbers and image keys into a Bundle. Several Runnables keep time by
 * reposting themselves on their Handlers: one refreshes the elapsed-time label, one pages the PDF,
 * and one calls getRealTimeFromServer every second. Click listeners swap which TextureView is
 * shown large, and a phone-state listener pauses playback or stops recording when a call arrives.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.artifex.mupdf.viewer.ReaderView;
import com.baidu.tts.client.TtsMode;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.trtc.TRTCCloudDef;
import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.ai.content.AIFaceRecBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.PreviewLocationBean;
import com.drarara.kit.vcs.bean.TextureDescBean;
import com.drarara.kit.vcs.bean.TipBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.bean.VoiceBean;
import com.drarara.kit.vcs.listener.HomeWatcherReceiver;
import com.drarara.kit.vcs.listener.VoiceListener;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.modular.main.view.adapter.KeyPointAdapter;
import com.drarara.kit.vcs.type.PlayType;
import com.drarara.kit.vcs.utils.DateUtils;
import com.drarara.kit.vcs.utils.PDFdownloadUtil;
import com.drarara.kit.vcs.utils.VoiceTextUtil;
import com.drarara.kit.vcs.widget.CustomScrollView;
import com.drarara.kit.vcs.widget.FaceCircle;
import com.drarara.kit.vcs.widget.MiddleView;
import com.drarara.reocrd.AIUtils;
import com.drarara.reocrd.DrararaRecord;
import com.drarara.reocrd.tencent.TencentCallRecord;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Handler.Callback, so messages sent to a Handler built with this activity as callback
 * are handled here; MSG_RECONGNIZE_OCR and MSG_RECONGNIZE_IDCARD_OCR are the message codes
 * declared for that.
 */
public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {


    private static final String TAG = "VideoCaptureActivity";
    int sdkAppId;
    private String userId;
    private String userSig;
    private String transactionId;
    private boolean policyWithInsured;
    private String policyFrontStr;
    private String policyReverseStr;
    private String insuredFrontStr;
    private String insuredReverseStr;
    private String pfKey;
    private String prKey;
    private String ifKey;
    private String irKey;
    private String sendCode;
    private String remoteFileName;
    private String fullPath;
    /**
     * Stays "0" until a value is assigned; startActivity carries the caller's value under the
     * "is_practice_video" key.
     */
    private String isPracticeVideo = "0";

    private AIUtils mAIUtils;
    private Handler mHandler;

    private TRTCCloudDef.TRTCParams mTRTCParams;
    private CustomScrollView cardView;
    private LinearLayout webLayout;
    private BridgeWebView webView;
    private FrameLayout mIdCardView;
    private ImageView workcardView;
    private TextView workcardDesc;

    private TextView idcardFrontDesc;
    private TextView idcardBackDesc;
    private TextView newIdcardFrontDesc;
    private TextView newIdcardBackDesc;
    private TextureView remoteTextureViewInsured;
    private TextureView remoteTextureViewPolicyholder;
    private TextureView localTextureView;

    private FaceCircle faceCircle;
    private Handler faceSizeRecongHandler;
    private TextView textLocation;
    private TextView insuredLocation;
    private TextView policyHolderLocation;
    /**
     * The three city strings start empty rather than null, so they can be compared or shown before
     * any location is known.
     */
    private String locationCity = "";
    private String policyHolderCity = "";
    private String insuredCity = "";
    private ImageView btnFullScreen;
    private ImageView btnClear;
    private ImageView btnGiveUp;
    private ImageView btnHorn;
    private Button btnShowTip;
    private Button startAutoBtn;
    private Button startLiveBtn;
    private Button agentStartAutoBtn;
    private Button agentStartLiveBtn;
    private ImageView idcardFrontView, idcardBackView, newIdcardFrontImage, newIdcardBackImage;
    private ImageView businesscardView;
    private TextView businesscardDesc;
    private LinearLayout linearHint;
    private LinearLayout linearTipListView;
    private LinearLayout linearNextTop;
    private TextView btnNextTop;
    private TextView textTopTitle;
    private RecyclerView recyclerTopTip;
    private LinearLayout linearTipDetail;
    private RelativeLayout tipsRelative;
    private TextView textTitleRightTop;
    private TextView textTitleRightMiddle;
    private TextView textTitleRightBottom;
    private TextView textSubTitle;
    private FrameLayout pdfFrameSurface;
    private ReaderView pdfReadView;
    private Handler pdfHandler;
    private TextView tvTime;
    private TextView mTvRoomId;
    private TextView mReviewResult;
    private AIFaceRecBean aiFaceRecBean;
    private boolean bHandDetectionSuccess;

    List<TextureDescBean> textureDescBeans;
    /**
     * leftPreviewLoction is the large slot; the right top and middle slots are searched by
     * onRightPreviewLocationClickListen when a small preview is tapped and moved to the left.
     */
    PreviewLocationBean leftPreviewLoction;
    PreviewLocationBean rightTopPreviewLoction;
    PreviewLocationBean rightMiddlePreviewLoction;
    PreviewLocationBean rightBottomPreviewLoction;
    PreviewLocationBean rightTopLeftPreviewLoction;
    PreviewLocationBean rightTopRightPreviewLoction;
    /**
     * Flipped on every tap by textureViewClickListener; true means the local view was raised with
     * setZ(1) above the insured remote view.
     */
    private boolean bRemoteFullView;
    private FrameLayout idCardLayout;
    private TextView textTimeStamp;
    private ImageView btnSwap;
    private long lastHandDetectionTime;
    private String mChoosedHand;
    private CustomScrollView newCardView;
    private Button btnPdfAutoScroll;
    private Button btnRetryDownloadPdf;
    private boolean pdfAutoScroll;
    private boolean isNewChinaApp;
    private TextView noTipHint;
    private TextView btnReturn;
    private View btnReturnLine;
    private ScrollView scrollView;
    private boolean reject = false;
    private boolean enableVoiceSpeak = true;
    private TextView textHintAIType;
    private TextView textHintAIHint;
    private boolean showNewIdCardTip = false;
    private boolean showAgentCardTip = false;
    private boolean policyHolderIn = false;
    private ImageView btnCameraLeft;
    private ImageView btnCameraRight;
    /**
     * Set by onRightPreviewLocationClickListen just before a swap: 0 for the local view, 1 for the
     * policyholder view, 2 for the insured view.
     */
    private int previewFlag = 0;
    private boolean aiFaceCanSkip = true;
    List<TipBean> tipList = new ArrayList<>();

    private TextView textWarnToast;
    Handler showWarnToastHandler;
    private List<String> warnInfoList = new ArrayList<>();
    private int warnIndex = 0;
    private int screenWidth = 0;
    private boolean bPDFDownloadSucess;
    private boolean bPDFLastPage;
    private PDFdownloadUtil pdFdownloadUtil;
    private TextView textLocalFaceNum;
    private TextView textRemoteFaceNum;
    private TelephonyManager telephonyManager;
    private boolean pdfShowFailed = false;
    private int pdfCount = 0;

    private TextView btnRecord;

    private long cameraVideoStartTime;
    private long remoteVideoStartTime;
    String cameraRecordUrl = null;
    String remoteRecordUrl = null;
    private MiddleView textSecondTipContent;
    private List<TransactionTipsBean> tipsBeanList;
    private TransactionTipsBean currentTip;
    private List<ChildTipsBean> secondList;
    private int secondIndex;
    private int secondSize;
    private TencentCallRecord tencentCallRecord;
    private boolean bPDFScrollToEnd;
    private DrararaRecord drararaRecord;
    private HomeWatcherReceiver mHomeKeyReceiver;
    private BaseDialog dialog;
    /**
     * Static, so the value is shared by every instance; startActivity sets it to true before the
     * activity is switched to, so the new instance already sees it.
     */
    public static boolean localRecord;
    private VoiceTextUtil mVoiceTextUtil;
    /**
     * On success the ready VoiceTextUtil is published through VCSKitManager before
     * initVoiceTextUtil runs; on failure the published value is cleared and initTTs is called
     * again with this same listener, so each failure leads to another attempt.
     */
    VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void initSuccess() {
            VCSKitManager.getInstance().setVoiceTextUtil(mVoiceTextUtil);
            initVoiceTextUtil();
        }

        @Override
        public void initFailed() {
            VCSKitManager.getInstance().setVoiceTextUtil(null);
            mVoiceTextUtil.initTTs(VideoCaptureActivity.this, TtsMode.MIX, this); // 尝试再次初始化
        }

    };

    // While auto scroll is on, page forward every 2s; poll slower once the reader reached its end
    private Runnable mPdfRunnable = new Runnable() {
        @Override
        public void run() {
            if (pdfAutoScroll) {
                pdfReadView.smartMoveForwards();
            }
            // The end check runs whether or not auto scroll is on, so the runnable keeps reposting
            // itself on pdfHandler until its callbacks are removed; for example, at the end it
            // waits 10000 ms instead of 2000 ms.
            if (pdfReadView.childScrollToEnd) {
                pdfHandler.postDelayed(mPdfRunnable, 10000L);
            } else {
                pdfHandler.postDelayed(mPdfRunnable, 2000L);
            }
        }
    };


    private ChildTipsBean childTipsBean;
    private int topIndex;
    private int topSize;
    private KeyPointAdapter mKeyPointAdapter;
    private boolean hasRecordReject = false;
    /**
     * Reads tipsBeanList.get(0), so the list must be non-empty when an item is clicked. While the
     * first tip carries the rejection title and hasRecordReject is false, only the content that
     * exactly matches the rejection entry plays, with 0 as second argument; any other item shows a
     * toast. Once that tip is recorded, or if the first tip has another title, every item plays
     * with 1.
     */
    public KeyPointAdapter.ItemClickListener mItemClickListener = new KeyPointAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position, String content) {

            // The rejection script has to be recorded before any other tip
            if ("\u9a73\u56de\u8bdd\u672f".equals(tipsBeanList.get(0).getMainTitle()) && !hasRecordReject) {
                if ("1\u3001\u9a73\u56de\u8bdd\u672f".equals(content)) {
                    playIndex(content, 0);
                } else {
                    Toast.makeText(VideoCaptureActivity.this, "\u8bf7\u5148\u5f55\u5236\u9a73\u56de\u8bdd\u672f\u5185\u5bb9", Toast.LENGTH_SHORT).show();
                }
            } else {
                playIndex(content, 1);
            }

        }
    };
    /**
     * Starts as COMPLETE; the phone-state listener resumes playback after a call only when it is
     * not COMPLETE, and pauses only when it is PLAYBACK.
     */
    private PlayType playType = PlayType.COMPLETE;
    private int currentPosition = 0;
    private boolean bUserClickPlayTipVoice = false;
    private List<VoiceBean> voiceList = new ArrayList<>();
    private int voiceIndex = 0;
    private int voiceCount = 500;
    private boolean isLive = true;
    private long startTime = 0L;
    //runs without a timer by reposting this handler at the end of the runnable
    private Handler customHandler = new Handler();
    private boolean isFullScreen = false;
    /**
     * Elapsed time is measured with uptimeMillis against startTime, so it does not follow
     * wall-clock changes; for example, startTime 10000 and uptime 75000 give timeMillis 65000,
     * which is passed to updateTimeMillis and formatted by DateUtils.getTimes. When isLive is
     * false the runnable stops reposting itself, so the timer must be posted again to restart.
     */
    private Runnable recordingTimerRunnable = new Runnable() {
        public void run() {
            if (isLive) {
                timeMillis = SystemClock.uptimeMillis() - startTime;
                updateTimeMillis(timeMillis);
                tvTime.setText(DateUtils.getTimes(timeMillis));
                customHandler.postDelayed(this, 1000);
            }
        }
    };
    private long lastTimeMillis = 0;

    private boolean isRecord = false;
    private boolean isCessation = false;
    public long timeMillis;
    private long serverLocalTimeDiffer = 0L;
    //回放时播放中断,切换前后台操作,监听电话是否拨入
    private boolean isCalling = false;

    /**
     * Reposts itself every 1000 ms on mSecondHandler, which must be assigned before the first post
     * because run reads the field each time it fires.
     */
    private Runnable mSecondRunnable = new Runnable() {
        @Override
        public void run() {
            getRealTimeFromServer();
            mSecondHandler.postDelayed(mSecondRunnable, 1000L);
        }
    };
    private Handler mSecondHandler;

    private boolean speakOther = false;
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                //电话挂断
                case TelephonyManager.CALL_STATE_IDLE:
                    // Playback is resumed only when a ring was seen earlier and playback is not
                    // finished; an IDLE state with no earlier ring does nothing.
                    if (isCalling) {
                        if (playType != PlayType.COMPLETE) {
                            playAudioCheck();
                            isCalling = false;
                        }
                    }
                    break;

                //来电响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    // The flag is set before anything else so the later IDLE state can tell that a
                    // call interrupted the session; playback is paused only in PLAYBACK mode, then
                    // stopCall is invoked with this activity.
                    isCalling = true;
                    //播放暂停
                    if (playType == PlayType.PLAYBACK) {
                        playAudioCheck();
                    }
                    VideoCaptureActivity.stopCall(VideoCaptureActivity.this);
                    break;

                //接听或拨打
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Runs on answering or dialing whether or not a ring was seen first: a toast
                    // is shown and stopRecording is called.
                    Toast.makeText(VideoCaptureActivity.this, "\u63a5\u542c\u6216\u62e8\u6253\u7535\u8bdd\u5c06\u505c\u6b62\u89c6\u9891\u5f55\u5236", Toast.LENGTH_SHORT).show();
                    stopRecording();
                    break;
            }
        }
    };
    ProgressDialog videoDownloadProgressDialog;

    private boolean recognizing = false;
    BaseDialog idCardConfirmDialog = null;

    /**
     * Public message codes for recognition work, with RECONGNIZE_DELAY kept beside them as a
     * shared constant.
     */
    public static final int MSG_RECONGNIZE_OCR = 0;
    public static final int MSG_RECONGNIZE_IDCARD_OCR = 1;
    public static final int RECONGNIZE_DELAY = 1000;

    private Handler mRecongnizeHandler;
    private HandlerThread mRecongnizeHanlerThread;
    private Bitmap myBitmap;
    private Bitmap frontBitmap = null;
    private Bitmap reverseBitmap = null;
    private String newInsuredName;
    private String newInsuredIdCard;
    private String newPolicyName;
    private String newPolicyIdCard;
    private boolean agentWithPolicyholder;
    private boolean agentWithInsured;
    private String agentName;
    private String agentIdCard;
    private String agentBase64;
    private boolean isTopRecord;

    //点击相机大小互换
    private View.OnClickListener textureViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FrameLayout.LayoutParams toPreviewLp = (FrameLayout.LayoutParams) remoteTextureViewInsured.getLayoutParams();
            FrameLayout.LayoutParams backPreviewLp = (FrameLayout.LayoutParams) localTextureView.getLayoutParams();

            // Both params are read before either is set, so each view receives the other's
            // original params object.
            remoteTextureViewInsured.setLayoutParams(backPreviewLp);
            localTextureView.setLayoutParams(toPreviewLp);

            if (bRemoteFullView) {
                bRemoteFullView = false;
                remoteTextureViewInsured.setZ(1);
                localTextureView.setZ(0);

                localTextureView.setOnClickListener(null);
                remoteTextureViewInsured.setOnClickListener(textureViewClickListener);
            } else {
                bRemoteFullView = true;
                remoteTextureViewInsured.setZ(0);
                localTextureView.setZ(1);

                localTextureView.setOnClickListener(textureViewClickListener);
                remoteTextureViewInsured.setOnClickListener(null);
            }
        }
    };

    /**
     * 切换右侧大小画面
     */
    private View.OnClickListener onRightPreviewLocationClickListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(leftPreviewLoction.getTextureDescBean() == null) {
                return;
            }
            if (v.getId() == R.id.texture_remote_insured) {
                if (leftPreviewLoction.getTextureDescBean().getTextureView() == remoteTextureViewInsured) {
                    return;
                }
                PreviewLocationBean rightSwapPreviewLoction = null;

                if (rightTopPreviewLoction != null && rightTopPreviewLoction.getTextureDescBean() != null
                        && rightTopPreviewLoction.getTextureDescBean().getTextureView() == remoteTextureViewInsured) {
                    rightSwapPreviewLoction = rightTopPreviewLoction;
                }
                if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null
                        && rightMiddlePreviewLoction.getTextureDescBean().getTextureView() == remoteTextureViewInsured) {
                    rightSwapPreviewLoction = rightMiddlePreviewLoction;
                }
                previewFlag = 2;
                switchPreviewRightToLeft(rightSwapPreviewLoction);
            } else if (v.getId() == R.id.texture_remote_policyholder) {
                if (leftPreviewLoction.getTextureDescBean().getTextureView() == remoteTextureViewPolicyholder) {
                    return;
                }
                PreviewLocationBean rightSwapPreviewLoction = null;

                if (rightTopPreviewLoction != null && rightTopPreviewLoction.getTextureDescBean() != null
                        && rightTopPreviewLoction.getTextureDescBean().getTextureView() == remoteTextureViewPolicyholder) {
                    rightSwapPreviewLoction = rightTopPreviewLoction;
                }
                if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null
                        && rightMiddlePreviewLoction.getTextureDescBean().getTextureView() == remoteTextureViewPolicyholder) {
                    rightSwapPreviewLoction = rightMiddlePreviewLoction;
                }

                previewFlag = 1;
                switchPreviewRightToLeft(rightSwapPreviewLoction);
            } else if (v.getId() == R.id.texture_local) {
                if (leftPreviewLoction.getTextureDescBean().getTextureView() == localTextureView) {
                    return;
                }
                PreviewLocationBean rightSwapPreviewLoction = null;

                if (rightTopPreviewLoction != null && rightTopPreviewLoction.getTextureDescBean() != null
                        && rightTopPreviewLoction.getTextureDescBean().getTextureView() == localTextureView) {
                    rightSwapPreviewLoction = rightTopPreviewLoction;
                }
                if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null
                        && rightMiddlePreviewLoction.getTextureDescBean().getTextureView() == localTextureView) {
                    rightSwapPreviewLoction = rightMiddlePreviewLoction;
                }

                previewFlag = 0;
                switchPreviewRightToLeft(rightSwapPreviewLoction);
            }
        }
    };

    /**
     * Shows the error message as a short toast for both network and other failures, since
     * isNetError is not read.
     */
    private BaseListener baseListener = new BaseListener() {

        @Override
        public void onRequestFailed(boolean isNetError, String errorMessage) {
            Toast.makeText(VideoCaptureActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * The layout is set first and the home key receiver registered right after, on each call.
     */
    @Override
    public void setContentLayout() {
        this.setContentView(R.layout.activity_video_capture_vcs_kit_drarara);

        registerHomeKeyReceiver();

    }

    /**
     * Each argument is stored under a fixed Bundle key, so the receiving side has to read those
     * exact keys: cityName goes under "location_city", rejectFlag is the only boolean, under
     * "transaction_reject_key", and the image keys sit beside each party's name and card number.
     */
    public static void startActivity(Activity activity, boolean rejectFlag, String sendCode, String cityName, String policyName, String policyCardNo, String policyFrontStr, String policyReverseStr, String insuredName, String insuredCardNo, String insuredFrontStr, String insuredReverseStr, String isPracticeVideo) {
        localRecord = true;
        Bundle bundle = new Bundle();
        bundle.putString("SEND_CODE", sendCode);
        bundle.putString("location_city", cityName);
        bundle.putBoolean("transaction_reject_key", rejectFlag);

        bundle.putString("policy_name", policyName);
        bundle.putString("policy_card_no", policyCardNo);
        bundle.putString("policy_front_key", policyFrontStr);
        bundle.putString("policy_reverse_key", policyReverseStr);

        bundle.putString("insured_name", insuredName);
        bundle.putString("insured_card_no", insuredCardNo);
        bundle.putString("insured_front_key", insuredFrontStr);
        bundle.putString("insured_reverse_key", insuredReverseStr);

        bundle.putString("is_practice_video", isPracticeVideo);
        AppManager.switchActivity(activity, VideoCaptureActivity.class, bundle);
    }



}
