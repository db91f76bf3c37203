/*
 * Holds the state of a video capture screen and wires the listeners that drive it: remote and
 * local camera previews, ID card images, tip lists, a PDF reader and a recording timer. Callers
 * enter through the static startActivity, which sets localRecord and packs the transaction's
 * codes, names, card numbers and image keys into a Bundle. Several Runnables keep time by
 * reposting themselves on their Handlers: one refreshes the elapsed-time label, one pages the PDF,
 * and one calls getRealTimeFromServer every second. Click listeners swap which TextureView is
 * shown large, and a phone-state listener pauses playback or stops recording when a call arrives.
 */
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
/*
 * Runs a guided recording screen in which a salesperson steps through numbered top-level tips,
 * each holding a list of child tips, while video is recorded and AI checks run (ID card OCR, voice
 * recognition, hand detection). playIndex picks a top tip by looking for its main title inside a
 * given string, clears that tip's times and AI results, and hands off to resetSecondTip, which
 * shows the tip's first child and starts its recognition and voice steps. showTopList and
 * showTipDetail switch between a review list built from every tip and the single-tip detail view.
 * When voice prompts are disabled, these two methods also turn hand detection off or on. onClick
 * routes button ids to these flows and blocks the card-frame buttons while playType is PLAYBACK;
 * topIndex, childTipsBean, recognizing and speakOther are shared state that these methods read and
 * write in turn.
 */
/*
 * Handles the closing and return flow of a guided recording screen. It hides the identity-card
 * panels and starts face liveness checks against stored name, ID number and Base64 front image,
 * and it shows the current script text in a dialog. Returning tears down the web view, PDF reader,
 * recognizers and speech before going back to the top list. The views' visibility and the
 * `recognizing` flag act as shared state that decides which cleanup steps run. Every face check
 * needs `setCurrentStep(2)` and `setIdcardInfo` before `startFaceRecognize`, and `returnClick`
 * resets the step to 0.
 */
/*
 * Drives a scripted recording screen. Each second-level tip's text is split into chunks of at most
 * voiceCount characters, which mVoiceTextUtil speaks one after another. When the last chunk
 * finishes, the tip's AI action type decides which recognizer (ID card OCR, voice, hand detection)
 * starts. voiceInit must run before playAudioCheck so that voiceList, voiceIndex and
 * currentPosition describe the current childTipsBean, and nextSecond does stop, init and play in
 * that order. Speech callbacks map the synthesizer's progress back to character offsets in the
 * full text for highlighting and auto-scroll through mHandler, and nextStepVoicePlayCheck gates
 * moving on while speech is unfinished or a document display failed.
 */
/*
 * Gates and performs the move to the next step of a recording session organised as top-level tips
 * (tipsBeanList, currentTip, topIndex), each holding second-level child tips (childTipsBean,
 * secondIndex). When the operator asks to advance, nextStepRecognize checks preconditions for the
 * child's aiActionType: the card preview scrolled to the end, the PDF read to its last page, or a
 * signature recognition still running. It then stops whatever recognizer, PDF reader or overlay
 * that child opened and calls nextStep. nextStep closes the current top tip's timing and moves to
 * the next child, or to the next unread top tip, wrapping to earlier unread ones. All of this
 * shares the recognizing flag and stamps times as timeMillis / 1000.
 */
/*
 * Runs a recording session screen. startRecorder starts a screen recording through drararaRecord,
 * starts a one-second timer and, when the config asks for it, compares the configured addresses
 * with the cities located for each role. While recording, updateTimeMillis watches free storage
 * and battery and stops the recording when either runs low. The flags isRecord and isCessation
 * decide whether startRecorder starts, stops or does nothing, and giveUpStop either finishes the
 * screen or stops the recording depending on isRecord. A single dialog field is shared by every
 * prompt, and onDestroy tears down handlers, recorders, dialogs, bitmaps and views before calling
 * super.
 */
/*
 * Runs a video recording session that records camera and screen, optionally publishes to a TRTC
 * room, and overlays time and location watermarks. getExtraData turns the intent into tips, room
 * parameters and output paths; afterInitView starts a background thread for OCR requests and sets
 * up the watermarks; onResume creates the AI recorder on first use. Ending goes through normalStop
 * or stopNoSendTrtcMsg: both require every tip read and the minimum duration met unless reject is
 * set, then share the same teardown of recorders, flags, timer and recognition thread, build a
 * FileBean and post a RECODE_COMPLETED event; giving up or an interruption while recording tears
 * down without saving.
 */
/*
 * Builds one recording session: a local camera preview and recording through DrararaRecord, and,
 * unless localRecord is set, a remote call through TencentCallRecord that reuses the camera and
 * screen render contexts, filters and audio capture. It also wires AIUtils recognition callbacks
 * for voice, ID number, QR code, face, OCR, ID card OCR and hand gestures. Each callback checks
 * the current step held in childTipsBean and the shared recognizing flag, which lets one result
 * through at a time. A match writes result 1 and a time in seconds into childTipsBean and usually
 * advances the flow. A failed or rejected attempt schedules a delayed message on
 * mRecongnizeHandler.
 */
/*
 * Handles face capture during a recorded session and sends the captured face for remote
 * comparison. A face result from the AI layer is accepted only while the face-compare step is 2.
 * When localRecord is set, the result first goes through a spoken liveness check; otherwise it
 * goes straight to a confirmation dialog. Confirming stops all recognition, moves the step to 3,
 * stores the image and posts it with the ID card data for comparison. mAIUtils, mVoiceTextUtil and
 * the recognizing flag are shared across these callbacks; the voice helper is fetched before the
 * liveness path uses it.
 */
/*
 * Handles the outcome of a face comparison during a recording step and decides what the recorder
 * does next. A score above 0.70 is stored as a success, the face compare manager is reset and the
 * step advances. Anything else opens a dialog that must be answered. It offers manual review when
 * the error text contains "5006". Otherwise it offers cancel or retry, and retry chooses its path
 * from the current bean's AI action type. The flow shares state across calls through
 * childTipsBean, the AIUtils face compare manager and the recognizing, aiFaceCanSkip,
 * showNewIdCardTip and showAgentCardTip flags.
 */
/*
 * Handles each scripted step of a recording session from the current ChildTipsBean.
 * dealAIRecognize reads the step's AI action type and does one of four things: starts a recognizer
 * in AIUtils, shows saved or Base64 card images, opens a signing page in a BridgeWebView, or
 * downloads a PDF. The recognizing flag marks a step as still in progress; cases that finish at
 * once clear it, and the signature callbacks clear it when the web page reports completion.
 * Signing and card display open a left-side panel through changeUIOnLeftOpen, and a finished
 * signature closes it with changeUIOnLeftClose. Whether work runs on this device or goes to a
 * remote party through TencentCallRecord depends on localRecord and on the record type and scene
 * strings from VCSKitManager.
 */
/*
 * Downloads a PDF named by sendCode, shows it in a new ReaderView inside pdfFrameSurface, and
 * moves the video previews aside so the PDF takes the left area. downloadPDF drops a second call
 * while its progress dialog is showing. On success it tears down the previous ReaderView and its
 * handler, builds a new one, then calls changeUIOnLeftOpen. The layout depends on how many entries
 * textureDescBeans holds (1, 2 or 3). changeUIOnLeftClose moves previews back from the slots
 * changeUIOnLeftOpen filled, so the two work as a pair. Warnings show in textWarnToast and clear
 * after three seconds, and two helpers send GET requests through HttpTool.
 */
/*
 * Runs a video session screen that places remote participants (insured, policyholder, others) into
 * a left preview slot and up to three right-hand slots (top, middle, bottom). When a remote user
 * joins, onRemoteUserInUIChange picks a slot from whether the left slot is filled and how many
 * entries textureDescBeans holds. It then registers the view through loadRemoteInView and may
 * fetch and show that party's address. When a user leaves, onRemoteUserOutUIChange removes its
 * entry and shifts the remaining views upward, moving the local preview into the left slot if the
 * left view left. handleMessage, as a Handler callback, colours a prefix of the tip text and
 * scrolls the script view.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.internal.telephony.ITelephony;
import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageAdapter;
import com.artifex.mupdf.viewer.PdfUtils;
import com.artifex.mupdf.viewer.ReaderView;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.orhanobut.logger.Logger;
import com.tencent.trtc.TRTCCloudDef;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import org.greenrobot.eventbus.EventBus;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.utils.ConstUtils;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.SizeUtils;
import com.belsatra.repository.utils.TimeUtils;
import com.belsatra.repository.utils.ViewUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.ai.AIRecordCallback;
import com.drarara.ai.content.AIFaceRecBean;
import com.drarara.ai.face.LiveFaceManager;
import com.drarara.ai.facecompare.FaceCompareManager;
import com.drarara.cameralibrary.engine.model.Size;
import com.drarara.kit.ainet.AIRecognizeNetUtils;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.VideoType;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.PolicyholderBean;
import com.drarara.kit.vcs.bean.PreviewLocationBean;
import com.drarara.kit.vcs.bean.ReviewResultBean;
import com.drarara.kit.vcs.bean.TextureDescBean;
import com.drarara.kit.vcs.bean.TipBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.bean.VoiceBean;
import com.drarara.kit.vcs.listener.HomeWatcherReceiver;
import com.drarara.kit.vcs.listener.VoiceListener;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.modular.main.view.adapter.KeyPointAdapter;
import com.drarara.kit.vcs.type.PlayType;
import com.drarara.kit.vcs.type.PreviewLocationType;
import com.drarara.kit.vcs.type.PreviewType;
import com.drarara.kit.vcs.type.TipsType;
import com.drarara.kit.vcs.type.TrtcRemoteType;
import com.drarara.kit.vcs.utils.API;
import com.drarara.kit.vcs.utils.AppUtils;
import com.drarara.kit.vcs.utils.BaiduVoiceOfflineFilesUtils;
import com.drarara.kit.vcs.utils.BatteryUtils;
import com.drarara.kit.vcs.utils.BridgeWebViewUtils;
import com.drarara.kit.vcs.utils.DateUtils;
import com.drarara.kit.vcs.utils.PDFdownloadUtil;
import com.drarara.kit.vcs.utils.PublicConstant;
import com.drarara.kit.vcs.utils.UIHelper;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.kit.vcs.utils.VoiceTextUtil;
import com.drarara.kit.vcs.widget.CustomScrollView;
import com.drarara.kit.vcs.widget.FaceCircle;
import com.drarara.kit.vcs.widget.MiddleView;
import com.drarara.reocrd.AIUtils;
import com.drarara.reocrd.DrararaRecord;
import com.drarara.reocrd.tencent.CustomMessageBean;
import com.drarara.reocrd.tencent.CustomMessageCallback;
import com.drarara.reocrd.tencent.TencentCallRecord;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements Handler.Callback, so messages sent to a Handler built with this activity as callback
 * are handled here; MSG_RECONGNIZE_OCR and MSG_RECONGNIZE_IDCARD_OCR are the message codes
 * declared for that.
 */
/**
 * Activity whose views, TRTC parameters and current step must be assigned before initAIRecord
 * runs, because the listeners and the call record read them directly; as a Handler.Callback it can
 * process the delayed messages that recognition paths post.
 */
/**
 * Implements Handler.Callback so the activity can also serve as a Handler's callback. The step
 * dispatch below updates views directly, so it must run on the UI thread.
 */
public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {


    private static final String TAG = "VideoCaptureActivity";
    int sdkAppId;
    private String userId;
    private String userSig;
    private String transactionId;
    // 投保人是否与被保人为同一人，
    private boolean policyWithInsured;
    /**
     * Filled by the card request callback: empty strings after a failure, a non-zero result code
     * or a parse error, and left at their previous value (null at first) when the base success
     * check rejects the response.
     */
    /**
     * Base64 text of the card images, decoded with Base64.DEFAULT into Bitmaps for the card panel.
     * An empty value makes the card steps show a toast instead.
     */
    private String policyFrontStr;
    private String policyReverseStr;
    /**
     * Base64 front images handed to the face comparison as reference data: `policyFrontStr` for
     * action type 25, `insuredFrontStr` for type 26.
     */
    private String insuredFrontStr;
    private String insuredReverseStr;
    /**
     * Keys read from the intent; the four card keys are sent unchanged as the body of the card
     * request.
     */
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
    /**
     * Starts as "0", but getStringExtra returns null when the launch intent has no
     * "is_practice_video" extra, so later readers must allow for null.
     */
    /**
     * Copied as is into every FileBean; nothing in this class changes it from "0".
     */
    private String isPracticeVideo = "0";

    /**
     * Owns face, ID card OCR, OCR, voice and hand detection recognizers. Each advance path stops
     * only the ones the current action type started.
     */
    /**
     * Obtained from AIUtils.getInstance in initAIRecord; every recognition start and stop goes
     * through it.
     */
    /**
     * AI工具类
     */
    /**
     * Recognition engine used by the step dispatch. Cases 1, 2, 3, 5, 6, 25 and 26 call it without
     * a null check, so it must be set before dealAIRecognize runs.
     */
    private AIUtils mAIUtils;
    //模块
    //公用Handler
    private Handler mHandler;

    /**
     * Passed unchanged to the TencentCallRecord constructor, so it must be set before initAIRecord
     * whenever localRecord is false.
     */
    private TRTCCloudDef.TRTCParams mTRTCParams;
    /**
     * Card preview for action types 9 and 24. Advancing is blocked while its first child is taller
     * than it and it is not scrolled to the end.
     */
    /**
     * 代理人卡片
     */
    private CustomScrollView cardView;
    private LinearLayout webLayout;
    /**
     * Created lazily when a signing step needs it. The signature callback destroys it and sets it
     * to null, so the next signing step after a completed one builds a fresh view.
     */
    private BridgeWebView webView;
    /**
     * Hidden together with idCardLayout once onIdCardRecognized accepts an 18 character number.
     */
    private FrameLayout mIdCardView;
    private ImageView workcardView;
    private TextView workcardDesc;

    private TextView idcardFrontDesc;
    private TextView idcardBackDesc;
    private TextView newIdcardFrontDesc;
    private TextView newIdcardBackDesc;
    /**
     * Handed to TencentCallRecord as the render target for the insured participant's remote video.
     */
    private TextureView remoteTextureViewInsured;
    /**
     * Handed to TencentCallRecord as the render target for the policyholder's remote video.
     */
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
    /**
     * Defaults to empty so the label and FileBean get no null unless getExtraData replaces it with
     * an absent extra, which getStringExtra returns as null.
     */
    private String locationCity = "";
    /**
     * Label text shown in the two location TextViews; starts empty and is overwritten only by the
     * address callbacks below.
     */
    private String policyHolderCity = "";
    private String insuredCity = "";
    private ImageView btnFullScreen;
    private ImageView btnClear;
    private ImageView btnGiveUp;
    /**
     * 语音播放
     */
    private ImageView btnHorn;
    private Button btnShowTip;
    private Button startAutoBtn;
    /**
     * Hidden or shown by other code; the retry path for action types 25 and 26 makes it visible
     * together with the new ID card view.
     */
    private Button startLiveBtn;
    private Button agentStartAutoBtn;
    private Button agentStartLiveBtn;
    /**
     * 身份证图片
     */
    /**
     * Receives reverseBitmap, the back side decoded from policyReverseStr or insuredReverseStr.
     */
    private ImageView idcardFrontView, idcardBackView, newIdcardFrontImage, newIdcardBackImage;
    private ImageView businesscardView;
    private TextView businesscardDesc;
    /**
     * Hint row, with textHintAIType and textHintAIHint. It is hidden and both texts are cleared on
     * every path that reaches nextStep.
     */
    /**
     * 提示布局
     */
    private LinearLayout linearHint;
    private LinearLayout linearTipListView;
    private LinearLayout linearNextTop;
    private TextView btnNextTop;
    /**
     * 展示步骤序号
     */
    private TextView textTopTitle;
    private RecyclerView recyclerTopTip;
    /**
     * 操作步骤容器
     */
    private LinearLayout linearTipDetail;
    private RelativeLayout tipsRelative;
    private TextView textTitleRightTop;
    private TextView textTitleRightMiddle;
    private TextView textTitleRightBottom;
    private TextView textSubTitle;
    private FrameLayout pdfFrameSurface;
    /**
     * Rebuilt for every usable download; the previous instance is first removed from
     * pdfFrameSurface and its bitmap cleared.
     */
    private ReaderView pdfReadView;
    /**
     * Used by `returnClick`, which removes `mPdfRunnable` and all pending messages from it and
     * then drops it, so nothing is posted to the PDF reader after it is cleared.
     */
    /**
     * Set to null whenever the PDF reader is released, after its mPdfRunnable and all its messages
     * are removed.
     */
    /**
     * Emptied of mPdfRunnable and all pending messages before a new PDF is shown, so callbacks
     * queued for the previous document do not run against the new view.
     */
    private Handler pdfHandler;
    private TextView tvTime;
    private TextView mTvRoomId;
    private TextView mReviewResult;
    private AIFaceRecBean aiFaceRecBean;
    /**
     * 手势检测是否已成功
     **/
    /**
     * When true and recognition is pending, nextStepRecognize tears down the recognizers and
     * advances without asking the operator.
     */
    private boolean bHandDetectionSuccess;

    /**
     * Its size (1, 2 or 3) selects the layout case in changeUIOnLeftOpen, changeUIOnLeftClose and
     * changePreviewLeftToRight.
     */
    List<TextureDescBean> textureDescBeans;
    /**
     * leftPreviewLoction is the large slot; the right top and middle slots are searched by
     * onRightPreviewLocationClickListen when a small preview is tapped and moved to the left.
     */
    /**
     * Built in initPreviewLocation from the display size with the LEFT location type, and used
     * there to place the local preview.
     */
    /**
     * Slot for the enlarged preview; onWebLoadFinished reads it without a null check, unlike the
     * three right-hand slots.
     */
    /**
     * The four layout slots each hold at most one TextureDescBean, null when empty. The size of
     * textureDescBeans drives slot choice on join and gates removal on leave.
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
    /**
     * Hidden when an ID number is accepted or when the first face compare step confirms the ID
     * card.
     */
    private FrameLayout idCardLayout;
    private TextView textTimeStamp;
    private ImageView btnSwap;
    /**
     * Time in milliseconds of the last accepted gesture; detections within 3000 ms of it are
     * dropped.
     */
    private long lastHandDetectionTime;
    /**
     * 已选择的手
     **/
    /**
     * Compared with equals against every detected label, so it must be non-null before hand
     * detection events arrive.
     */
    private String mChoosedHand;
    /**
     * 外框
     */
    /**
     * Card preview for action types 22, 23, 25 and 26. It is hidden on advance, for 25 and 26 only
     * when localRecord is false.
     */
    /**
     * 身份证卡片
     */
    private CustomScrollView newCardView;
    private Button btnPdfAutoScroll;
    private Button btnRetryDownloadPdf;
    /**
     * Set false on touch-down and true on touch-up by the ReaderView touch listener, and reset to
     * false each time a new PDF is shown.
     */
    private boolean pdfAutoScroll;
    /**
     * true-新流程 false-老流程
     */
    private boolean isNewChinaApp;
    private TextView noTipHint;
    private TextView btnReturn;
    private View btnReturnLine;
    private ScrollView scrollView;
    /**
     * True when the transaction was sent back; it controls whether the return button is shown and
     * is handed to the tip adapter.
     */
    /**
     * When true, stopping skips the minimum-time check and discards unread tips instead of
     * refusing to stop.
     */
    private boolean reject = false;
    /**
     * Set to false in initVoiceTextUtil when the config turns tip voice off; in that mode hand
     * detection is started and stopped with the detail and review views.
     */
    /**
     * When false, playAudioCheck returns silently and no hand detection is started after speech.
     */
    /**
     * 允许开启手势识别
     */
    private boolean enableVoiceSpeak = true;
    /**
     * AI动作类型
     */
    private TextView textHintAIType;
    /**
     * AI动作提示文本
     */
    private TextView textHintAIHint;
    /**
     * 第一个特殊标识，显示外框
     */
    // 显示新的insuredIdCard视图
    /**
     * Cleared whenever newCardView is hidden here (types 22, 23, 25, 26).
     */
    /**
     * While true together with recognizing, voice callbacks run the new ID card confirmation
     * branch instead of a normal step.
     */
    /**
     * Set only after a card is shown and voice recognition has started: this one for the new ID
     * card (types 25 and 26), the next one for the agent card (type 24).
     */
    private boolean showNewIdCardTip = false;
    /**
     * 第一个特殊标识，显示信返业务的身份证采集框架
     */
    /**
     * Each flag is reset to false whenever its card panel (`cardView` or `newCardView`) is hidden
     * by the close or return paths.
     */
    // 显示代理人视图
    /**
     * Cleared whenever cardView is hidden for action type 24.
     */
    /**
     * Same role as showNewIdCardTip for the agent ID card confirmation, which on success picks the
     * live or manual agent flow.
     */
    private boolean showAgentCardTip = false;
    /**
     * Set when the policyholder joins and never reset here; changePolicyHolderBig acts only once
     * it is true.
     */
    private boolean policyHolderIn = false;
    private ImageView btnCameraLeft;
    private ImageView btnCameraRight;
    /**
     * Set by onRightPreviewLocationClickListen just before a swap: 0 for the local view, 1 for the
     * policyholder view, 2 for the insured view.
     */
    /**
     * 关闭左侧后重新选中的预览
     *  0 本地预览
     *  1 投保人预览
     *  2 被保人预览
     */
    /**
     * Set to 1 just before the simulated click on the policyholder view in changePolicyHolderBig.
     */
    private int previewFlag = 0;
    /**
     * 通过接口配置，true——跳过人脸识别时可进行后续操作
     */
    // 人脸识别环节是否可跳过
    /**
     * Starts true. The agent face step, the agent card step and card steps 25 and 26 set it to
     * false when recording locally, and nothing in this method sets it back.
     */
    private boolean aiFaceCanSkip = true;
    /**
     * Scratch accumulator for mergeTip; voiceInit reads element 0 and clears it after every call,
     * so it holds at most one entry between calls.
     */
    List<TipBean> tipList = new ArrayList<>();

    private TextView textWarnToast;
    Handler showWarnToastHandler;
    /**
     * 提醒客户的话术列表
     */
    private List<String> warnInfoList = new ArrayList<>();
    /**
     * Index of the warning line being spoken; advanced only by the speech listener.
     */
    private int warnIndex = 0;
    private int screenWidth = 0;
    /**
     * Together with bPDFLastPage and bPDFScrollToEnd, gates type 8. If the download failed, the
     * read check is skipped and the step may advance.
     */
    /**
     * bPDFDownloadSucess is set once a usable file arrives; bPDFLastPage and bPDFScrollToEnd are
     * recomputed by the page listener whenever the last page is reached.
     */
    private boolean bPDFDownloadSucess;
    /**
     * PDF progress flags. Case 8 clears all three before each download so values from an earlier
     * PDF do not carry into the new one.
     */
    private boolean bPDFLastPage;
    private PDFdownloadUtil pdFdownloadUtil;
    /**
     * Set to a label ending in the local face count; the type 5 face step reads its trailing
     * number back.
     */
    private TextView textLocalFaceNum;
    /**
     * Same format as textLocalFaceNum, holding the remote face count that the type 5 step adds to
     * the local one.
     */
    private TextView textRemoteFaceNum;
    private TelephonyManager telephonyManager;
    /**
     * Together with pdfCount, decides whether nextStepVoicePlayCheck shows the retry dialog
     * instead of moving on; both are reset once the check passes.
     */
    /**
     * True after an empty or failed download when a signature PDF was requested, false after any
     * usable file.
     */
    private boolean pdfShowFailed = false;
    private int pdfCount = 0;

    private TextView btnRecord;

    /**
     * This field and the next both hold the same wall-clock epoch milliseconds, taken back to back
     * in startRecorder.
     */
    private long cameraVideoStartTime;
    /**
     * Epoch milliseconds at which the remote side reported that recording began.
     */
    private long remoteVideoStartTime;
    /**
     * Both paths are built in getExtraData from one UUID, so a local and remote pair share the
     * same suffix.
     */
    /**
     * Passed as the target of startCameraCapture; it stays null unless something assigns it before
     * initAIRecord.
     */
    String cameraRecordUrl = null;
    String remoteRecordUrl = null;
    private MiddleView textSecondTipContent;
    // 第三级菜单
    /**
     * Top-level tips, walked by topIndex up to topSize - 1; nextStep assumes topSize does not
     * exceed this list's size.
     */
    private List<TransactionTipsBean> tipsBeanList;
    /**
     * Its getTipsList() is indexed with secondIndex to record per-tip voiceFinish: 1 when speech
     * ends, 0 when the user skips mid-speech.
     */
    /**
     * Top-level tip at topIndex. endCurrentTime and nextStep set its start and end times and its
     * READ/UNREAD state.
     */
    private TransactionTipsBean currentTip;
    //第二级菜单
    private List<ChildTipsBean> secondList;
    /**
     * Position in secondList; reset to 0 for each top tip and set to -1 when the tip has no
     * children.
     */
    /**
     * Index into secondList of the tip shown; nextSecond only moves it while it is below
     * secondSize - 1, so it never passes the last item.
     */
    private int secondIndex;
    private int secondSize;
    /**
     * Link to the remote call. When the record type is neither "0" nor "1", signing pages are sent
     * through it instead of being opened here, and a null value makes those steps skip the send.
     */
    private TencentCallRecord tencentCallRecord;
    private boolean bPDFScrollToEnd;
    private DrararaRecord drararaRecord;
    private HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Shared by the warning dialog and the clear-memory dialog; each of them overwrites this
     * reference.
     */
    /**
     * Replaced by each new dialog built here, so it only refers to the most recent one.
     */
    /**
     * Shared by the give-up confirmation, the low battery prompt and the location warning. Each
     * new prompt overwrites the reference, so closeGiveUp and onDestroy dismiss whichever prompt
     * was created last.
     */
    private BaseDialog dialog;
    /**
     * Static, so the value is shared by every instance; startActivity sets it to true before the
     * activity is switched to, so the new instance already sees it.
     */
    /**
     * Static, so one value is shared by every instance and survives from one launch of the
     * activity to the next; initUI overwrites it from the "localRecord" extra, which defaults to
     * true when absent.
     */
    /**
     * Static flag read by both card-frame handlers: only when it is true does closing the frame
     * start ID card OCR.
     */
    /**
     * Static, so the flag is shared by every instance and outlives the activity; it gates the
     * ID-card and modify-person recognition branches after speech ends.
     */
    //是否是本地录制
    /**
     * Static, so every instance sees the same value. When false, action types 1, 24, 25 and 26
     * advance without the unfinished-recognition dialog, and types 24, 25 and 26 also hide their
     * card preview on advance.
     */
    /**
     * Static, so its value is shared by every instance and outlives the screen. It chooses the
     * local or the remote branch of the location check in startRecorder.
     */
    /**
     * Selects the saveFile branch; being static, its value carries over to later instances of this
     * activity.
     */
    /**
     * Static, so the value is shared by every instance and must be set before initAIRecord; when
     * true, no TencentCallRecord is built and camera capture and publishing are not started here.
     */
    /**
     * Static, so the choice is shared by every instance; when true, each face result must pass the
     * liveness check before confirmation.
     */
    /**
     * Static, so one value is shared by every instance of this activity. True selects the
     * on-device path: face recognition starts with false, the agent and card steps show their
     * manual start buttons, and ID card OCR is used when card images are missing.
     */
    public static boolean localRecord;
    //语音播报
    private VoiceTextUtil mVoiceTextUtil;
    /**
     * On success the ready VoiceTextUtil is published through VCSKitManager before
     * initVoiceTextUtil runs; on failure the published value is cleared and initTTs is called
     * again once with this same listener, while the util is still held.
     */
    VoiceListener voiceListener = new VoiceListener() {
        private boolean retried = false;

        @Override
        public void initSuccess() {
            VCSKitManager.getInstance().setVoiceTextUtil(mVoiceTextUtil);
            initVoiceTextUtil();
        }

        @Override
        public void initFailed() {
            VCSKitManager.getInstance().setVoiceTextUtil(null);
            if (mVoiceTextUtil == null || retried) {
                return;
            }
            retried = true;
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


    /**
     * Child tip being performed; its aiActionType picks every branch in nextStepRecognize, which
     * dereferences it without a null check.
     */
    /**
     * Current step; its aiActionType decides which callback acts, and most callbacks dereference
     * it without a null check, so it must be set before recognition events arrive.
     */
    /**
     * The current step. Its action type selects the retry branch, and its AI result code and time
     * are written here: 1 for a match, 2 for manual review.
     */
    /**
     * The step being handled. dealAIRecognize reads its action type, parameter and subtitle and
     * writes the result and time back into it, so it must be set before the method is called.
     */
    private ChildTipsBean childTipsBean;
    /**
     * Position of the current top tip in tipsBeanList; setMainTitle shows it 1-based.
     */
    /**
     * topIndex indexes tipsBeanList; secondIndex is compared with secondSize - 1 to decide whether
     * the current top tip has more children.
     */
    private int topIndex;
    /**
     * Number of tips left after getExtraData drops those with an empty main title.
     */
    private int topSize;
    private KeyPointAdapter mKeyPointAdapter;
    /**
     * 记录第一次人脸采集是否被拒绝过
     */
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
    /**
     * PLAYBACK blocks the four card-frame buttons in onClick; the warning dialog's OK button sets
     * it back to COMPLETE.
     */
    /** 播放模式 */
    /**
     * COMPLETE means no chunk is in progress, so playAudio speaks the next one; PLAYBACK means a
     * chunk is speaking or paused.
     */
    /**
     * 控制播报
     */
    private PlayType playType = PlayType.COMPLETE;
    /**
     * Character offset in the full tip text where the next chunk starts; addVoiceListContent
     * advances it, and voiceInit, onSpeechFinish and onError reset it to 0.
     */
    // 当前播放位置
    private int currentPosition = 0;
    //表示用户是否主动播放声音，在没有开始播放之前，这个值为false
    private boolean bUserClickPlayTipVoice = false;
    /**
     * 分段后的语音内容
     **/
    private List<VoiceBean> voiceList = new ArrayList<>();
    /**
     * 语音播放，当前播放的下标,0代表当前没有语音在播放
     **/
    private int voiceIndex = 0;
    /**
     * 截取语音的长度，作为每次播放一句话的长度,当前设置为一次播放500个字
     **/
    private int voiceCount = 500;
    /**
     * Set to true each time startRecorder begins a recording.
     */
    private boolean isLive = true;
    /**
     * Set from SystemClock.uptimeMillis() when recording starts. This clock only moves forward and
     * ignores wall-clock changes.
     */
    private long startTime = 0L;
    //runs without a timer by reposting this handler at the end of the runnable
    //Handlers and Runnable
    /**
     * Main-thread handler carrying recordingTimerRunnable; both teardown paths remove that
     * callback from it.
     */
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
    //上次检查电量时的录制时长
    private long lastTimeMillis = 0;

    /**
     * playAudioCheck refuses to speak until this is true.
     */
    // 是否开始录制
    /**
     * When true, startRecorder stops instead of starting, and giveUpStop stops the recording
     * instead of finishing the screen.
     */
    /**
     * isRecord gates both stop methods and onPause; each teardown clears it (and isLive) and sets
     * isCessation, so a later onPause does not tear down a second time.
     */
    /**
     * Set only when the screen capture info listener reports code 888.
     */
    private boolean isRecord = false;
    /**
     * When true, startRecorder returns without changing any state.
     */
    private boolean isCessation = false;
    /**
     * Recording time in milliseconds; stored times are timeMillis / 1000, so 83500 ms becomes 83 s
     * because integer division truncates.
     */
    /**
     * Read as milliseconds and divided by 1000 wherever a tip's start, end or action time is
     * stamped; for example 125400 is stored as 125.
     */
    /**
     * Read here as elapsed recording milliseconds: checkRecordTime divides it by 1000 and saveFile
     * stores it unchanged as the duration string, e.g. 75000 gives 75 seconds and "75000".
     */
    /**
     * Divided by 1000 whenever a step succeeds, so the stored action time is in whole seconds; for
     * example 12500 becomes 12.
     */
    /**
     * Milliseconds, stored as whole seconds through integer division: 65999 becomes 65.
     */
    /**
     * Read by case 7, which divides it by 1000 with integer division before storing it as the
     * action time, so 125400 becomes 125.
     */
    public long timeMillis;
    private long serverLocalTimeDiffer = 0L;
    //回放时播放中断,切换前后台操作,监听电话是否拨入
    private boolean isCalling = false;

    /**
     * Reposts itself every 1000 ms on mSecondHandler, which must be assigned before the first post
     * because run reads the field each time it fires.
     */
    /**
     * Reschedules itself every 1000 ms after asking for the server time, so it keeps running until
     * something removes it. onDestroy removes it before nulling mSecondHandler, which stops a
     * pending run from reaching a null handler.
     */
    // Refreshes the time watermark once per second
    private Runnable mSecondRunnable = new Runnable() {
        @Override
        public void run() {
            getRealTimeFromServer();
            // Re-posting from inside run keeps a one-second loop going on mSecondHandler, so this
            // runnable only works once initLocationAndTimeStamp has created that handler.
            mSecondHandler.postDelayed(mSecondRunnable, 1000L);
        }
    };
    /*
     * 每秒从服务器获取时间
     **/
    private Handler mSecondHandler;

    /**
     * True only while the warning dialog is open; onSpeechFinish checks it, so clearing it in the
     * OK handler stops the chain of warning lines.
     */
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

    /**
     * Set true each time a face check is started here; the close paths test it to decide whether
     * voice recognition must be stopped, and clear it so stop calls are not repeated.
     */
    //是否正在识别中
    /**
     * 当前是否在识别
     **/
    /**
     * 是否正在识别中
     */
    /**
     * Set to true just before an OCR or ID card OCR request is started on the recognition thread.
     */
    /**
     * Shared gate: a callback that accepts a result clears it first so later events are ignored,
     * and paths that keep waiting set it back to true.
     */
    /**
     * Set to true when the user asks to capture again and to false once an image is confirmed.
     */
    // 是否在识别中
    /**
     * True while a step waits for a recognizer, a signing page or a PDF. Those cases set it when
     * they start; case 7, the default case and the signature callbacks clear it.
     */
    private boolean recognizing = false;
    /**
     * Created on first use and reused; while it is showing, new ID card OCR results are discarded
     * rather than stacked.
     */
    BaseDialog idCardConfirmDialog = null;

    /**
     * Public message codes for recognition work, with RECONGNIZE_DELAY kept beside them as a
     * shared constant.
     */
    public static final int MSG_RECONGNIZE_OCR = 0;
    public static final int MSG_RECONGNIZE_IDCARD_OCR = 1;
    public static final int RECONGNIZE_DELAY = 1000;

    /**
     * Handler running on the background recognition thread.
     */
    /**
     * Receives delayed messages: what 0 after an OCR miss or failure, what 1 after an ID number or
     * ID card OCR miss, rejection or failure.
     */
    private Handler mRecongnizeHandler;
    private HandlerThread mRecongnizeHanlerThread;
    /**
     * Holds the preview decoded for the most recent confirmation dialog and is replaced each time
     * one opens.
     */
    private Bitmap myBitmap;
    // 身份证图片数据
    /**
     * Hold the most recently decoded front and back images; every card step that decodes replaces
     * both references.
     */
    private Bitmap frontBitmap = null;
    private Bitmap reverseBitmap = null;
    /**
     * These insured values play the same role for type 26.
     */
    private String newInsuredName;
    private String newInsuredIdCard;
    //-----新增信息
    /**
     * Policyholder and insured names and ID numbers. Cases 22, 23, 25 and 26 require both the name
     * and the number of the matching party to be non-empty before they show images.
     */
    private String newPolicyName;
    /**
     * Type 25 needs all four policyholder values to be non-empty; if any one is missing, the flow
     * falls back to live ID card OCR.
     */
    private String newPolicyIdCard;
    /**
     * These three flags pick which located city each role is compared against in the non-local
     * branch of startRecorder. Holder: locationCity or policyHolderCity. Insured: locationCity,
     * then policyHolderCity, then insuredCity.
     */
    // 展业人员是否与投保人为同一人，
    private boolean agentWithPolicyholder;
    // 展业人员是否与被保人为同一人，
    private boolean agentWithInsured;
    private String agentName;
    /**
     * Agent details filled by the agent card step when recording locally: the name and ID number
     * come from the user bean, and the Base64 string comes from the saved front ID card image.
     */
    private String agentIdCard;
    private String agentBase64;
    /**
     * Must be true, as well as isRecord, before playAudioCheck will speak anything.
     */
    /**
     * True between stamping currentTip's start time and its end time, so endCurrentTime writes the
     * end time and READ state at most once per start.
     */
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
     * Shows the error message as a short toast for both token timeouts and other failures, since
     * tokenTimeOut is not read.
     */
    /**
     * Only the request-failure path is overridden, and it shows the message as a short toast; it
     * is passed to HttpManager.baseSucceedCheck when the card response is checked.
     */
    /**
     * Shared failure listener for the address requests; it toasts the message and ignores
     * hideReportBtn.
     */
    private BaseListener baseListener = new BaseListener() {

        @Override
        public void onRequestFailed(boolean tokenTimeOut, String errorMessage) {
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
        // Read before the face-count labels use it; alone of the extras it defaults to true.
        localRecord = getIntent().getBooleanExtra("localRecord", true);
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

        // Each extra falls back to false or null when the caller leaves it out.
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
        List<ReviewResultBean> reviewRows = new ArrayList<>();//获取列表对象
        for (int i = 0; i < tipsBeanList.size(); i++) {
            ReviewResultBean value = new ReviewResultBean();
            value.setContent((i + 1) + "、" + tipsBeanList.get(i).getMainTitle());
            reviewRows.add(value);
        }
        // The adapter receives the reject flag with the rows, and row taps go to
        // mItemClickListener.
        mKeyPointAdapter = new KeyPointAdapter(reviewRows, reject);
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


    /**
     * Appends the four reminder lines to warnInfoList, speaks the one at warnIndex, and installs a
     * listener that speaks the next line each time one finishes, so the lines play back to back.
     * The dialog cannot be cancelled or dismissed by an outside touch, so its OK button is the
     * only way out, and that button ends the speech chain.
     */
    private void showWarnInfoDialog() {
        speakOther = true;
        warnInfoList.add("请销售人员提醒客户，配合做好如下准备工作：手机位置准备：应确保可清晰看到对方五官清晰的上半身、可看清签字动作为宜。");
        warnInfoList.add("音量、视频确认：请与客户确认音量、视频是否正常。如询问客户“您可以听到我的声音、看到我的头像吗” ？");
        warnInfoList.add("文件及签字展示演练：各项证件、文件、签字的展示效果，确保清晰可辨认。");
        warnInfoList.add("如须客户配合展示签字的，需提前与客户沟通好展示步骤及要求。");
        mVoiceTextUtil.speack(warnInfoList.get(warnIndex));
        mVoiceTextUtil.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            @Override
            public void onSynthesizeStart(String s) {

            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

            }

            @Override
            public void onSynthesizeFinish(String s) {

            }

            @Override
            public void onSpeechStart(String s) {

            }

            @Override
            public void onSpeechProgressChanged(String s, int i) {

            }

            @Override
            public void onSpeechFinish(String s) {
                // 依次播放下一条提醒话术
                if (speakOther && warnIndex < warnInfoList.size() - 1) {
                    warnIndex++;
                    mVoiceTextUtil.speack(warnInfoList.get(warnIndex));
                }
            }

            @Override
            public void onError(String s, SpeechError speechError) {

            }
        });
        dialog = new BaseDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitleText(R.string.string_message_title)
                .setMessage("请销售人员提醒客户，配合做好如下准备工作：\n\n" +
                        "手机位置准备：应确保可清晰看到对方五官清晰的上半身、可看清签字动作为宜。\n\n" +
                        "音量、视频确认：请与客户确认音量、视频是否正常。如询问客户“您可以听到我的声音、看到我的头像吗” ？\n\n" +
                        "文件及签字展示演练：各项证件、文件、签字的展示效果，确保清晰可辨认。" +
                        "如须客户配合展示签字的，需提前与客户沟通好展示步骤及要求。")
                .setMessageGravity(Gravity.LEFT)
                .setButton(0, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stops current speech, marks playback COMPLETE so the card buttons
                        // unlock, and clears both speakOther and the listener so no late finish
                        // callback can start another line.
                        mVoiceTextUtil.speackStop();
                        playType = PlayType.COMPLETE;
                        speakOther = false;
                        mVoiceTextUtil.setSpeechSynthesizerListener(null);
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }


    /**
     * Hides btnHorn, so btnHorn must already be bound before this runs.
     */
    private void initVoiceTextUtil() {
        mVoiceTextUtil = VCSKitManager.getInstance().getVoiceTextUtil();
        if (!VCSKitManager.getInstance().getConfigBean().isEnableTipsVoice()) {
            btnHorn.setVisibility(View.GONE);
            enableVoiceSpeak = false;
        }
    }

    /**
     * Refuses with a toast when recording has not started. A jujue value of 0 records that a face
     * capture was rejected. Any exception becomes a toast and a log entry instead of propagating.
     */
    private void playIndex(String str, int jujue) {
        try {
            if (!isRecord) {
                Toast.makeText(this, "当前未开始录制，不能选择话术", Toast.LENGTH_SHORT).show();
                return;
            }
            if (jujue == 0) {
                hasRecordReject = true;
            }
            showTipDetail();
            // The loop does not break, so if several main titles occur in str, the last match in
            // list order wins; if none match, topIndex keeps its previous value.
            for (TransactionTipsBean bean : tipsBeanList) {
                if (bean.getMainTitle() != null && str.contains(bean.getMainTitle())) {
                    topIndex = tipsBeanList.indexOf(bean);
                }
            }
            currentTip = tipsBeanList.get(topIndex);
            // Marks the tip unread and zeroes its times and every child's AI time and result, so
            // replaying a tip starts from a clean record.
            currentTip.setTipsType(TipsType.UNREAD);
            currentTip.setStartTime(0L);
            currentTip.setEndTime(0L);

            List<ChildTipsBean> childTipsBeanList = currentTip.getTipsList();
            for (ChildTipsBean bean : childTipsBeanList) {
                bean.setAiActionTime(0L);
                bean.setAiActionResult(0);
            }
            setMainTitle();
            isTopRecord = true;
            LogTool.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>timeMillis:" + timeMillis);
            // The start time is set only after the reset above, in seconds of recording time.
            currentTip.setStartTime((timeMillis / 1000));
            resetSecondTip();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    private void setMainTitle() {
        // Evaluation runs left to right, so topIndex + 1 is added as integers first: index 0 gives
        // "1、" followed by the title.
        String title = topIndex + 1 + "、" + currentTip.getMainTitle();
        textTopTitle.setText(title);
    }

    /**
     * A null child list returns early and leaves the previous child text on screen. An empty list
     * clears the text and sets secondIndex to -1. Otherwise the first child's content and subtitle
     * are shown with the scroll view reset to the top, and dealAIRecognize, speakStop, voiceInit
     * and playAudioCheck are then called in that order.
     */
    private void resetSecondTip() {
        try {
            secondIndex = 0;
            secondList = currentTip.getTipsList();
            if (secondList == null) {
                return;
            }
            secondSize = secondList.size();
            if (secondSize == 0) {
                textSecondTipContent.setText("");
                secondIndex = -1;
                return;
            }
            childTipsBean = secondList.get(secondIndex);
            textSecondTipContent.setText(childTipsBean.getContent());

            scrollView.scrollTo(0, 0);
            textSubTitle.setText(childTipsBean.getSubtitle());
            // Action type 7 is recorded as passed right away, with result 1 and the current time
            // in seconds, without any recognition step.
            if (childTipsBean.getAiActionType() == 7) {
                childTipsBean.setAiActionTime((timeMillis / 1000));
                childTipsBean.setAiActionResult(1);
            }

            dealAIRecognize();
            speakStop();
            voiceInit();
            playAudioCheck();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Flattens the tips into rows: one numbered row per top tip carrying its status, then one
     * subtitle row per child carrying AI type, result, description and voice-finished flag. Two
     * tips with 3 and 1 children give 2 + 4 = 6 rows.
     */
    private void showTopList() {
        List<ReviewResultBean> resultBeans = new ArrayList<>();
        for (int i = 0; i < tipsBeanList.size(); i++) {
            ReviewResultBean reviewResultBean = new ReviewResultBean();
            reviewResultBean.setTipsType(tipsBeanList.get(i).getTipsType());
            reviewResultBean.setContent((i + 1) + "、" + tipsBeanList.get(i).getMainTitle());
            resultBeans.add(reviewResultBean);
            List<ChildTipsBean> tipsList = tipsBeanList.get(i).getTipsList();
            for (ChildTipsBean childTips : tipsList) {
                ReviewResultBean bean = new ReviewResultBean();
                bean.setContent(childTips.getSubtitle());
                bean.setAiActionType(childTips.getAiActionType());
                bean.setAiActionResult(childTips.getAiActionResult());
                bean.setAiActionDesc(childTips.getAiActionDesc());
                bean.setSubTitle(true);
                bean.setVoicePlayFinished(childTips.getVoiceFinish());
                resultBeans.add(bean);
            }
        }
        mKeyPointAdapter.setTips(resultBeans);

        mReviewResult.setVisibility(View.VISIBLE);
        linearTipListView.setVisibility(View.VISIBLE);
        linearTipDetail.setVisibility(View.GONE);
        linearNextTop.setVisibility(View.GONE);

        //关闭手势检测
        if (!enableVoiceSpeak) {
            mAIUtils.stopHandDetection();
        }
    }

    private void showTipDetail() {
        linearTipDetail.setVisibility(View.VISIBLE);
        linearNextTop.setVisibility(View.VISIBLE);
        linearTipListView.setVisibility(View.GONE);

        //打开手势识别下一步
        if (!enableVoiceSpeak && !"无".equals(mChoosedHand)) {
            mAIUtils.startHandDetection();
        }
    }

    /**
     * 创建android程序的堆信息备份文件(hprof)，便于分析
     */
    public static boolean createDumpFile(Context context) {
        // Writes a heap dump into a dump.gc folder on external storage, named with the current
        // time. Returns true only when dumpHprofData did not throw, and returns false when storage
        // is not mounted.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH.mm.ssss", Locale.US);
        String time = simpleDateFormat.format(new Date(System
                .currentTimeMillis()));
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File root = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/dump.gc/");
            if (!root.exists()) {
                root.mkdirs();
            }
            String folderPath = root.getAbsolutePath();
            // Adds the trailing separator that getAbsolutePath leaves off, so the file lands
            // inside the folder rather than beside it.
            if (!folderPath.endsWith("/"))
                folderPath = folderPath + "/";
            String filename = folderPath + time + ".hprof";
            boolean bOk = false;
            try {
                Debug.dumpHprofData(filename);
                bOk = true;
                Log.d("ANDROID_LAB", "create dumpfile done!");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bOk;
        } else {
            Log.d("ANDROID_LAB", "nosdcard!");
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Runs the base class click handling before the id dispatch; the whole dispatch is
            // wrapped, so any exception becomes a toast and a log entry.
            super.onClick(v);
            int viewId = v.getId();
            if (viewId == R.id.btnRecord) {
                startRecorder();
            } else if (viewId == R.id.btnSwap) {
                switchCamera();
            } else if (viewId == R.id.btnNextTop) {
                // A config value of "1" always lets the next step proceed; otherwise the
                // aiFaceCanSkip field decides.
                if ("1".equals(VCSKitManager.getInstance().getConfigBean().getAiFaceCanSkip())) {
                    nextStepVoicePlayCheck();
                } else {
                    if (aiFaceCanSkip) {
                        nextStepVoicePlayCheck();
                    } else {
                        Toast.makeText(this, "请先完成人脸识别信息采集", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (viewId == R.id.btnGiveUp) {
                confirmGiveUp();
            } else if (viewId == R.id.btnFullScreen) {
                switchFullScreen();
            } else if (viewId == R.id.btnHorn) {
                playAudioCheck();
            } else if (viewId == R.id.btnReturn) {
                returnClickCheck();
            } else if (viewId == R.id.btnShowTip) {
                showTipDialog();
            } else if (viewId == R.id.btnRetryDownloadPdf) {
                // Reads pdfUrl and needSign from the current child's aiActionParam JSON; signing
                // is requested only when needSign equals "1", and a missing key throws, which the
                // outer catch turns into a toast.
                JSONObject jsonObject = JSONObject.parseObject(childTipsBean.getAiActionParam());
                downloadPDF(jsonObject.get("pdfUrl").toString(), "1".equals(jsonObject.get("needSign").toString()));
            } else if (viewId == R.id.btnLeft) {
                // Each camera turn is followed by setPreviewParams.
                drararaRecord.changeLeft();
                drararaRecord.setPreviewParams();
            } else if (viewId == R.id.btnRight) {
                drararaRecord.changeRight();
                drararaRecord.setPreviewParams();
            } else if (viewId == R.id.btnClear) {
                dialog = new BaseDialog(mContext);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitleText("提示")
                        .setMessage("确定要清理双录app内存吗？" + "\n" + "清理后需要重新打开双录app继续操作。")
                        .setButton(0, R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setButton(2, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Dismisses the dialog before AppManager exits the app.
                                dialogInterface.dismiss();
                                AppManager.getInstance().appExit();
                            }
                        })
                        .show();
            } else if (viewId == R.id.startLiveBtn) {
                // Each card-frame button does nothing but warn while a prompt is still playing.
                if (playType == PlayType.PLAYBACK) {
                    Toast.makeText(VideoCaptureActivity.this, "请等待话术播放完毕在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                onClickStartLiveFunction();
            } else if (viewId == R.id.startAutoBtn) {
                if (playType == PlayType.PLAYBACK) {
                    Toast.makeText(VideoCaptureActivity.this, "请等待话术播放完毕在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                onClickStartAutoFunction();
            } else if (viewId == R.id.agentStartLiveBtn) {
                if (playType == PlayType.PLAYBACK) {
                    Toast.makeText(VideoCaptureActivity.this, "请等待话术播放完毕在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                onClickAgentStartLiveFunction();
            } else if (viewId == R.id.agentStartAutoBtn) {
                if (playType == PlayType.PLAYBACK) {
                    Toast.makeText(VideoCaptureActivity.this, "请等待话术播放完毕在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                onClickAgentStartAutoFunction();
            } else if (viewId == R.id.btnPdfAutoScroll) {
                //自动滚屏
                if ("自动滚屏".equals(btnPdfAutoScroll.getText().toString())) {
                    btnPdfAutoScroll.setText("暂停");
                    pdfAutoScroll = true;
                    pdfHandler.postDelayed(mPdfRunnable, 2000);
                } else {
                    btnPdfAutoScroll.setText("自动滚屏");
                    pdfAutoScroll = false;
                    /**
                     * 当Runnable和Message都存在于消息队列中时：
                     *
                     * 调用Handler的removeCallbacks(Runnable r) 方法，只会将队列中所有Runnable移除
                     *
                     * 调用Handler的removeMessages(int what) 方法，只会将队列中所有Message移除
                     *
                     * 调用Handler的removeCallbacksAndMessages(Object token) 方法，将队列中所有Message、Runnable都移除
                     */
                    pdfHandler.removeCallbacks(mPdfRunnable);
                    // Passing null clears every callback and message on pdfHandler, which already
                    // covers the runnable removed on the line above.
                    pdfHandler.removeCallbacksAndMessages(null);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * 关闭外框，本地录制时开始身份证识别
     */
    private void onClickStartAutoFunction() {
        // Acts only when newCardView is visible. If the new-ID-card flag was set, it is cleared
        // and any running voice recognition is stopped before the frame and hint are hidden.
        // During local recording with action type 25 or 26, the ID step text is shown in green,
        // the face compare manager is set to recognizing at step 1, OCR starts, and recognizing is
        // set to true.
        if (newCardView.getVisibility() == View.VISIBLE) {
            if (showNewIdCardTip) {
                showNewIdCardTip = false;
                if (recognizing) {
                    recognizing = false;
                    mAIUtils.stopVoiceRecognize();
                }
            }
            newCardView.setVisibility(View.GONE);
            linearHint.setVisibility(View.GONE);
            changeUIOnLeftClose();
            if (localRecord) {
                if (childTipsBean.getAiActionType() == 25 || childTipsBean.getAiActionType() == 26) {
                    textHintAIHint.setTextColor(Color.GREEN);
                    textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                    mAIUtils.getFaceCompareManager().setRecognizing(true);
                    mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_IDCARD);
                    mAIUtils.startIDcardOCRRecognize();
                    recognizing = true;
                }
            }
        }
    }

    /**
     * Same sequence as the new-card handler, but it is driven by cardView and showAgentCardTip,
     * and OCR starts only for action type 24 during local recording.
     */
    private void onClickAgentStartAutoFunction() {
        if (cardView.getVisibility() == View.VISIBLE) {
            //显示外框，默认该外框展示代表该步骤已经可以开始识别了
            if (showAgentCardTip) {
                showAgentCardTip = false;
                if (recognizing) {
                    recognizing = false;
                    mAIUtils.stopVoiceRecognize();
                }
            }
            cardView.setVisibility(View.GONE);
            linearHint.setVisibility(View.GONE);
            changeUIOnLeftClose();
            if (localRecord) {
                if (childTipsBean.getAiActionType() == 24) {
                    textHintAIHint.setTextColor(Color.GREEN);
                    textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                    mAIUtils.getFaceCompareManager().setRecognizing(true);
                    mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_IDCARD);
                    mAIUtils.startIDcardOCRRecognize();
                    recognizing = true;
                }
            }
        }
    }

    /**
     * Reads the whole file into a buffer sized by `available()` and Base64-encodes it. An empty
     * path, a missing file or a read error all give "", so callers get the same value for each.
     */
    private String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        InputStream is = null;
        byte[] data = null;
        String result = "";
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //读入数组
            is.read(data);
            //编码为Base64字符串
            result = Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 关闭坐席证件信息，确认身份后开始坐席活体检测
     */
    private void onClickAgentStartLiveFunction() {
        // Closing only happens if the agent card is showing; the voice recognizer is stopped with
        // it because that panel may have started one.
        if (cardView.getVisibility() == View.VISIBLE) {
            showAgentCardTip = false;
            cardView.setVisibility(View.GONE);
            linearHint.setVisibility(View.GONE);
            if (recognizing) {
                recognizing = false;
                mAIUtils.stopVoiceRecognize();
            }
            changeUIOnLeftClose();
        }
        // Action type 24 is the only case that asks first: the dialog shows the agent's name and
        // ID number, and nothing starts until OK is pressed.
        if (24 == childTipsBean.getAiActionType()) {
            dialog = new BaseDialog(this, false);
            dialog.setTitleText(R.string.string_message_title)
                    .setMessage("姓名:" + agentName + "\n身份证号：" + agentIdCard + "\n请确认您的身份信息，信息无误点击确定开始活体检测。")
                    .setButton(0, R.string.string_btn_cancel, R.color.color_main, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消还原
                            dialog.dismiss();
                            // Cancel undoes the hiding done above by reopening the card panel,
                            // scrolled back to the top.
                            changeUIOnLeftOpen();
                            cardView.setVisibility(View.VISIBLE);
                            cardView.scrollTo(0, 0);
                        }
                    })
                    .setButton(2, R.string.string_btn_ok, R.color.color_red, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Step and ID data must be set before `startFaceRecognize` so the
                            // comparison runs against the agent's name, ID and `agentBase64`; the
                            // face circle marks the check as running, which `returnClick` relies
                            // on.
                            mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_FACE);
                            mAIUtils.getFaceCompareManager().setIdcardInfo(agentName, agentIdCard, agentBase64);
                            mAIUtils.startFaceRecognize(false);
                            mAIUtils.setFacceRecongnizeBase64Need(true);
                            recognizing = true;
                            faceCircle.setVisibility(View.VISIBLE);
                        }
                    })
                    .show();
        }
    }

    // 关闭新证件信息，按动作类型开始投保人或被保人的活体检测
    private void onClickStartLiveFunction() {
        // Same close logic as the agent path, but for the new ID card panel and its flag.
        if (newCardView.getVisibility() == View.VISIBLE) {
            showNewIdCardTip = false;
            newCardView.setVisibility(View.GONE);
            linearHint.setVisibility(View.GONE);
            if (recognizing) {
                recognizing = false;
                mAIUtils.stopVoiceRecognize();
            }
            changeUIOnLeftClose();
        }
        // Unlike type 24, types 25 and 26 start at once with no confirmation. Type 25 compares
        // against the policy holder's fields, type 26 against the insured's; any other type only
        // closes the panel.
        if (25 == childTipsBean.getAiActionType()) {
            mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_FACE);
            mAIUtils.getFaceCompareManager().setIdcardInfo(newPolicyName, newPolicyIdCard, policyFrontStr);
            mAIUtils.startFaceRecognize(false);
            mAIUtils.setFacceRecongnizeBase64Need(true);
            recognizing = true;
            faceCircle.setVisibility(View.VISIBLE);
        }
        if (26 == childTipsBean.getAiActionType()) {
            mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_FACE);
            mAIUtils.getFaceCompareManager().setIdcardInfo(newInsuredName, newInsuredIdCard, insuredFrontStr);
            mAIUtils.startFaceRecognize(false);
            mAIUtils.setFacceRecongnizeBase64Need(true);
            recognizing = true;
            faceCircle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹框显示当前话术
     */
    private void showTipDialog() {
        // The dialog cannot be dismissed by back or an outside touch, so the OK button is the only
        // way to close it.
        dialog = new BaseDialog(mContext);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText("话术").setMessage(textSecondTipContent.getText().toString())
                .setButton(0, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 返回前检查驳回话术是否播放完毕，回放或暂停时先确认
     */
    private void returnClickCheck() {
        // In PLAYBACK or SUSPEND mode the user must confirm before leaving; otherwise
        // `returnClick` runs directly.
        if (playType == PlayType.PLAYBACK || playType == PlayType.SUSPEND) {
            // A title of "1、驳回话术" blocks the return with a toast in both branches. In the else
            // branch it is allowed when the subtitle is "语音播报衔接". For example, with that title and
            // any other subtitle the method returns after the toast and nothing is torn down.
            if ("1、驳回话术".equals(textTopTitle.getText().toString())) {
                Toast.makeText(this, "驳回话术未全部播放完毕，不允许保存", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog = new BaseDialog(mContext);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(R.string.string_message_title).setMessage(R.string.string_confirm_return_home)
                    .setButton(0, R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setButton(2, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // `returnClick` runs before the dialog is dismissed, so the teardown happens
                    // while the confirmation is still on screen.
                    returnClick();
                    dialog.dismiss();
                }
            })
                    .show();
            return;
        } else {
            if ("1、驳回话术".equals(textTopTitle.getText().toString()) && !"语音播报衔接".equals(childTipsBean.getSubtitle())) {
                Toast.makeText(this, "驳回话术未全部播放完毕，不允许保存", Toast.LENGTH_SHORT).show();
                return;
            }
            returnClick();
        }
    }

    /**
     * 关闭当前的识别、网页和pdf，结束播放并回到顶部列表
     */
    private void returnClick() {
        // A non-null `webView` means a web page is showing; it is destroyed and nulled, which
        // keeps a second call from touching it again.
        if (webView != null) {
            recognizing = false;
            webView.destroy();
            webView = null;
            webLayout.removeAllViews();
            changeUIOnLeftClose();
        }

        if (cardView.getVisibility() == View.VISIBLE) {
            linearHint.setVisibility(View.GONE);
            textHintAIType.setText("");
            textHintAIHint.setText("");
            cardView.setVisibility(View.GONE);
            showAgentCardTip = false;
            if (recognizing) {
                recognizing = false;
                mAIUtils.stopVoiceRecognize();
            }
            changeUIOnLeftClose();
        }
        // A visible face circle means face recognition is running. The face, Base64 and liveness
        // recognizers are stopped, and the current comparison step info is left in the hint in
        // red.
        if (faceCircle.getVisibility() == View.VISIBLE) {
            recognizing = false;
            mAIUtils.stopFaceRecognize();
            mAIUtils.setFacceRecongnizeBase64Need(false);
            mAIUtils.stopLiveFaceRecognize();
            textHintAIHint.setTextColor(Color.RED);
            textHintAIHint.setText(mAIUtils.getFaceCompareManager().getFaceCompareStepInfo());
            faceCircle.setVisibility(View.GONE);
        }
        if (newCardView.getVisibility() == View.VISIBLE) {
            showNewIdCardTip = false;
            newCardView.setVisibility(View.GONE);
            linearHint.setVisibility(View.GONE);
            if (recognizing) {
                recognizing = false;
                mAIUtils.stopVoiceRecognize();
            }
            changeUIOnLeftClose();
        }
        // Resets the face comparison to step 0 after the panels are closed. The try block keeps a
        // failure in the PDF teardown from skipping the remaining cleanup and the final calls.
        try {
            mAIUtils.getFaceCompareManager().setRecognizing(false);
            mAIUtils.getFaceCompareManager().setCurrentStep(0);
            //对pdf操作
            if (pdfReadView != null) {
                changeUIOnLeftClose();
                pdfReadView.setVisibility(View.GONE);
                pdfFrameSurface.removeView(pdfReadView);
                pdfFrameSurface.setVisibility(View.GONE);
                btnPdfAutoScroll.setVisibility(View.GONE);
                if (pdfHandler != null) {
                    // Callbacks are removed before the handler is nulled so a pending auto-scroll
                    // cannot run against the reader cleared below.
                    pdfHandler.removeCallbacks(mPdfRunnable);
                    pdfHandler.removeCallbacksAndMessages(null);
                    pdfHandler = null;
                }
                // The bitmap is cleared only after the view has been removed from its container.
                // Voice recognition is released here rather than just stopped.
                pdfReadView.clearBitmap();
                pdfReadView = null;
                mAIUtils.destroyVoiceRecognize();//释放语音识别
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Catches any hint panel still open after the branches above. If recognition is still
        // flagged, every recognizer is stopped, each inside one try so one failure skips the rest
        // without aborting the return.
        if (linearHint.getVisibility() == View.VISIBLE) {
            linearHint.setVisibility(View.GONE);
            if (recognizing) {
                recognizing = false;
                try {
                    mAIUtils.stopVoiceRecognize();
                    mAIUtils.stopFaceRecognize();
                    mAIUtils.setFacceRecongnizeBase64Need(false);
                    mAIUtils.stopLiveFaceRecognize();
                    mAIUtils.stopIdCardRecognize();
                    mAIUtils.stopOCRRecognize();
                    mAIUtils.stopIDcardOCRRecognize();
                    mAIUtils.stopHandDetection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path through this method: play completion, timing end, speech stop and
        // the top list run whatever was open.
        completePlay();
        endCurrentTime();
        speakStop();
        showTopList();
    }

    /**
     * `playType` is reset to COMPLETE only when speech was actually playing; a call while silent
     * leaves it unchanged.
     */
    private void speakStop() {
        if (mVoiceTextUtil != null) {
            if (mVoiceTextUtil.getSpeackState()) {
                mVoiceTextUtil.speackStop();
                playType = PlayType.COMPLETE;
            }
        }
    }

    /**
     * Detaches the listener before destroying the synthesizer so no callback reaches this activity
     * afterwards, and clears the manager's shared reference; nulling the field turns every later
     * guarded call (pause, resume, playAudioCheck) into a no-op.
     */
    public void releaseVoiceTextUtil(){
        if(mVoiceTextUtil==null)
            return;
        mVoiceTextUtil.setSpeechSynthesizerListener(null);
        VCSKitManager.getInstance().setVoiceTextUtil(null);
        mVoiceTextUtil.speackDestroy();
        mVoiceTextUtil = null;
    }

    /**
     * No-op when the util is released or getSpeackState reports false.
     */
    public void pauseVoiceTextUtil(){
        if(mVoiceTextUtil==null)
            return;
        if (mVoiceTextUtil.getSpeackState()) {// 语音播放状态
            mVoiceTextUtil.speackPause();
        }
    }

    /**
     * Acts under the same getSpeackState guard as pauseVoiceTextUtil.
     */
    public void resumeVoiceTextUtil(){
        if(mVoiceTextUtil==null)
            return;
        if (mVoiceTextUtil.getSpeackState()) {// 语音播放状态
            mVoiceTextUtil.speackResume();
        }
    }

    /**
     * Back press does not use the default behaviour; it goes through normalStop.
     */
    @Override
    public void onBackPressed() {
        normalStop();
    }

    // 下一个
    private void nextSecond() {
        // On the last item the index stays put, but the steps after this block still run, so the
        // current tip is stopped, re-split and replayed from its start.
        if (secondIndex < secondSize - 1) {// 判断index小于size-1
            secondIndex = secondIndex + 1;
            childTipsBean = secondList.get(secondIndex);
            textSecondTipContent.setText(childTipsBean.getContent());
            // The new text replaces the old, so the view scrolls back to the top before reading
            // begins.
            scrollView.scrollTo(0, 0);
            textSubTitle.setText(childTipsBean.getSubtitle());
            dealAIRecognize();
        }
        // Speech is stopped before the chunk list is rebuilt, so voiceIndex and voiceList describe
        // only the new text.
        speakStop();
        voiceInit();// 初始化数据
        playAudioCheck();// 播放声音
    }

    /**
     * Greedily joins following sentences onto sentence while the total stays within voiceCount,
     * recursing one sentence at a time. It then appends one TipBean to tipList, holding the merged
     * text and the index of the last sentence used. Example with voiceCount 500 and sentences of
     * 200, 250 and 100 characters from index 0: 201 + 250 + 1 = 452 fits, so index 1 is joined;
     * 452 + 100 + 1 = 553 does not, so the bean holds 452 characters and index 1.
     */
    public List<TipBean> mergeTip(String[] sentenceList, String sentence, int index) {
        //此处，如果前后两句相加长度大于voiceCount，则不进行合并
        if (index < (sentenceList.length - 1)
                && (sentence.length() + sentenceList[index + 1].length() + 1) <= voiceCount) {
            //如果下个值存在，则往sentence下个值文字叠加
            //这里+1是加上sentence后的句号
            sentence += sentenceList[index + 1] + "。";
            return mergeTip(sentenceList, sentence, index + 1);
        } else {
            //否则记录当前合并结果并返回
            TipBean tipBean = new TipBean();
            tipBean.setContent(sentence);
            tipBean.setIndex(index);
            // The shared field is returned, so the caller must clear it before the next call, or
            // element 0 would stay the older result.
            tipList.add(tipBean);
            return tipList;
        }
    }

    /**
     * Rebuilds voiceList for childTipsBean and resets the playback cursors. A null tip or empty
     * text still yields one empty chunk, so voiceList.get(0) in playAudio never fails, and
     * playAudio then returns on the empty content. Text shorter than voiceCount becomes a single
     * chunk.
     */
    private void voiceInit() {
        voiceList.clear();
        voiceIndex = 0;
        currentPosition = 0;
        if (childTipsBean == null) {
            VoiceBean voiceBean = new VoiceBean();
            voiceBean.setContent("");
            voiceList.add(voiceBean);
            return;
        }
        String completeTips = childTipsBean.getContent();
        if (TextUtils.isEmpty(completeTips)) {
            VoiceBean voiceBean = new VoiceBean();
            voiceBean.setContent("");
            voiceList.add(voiceBean);
            return;
        }
        // Only text of voiceCount or more characters is split. Punctuation is mapped to "。" one
        // character for one character, so positions in replacedTips match positions in
        // completeTips.
        if (completeTips.length() >= voiceCount) {
            //将各种标点改为句号，然后统一用句号切分
            String replacedTips = completeTips
                    .replace("，", "。")
                    .replace(",", "。")
                    .replace("；", "。")
                    .replace(";", "。")
                    .replace("、", "。")
                    .replace("：", "。")
                    .replace(":", "。")
                    .replace("？", "。")
                    .replace("?", "。")
                    .replace("！", "。")
                    .replace("!", "。");
            //用句号切分
            String[] strings = replacedTips.split("。");
            // i is advanced inside the body to one past the last sentence each merge consumed, so
            // every sentence lands in exactly one chunk. Empty pieces from adjacent punctuation
            // count as a one-character "。", which keeps the offsets aligned.
            for (int i = 0; i < strings.length; ) {
                //如果下一句存在,且两句之和小于等于voiceCount
                List<TipBean> tipBeans = mergeTip(strings, (strings[i] + "。"), i);
                String content = tipBeans.get(0).getContent();
                int index = tipBeans.get(0).getIndex();
                tipList.clear();
                i = index + 1;
                // The chunk text is cut from the original rather than taken from the merged
                // string, so the spoken text keeps its real punctuation.
                addVoiceListContent(completeTips, content);
            }
        } else {
            //不需要分割，直接赋值
            VoiceBean voiceBean = new VoiceBean();
            voiceBean.setContent(completeTips);
            voiceList.add(voiceBean);
        }
    }

    /**
     * Records a chunk as the range from currentPosition to currentPosition + content.length() of
     * completeTips. The end is clamped because merged content always ends with an added "。" that
     * may not exist in the original. Example: for a 520-character text with no final punctuation,
     * a last chunk starting at 480 with 41 merged characters would end at 521 and is cut to 520.
     */
    private void addVoiceListContent(String completeTips, String content) {
        VoiceBean voiceBean = new VoiceBean();
        voiceBean.setStart(currentPosition);
        int endPosition = voiceBean.getStart() + content.length();
        if (endPosition <= completeTips.length()) {
            voiceBean.setEnd(endPosition);
        } else {
            voiceBean.setEnd(completeTips.length());
        }
        String subString = completeTips.substring(voiceBean.getStart(), voiceBean.getEnd());
        voiceBean.setContent(subString);
        voiceList.add(voiceBean);
        // Advances by the merged length, not the clamped one, so after the last chunk this may
        // exceed the text length; no later chunk reads it.
        currentPosition = currentPosition + content.length();
    }

    /**
     * 是否能进入下一步的检查,语音播放完后会进去判断
     **/
    private void nextStepVoicePlayCheck() {
        // At most two retries: each retry click raises pdfCount, and once it reaches 2 the failure
        // no longer blocks and the check falls through to the normal path.
        if (pdfShowFailed && pdfCount < 2) {
            dialog = new BaseDialog(mContext);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(R.string.string_message_title)
                    .setMessage("检测到单证投屏失败，请重新获取")
                    .setButton(2,
                            R.string.string_btn_replay, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    pdfCount += 1;
                                    // The retry expects aiActionParam to be JSON holding pdfUrl
                                    // and needSign; needSign equal to "1" requests signing.
                                    JSONObject jsonObject = JSONObject.parseObject(childTipsBean.getAiActionParam());
                                    String pdfUrl = jsonObject.get("pdfUrl").toString();
                                    boolean needPdfSign = "1".equals(jsonObject.get("needSign").toString());
                                    downloadPDF(pdfUrl, needPdfSign);
                                }
                            }).show();
            return;
        }
        // Reaching here clears the failure state, so a later failure starts a fresh count of two
        // retries.
        pdfShowFailed = false;
        pdfCount = 0;
        // PLAYBACK also covers a paused chunk, because playAudio pauses without changing playType.
        if (playType == PlayType.PLAYBACK || playType == PlayType.SUSPEND) {
            // 正在播放中或播放已暂停
            if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsSkip())){
                Toast.makeText(this, "话术未播报完，不允许下一步", Toast.LENGTH_SHORT).show();
                return;
            } else if ("1、驳回话术".equals(textTopTitle.getText().toString())) {
                Toast.makeText(this, "话术未播报完，不允许下一步", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog = new BaseDialog(mContext);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(R.string.string_message_title)
                    .setMessage(R.string.string_confirm_next_step)
                    .setButton(0,
                            R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                    .setButton(2,
                            R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Skipping mid-speech marks this tip's voice as not finished
                                    // before recognition continues.
                                    currentTip.getTipsList().get(secondIndex).setVoiceFinish(0);
                                    nextStepRecognize();
                                }
                            }).show();
            return;
        } else {
            // Reached only after speech has completed. On the rejection script, a tip with
            // subtitle "语音播报衔接" goes through returnClickCheck instead of nextStepRecognize.
            if ("1、驳回话术".equals(textTopTitle.getText().toString())) {
                if ("语音播报衔接".equals(childTipsBean.getSubtitle())) {
                    returnClickCheck();
                } else {
                    nextStepRecognize();
                }
            } else {
                nextStepRecognize();
            }
        }
    }

    /**
     * Guards run in order, and each one stops with a toast or silently: recording must be on,
     * isTopRecord set, the util, current tip and speaking flag present, and the tip list
     * non-empty. A new listener replaces any earlier one on every call, then playAudio starts,
     * pauses or resumes.
     */
    private void playAudioCheck() {
        if (!isRecord) {
            Toast.makeText(this, "当前未开始录制，不能播放语音",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isTopRecord){
            Toast.makeText(this, "请先点击录制", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mVoiceTextUtil == null
                || childTipsBean == null
                || !enableVoiceSpeak) {
            return;
        }
        if (0 == tipsBeanList.size()) {
            Toast.makeText(this, "当前业务单没有话术信息",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after all guards pass, marking that the user started playback.
        bUserClickPlayTipVoice = true;
        mVoiceTextUtil
                .setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
                    @Override
                    public void onSynthesizeStart(String s) {
                    }

                    @Override
                    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
                    }

                    @Override
                    public void onSynthesizeFinish(String s) {
                    }

                    @Override
                    public void onSpeechStart(String s) {
                        playType = PlayType.PLAYBACK;
                    }

                    @Override
                    public void onSpeechProgressChanged(String s, int i) {
                        Log.d("VideoCaptureActivity", "onSpeechProgressChanged() called with: s = [" + s + "], progress = [" + i + "]");
                        // Window coordinates of the scroll view's top edge are needed to work out
                        // how much of it is on screen.
                        int[] array = new int[2];
                        scrollView.getLocationInWindow(array);
                        // Visible height is the shorter screen side minus the view's top and 44dp;
                        // e.g. on a 1080 by 1920 screen with the view at y 300 and density 3, 1080
                        // - 300 - 132 = 648 pixels.
                        int visibleHeight = Math.min(UIHelper.getScreenHeight(VideoCaptureActivity.this), UIHelper.getScreenWidth(VideoCaptureActivity.this))
                                - array[1] - UIHelper.dip2px(VideoCaptureActivity.this, 44);
                        // 点击播放按钮,按钮刷新 + 滚动
                        int suspendPosition = voiceIndex - 1;
                        // voiceIndex was already incremented when the chunk started, so the chunk
                        // being spoken is voiceIndex - 1; an out-of-range value, such as -1 after
                        // a reset, means there is no chunk and the update is dropped.
                        if (!((suspendPosition) < voiceList.size() && (suspendPosition) >= 0)) {
                            return;
                        }
                        VoiceBean voiceBean = voiceList.get(suspendPosition);
                        if (voiceBean == null || TextUtils.isEmpty(voiceBean.getContent())) {
                            return;
                        }
                        // Progress is reported relative to the chunk, so adding the chunk start
                        // gives an offset in the full text; a chunk starting at 452 with progress
                        // 30 sends 482.
                        int startPos = voiceBean.getStart();

                        mHandler.obtainMessage(11,
                                startPos + i, 0).sendToTarget();

                        // The listener is re-registered on every progress update with the latest
                        // offset and layout heights; crossing the middle is forwarded to mHandler
                        // with the reported value.
                        textSecondTipContent.setOnAutoScrollTimeListener(startPos + i,
                                visibleHeight,
                                textTopTitle.getHeight(),
                                textSubTitle.getHeight(),
                                new MiddleView.OnScrollOverMiddleListener() {
                                    @Override
                                    public void onOverMiddle(int src) {
                                        mHandler.obtainMessage(33, src, 0).sendToTarget();
                                    }
                                });
                    }

                    @Override
                    public void onSpeechFinish(String s) {
                        // Every chunk ends here. When more chunks remain, playType COMPLETE lets
                        // the playAudio call below speak the next one.
                        playType = PlayType.COMPLETE;
                        // voiceIndex equals the size only after the last chunk was started, so
                        // this branch runs once per tip.
                        if (voiceIndex == voiceList.size()) {
                            voiceIndex = 0;
                            currentPosition = 0;
                            speakStop();

                            // The rest touches views and starts recognizers, so it is posted to
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Hand detection starts unless speaking is disabled or the
                                    // chosen hand is "无"; its success flag is cleared for the new
                                    // round.
                                    if (enableVoiceSpeak &&
                                            !"无".equals(mChoosedHand)) {
                                        mAIUtils.startHandDetection();
                                    }
                                    bHandDetectionSuccess = false;
                                    // 语音播报完后，按当前话术的AI动作类型开始相应的识别
                                    switch (childTipsBean.getAiActionType()) {
                                        case 1:
                                            // Runs only for local recording, moving face
                                            // comparison to step 1 before OCR starts.
                                            if (localRecord) {
                                                textHintAIHint.setTextColor(Color.GREEN);
                                                textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                                                mAIUtils.getFaceCompareManager().setRecognizing(true);
                                                mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_IDCARD);
                                                mAIUtils.startIDcardOCRRecognize();
                                                recognizing = true;
                                            }
                                            break;
                                        case 2:
                                        case 5:
                                        case 6:
                                            // These types move on automatically only when the
                                            // tip's AI action result is 1.
                                            if (childTipsBean.getAiActionResult() == 1) {
                                                nextStepVoicePlayCheck();
                                            }
                                            break;
                                        case 4:
                                            mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                            recognizing = true;
                                            break;
                                        case 8:
                                            // aiActionParam must be JSON here; its voice field,
                                            // when present and non-empty, becomes the text to
                                            // recognize.
                                            Object message = JSONObject.parseObject(childTipsBean.getAiActionParam()).get("voice");
                                            if (null != message) {
                                                String voice = message.toString();
                                                if (!TextUtils.isEmpty(voice)) {
                                                    mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, voice);
                                                    recognizing = true;
                                                }
                                            }
                                            break;
                                        case 24://请客户根据实际情况回答，语音识别
                                            // Starts only while cardView is visible.
                                            if (cardView.getVisibility() == View.VISIBLE) {
                                                linearHint.setVisibility(View.VISIBLE);
                                                textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                                                textHintAIHint.setTextColor(Color.RED);
                                                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                                                mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                                showAgentCardTip = true;
                                                recognizing = true;
                                            }
                                            break;
                                        case 25://修改投保人
                                            // Starts only when all four new policyholder values
                                            // are set and recording is local.
                                            if (!TextUtils.isEmpty(newPolicyName)
                                                    && !TextUtils.isEmpty(newPolicyIdCard)
                                                    && !TextUtils.isEmpty(policyFrontStr)
                                                    && !TextUtils.isEmpty(policyReverseStr)) {
                                                if (localRecord) {
                                                    linearHint.setVisibility(View.VISIBLE);
                                                    textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                                                    textHintAIHint.setTextColor(Color.RED);
                                                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                                                    mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                                    showNewIdCardTip = true;
                                                    recognizing = true;
                                                }
                                            }
                                            break;
                                        case 26://修改被保人
                                            // Same rule as the policyholder case, using the four
                                            // new insured values.
                                            if (!TextUtils.isEmpty(newInsuredName)
                                                    && !TextUtils.isEmpty(newInsuredIdCard)
                                                    && !TextUtils.isEmpty(insuredFrontStr)
                                                    && !TextUtils.isEmpty(insuredReverseStr)) {
                                                if (localRecord) {
                                                    linearHint.setVisibility(View.VISIBLE);
                                                    textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                                                    textHintAIHint.setTextColor(Color.RED);
                                                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                                                    mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                                    showNewIdCardTip = true;
                                                    recognizing = true;
                                                }
                                            }
                                            break;
                                        default:
                                            // 没有操作
                                    }
                                    // Marked finished after every type, including ones where
                                    // nothing started.
                                    currentTip.getTipsList().get(secondIndex).setVoiceFinish(1);
                                }
                            });
                        } else if (voiceIndex != 0) {
                            // A voiceIndex of 0 means no chunk has started or the cursors were
                            // reset, so nothing further is queued in that case.
                            playAudio();
                        }
                    }

                    @Override
                    public void onError(String s, SpeechError speechError) {
                        // An error resets the cursors, so the next play starts the tip from its
                        // first chunk.
                        playType = PlayType.COMPLETE;
                        voiceIndex = 0;
                        currentPosition = 0;
                    }
                });
        playAudio();
    }

    /**
     * Works as a toggle keyed on playType and the util's speaking state. COMPLETE speaks
     * voiceList[voiceIndex] and advances the index, so callers must keep voiceIndex below the list
     * size. PLAYBACK pauses while speaking and resumes while not, swapping the horn icon. Empty
     * content returns without advancing and leaves playType COMPLETE.
     */
    private void playAudio() {
        if (playType == PlayType.COMPLETE) {
            String content = voiceList.get(voiceIndex).getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            String newContent = content.replace("A1", "A1(yi1)");
            mVoiceTextUtil.speack(newContent);
            // Set right away, before onSpeechStart also sets it, so a second tap pauses rather
            // than starting another chunk.
            playType = PlayType.PLAYBACK;
            voiceIndex++;
        } else if (mVoiceTextUtil.getSpeackState() && playType == PlayType.PLAYBACK) {
            mVoiceTextUtil.speackPause();
            setHornBackground(PlayType.SUSPEND);
        } else if (!mVoiceTextUtil.getSpeackState() && playType == PlayType.PLAYBACK) {
            // 语音已暂停状态
            mVoiceTextUtil.speackResume();
            setHornBackground(PlayType.PLAYBACK);
        }
    }

    // 设置喇叭的背景
    private void setHornBackground(PlayType playType) {
        // The parameter shadows the field; only SUSPEND selects the suspend icon, and any other
        // value shows the horn.
        if (playType == PlayType.SUSPEND) {
            btnHorn.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_suspend));
        } else {
            btnHorn.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_horn));
        }
    }

    /**
     * Runs in a fixed order: reset the face-compare state, apply blocking checks that return
     * early, hide card previews, then pick one of four outcomes. With pending recognition it
     * either tears down and advances (hand detection succeeded), advances silently for certain
     * types, or asks the operator. Without pending recognition it tears down and advances.
     */
    private void nextStepRecognize() {
        // Any exception while resetting the face-compare manager is printed and ignored, so this
        // reset never stops the advance.
        try {
            mAIUtils.getFaceCompareManager().setRecognizing(false);
            mAIUtils.getFaceCompareManager().setCurrentStep(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 9 blocks only when scrolling is actually possible. For example, a cardView 800 px
        // high with a 1200 px child needs scrolling; a 600 px child does not. With no child,
        // needScroll stays false and the check passes.
        if (childTipsBean.getAiActionType() == 9) {
            View childAt = cardView.getChildAt(0);
            boolean needScroll = false;
            if (childAt != null) {
                int childHeight = childAt.getHeight();
                Log.d("VideoCaptureActivity", "nextStepRecognize() called " +
                        " cardView.getHeight() =[" +
                        cardView.getHeight() + "]" +
                        ",childHeight=[" + childHeight + "]");
                if (cardView.getHeight() < childHeight) {
                    needScroll = true;
                }
            }
            Log.d("VideoCaptureActivity", "nextStepRecognize() called " +
                    " !cardView.isScrollToEnd() =" +
                    "[" + !cardView.isScrollToEnd() + "]" +
                    ",needScroll=[" + needScroll + "]");
            // The dialog cannot be cancelled and its only button just dismisses it; the return
            // leaves the step where it was.
            if (!cardView.isScrollToEnd() && needScroll) {
                dialog = new BaseDialog(mContext);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitleText(R.string.string_message_title)
                        .setMessage("请将证件预览滑动到底部，才能进行下一步。")
                        .setButton(0,
                                R.string.string_btn_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
                return;
            }
        }

        // Same scroll check as type 9, but it also requires cardView to be visible, so an already
        // hidden preview never blocks.
        if (childTipsBean.getAiActionType() == 24) {
            View childAt = cardView.getChildAt(0);
            boolean needScroll = false;
            if (childAt != null) {
                int childHeight = childAt.getHeight();
                Log.d("VideoCaptureActivity", "nextStepRecognize() called " +
                        " cardView.getHeight() =[" +
                        cardView.getHeight() + "]" +
                        ",childHeight=[" + childHeight + "]");
                if (cardView.getHeight() < childHeight) {
                    needScroll = true;
                }
            }
            Log.d("VideoCaptureActivity", "nextStepRecognize() called " +
                    " !cardView.isScrollToEnd() =" +
                    "[" + !cardView.isScrollToEnd() + "]" +
                    ",needScroll=[" + needScroll + "]");
            if (!cardView.isScrollToEnd() && needScroll && cardView.getVisibility() == View.VISIBLE) {
                dialog = new BaseDialog(mContext);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitleText(R.string.string_message_title)
                        .setMessage("请将证件预览滑动到底部，才能进行下一步。")
                        .setButton(0,
                                R.string.string_btn_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
                return;
            }
            // Once the scroll check passes and the recording is not local, the agent card preview
            // is closed before moving on.
            if (!localRecord) {
                if (cardView.getVisibility() == View.VISIBLE) {
                    showAgentCardTip = false;
                    cardView.setVisibility(View.GONE);
                    linearHint.setVisibility(View.GONE);
                    changeUIOnLeftClose();
                }
            }
        }
        // Type 8 reads its options from the JSON in aiActionParam. When needSign is "1" or "2", a
        // downloaded PDF must be both on its last page and scrolled to the end. For example, last
        // page true with scroll-to-end false still blocks.
        if (childTipsBean.getAiActionType() == 8) {
            JSONObject params = JSONObject.parseObject(childTipsBean.getAiActionParam());
            Object needSign = params.get("needSign");
            if (needSign != null && ("1".equals(needSign.toString()) || "2".equals(needSign.toString()))) {
                if (bPDFDownloadSucess && (bPDFLastPage != true || bPDFScrollToEnd != true)) {
                    Object voice = params.get("voice");
                    Object voicetip = params.get("voicetip");
                    // The hint prefers voicetip for its text, but recognition is always started
                    // with voice. An empty or missing voice starts nothing, yet the toast and
                    // return below still apply.
                    if (voicetip != null) {
                        if (voice != null) {
                            String strVoiceString = voice.toString();
                            String strVoiceTipString = voicetip.toString();
                            if (!TextUtils.isEmpty(strVoiceString)) {
                                textHintAIHint.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(strVoiceTipString)) {
                                    Spannable voicespan = getStartAndEndRedColorString("正在识别:" + strVoiceTipString);
                                    textHintAIHint.setText(voicespan);
                                } else {
                                    Spannable voicespan = getStartAndEndRedColorString("正在识别:" + strVoiceString);
                                    textHintAIHint.setText(voicespan);
                                }
                                //开始语音识别
                                mAIUtils.startVoiceRecognize(this, strVoiceString);
                                // From here on, a later advance takes the pending-recognition
                                // branch.
                                recognizing = true;
                            }
                        }
                    } else {
                        if (voice != null) {
                            String strVoiceString = voice.toString();
                            if (!TextUtils.isEmpty(strVoiceString)) {
                                textHintAIHint.setVisibility(View.VISIBLE);
                                Spannable voicespan = getStartAndEndRedColorString("正在识别:" + strVoiceString);
                                textHintAIHint.setText(voicespan);
                                //开始语音识别
                                mAIUtils.startVoiceRecognize(this, strVoiceString);
                                recognizing = true;
                            }
                        }
                    }
                    // Returns whether or not voice recognition started, so the PDF step is never
                    // left until it has been read.
                    showWarnToastText("请将单证预览滑动到底部，才能进行下一步。");
                    return;
                }
            }
        }

        // Blocks the signature types while recognition runs. With record type "-1" this applies
        // only in the new flow. Otherwise type 11 blocks for (type "0", scene not "1") or (type
        // "1", scene "0"), and type 12 blocks for (type "0", scene not "0") or (type "1", scene
        // "1"). For example, type "0" with scene "1" lets 11 through and blocks 12. Any other
        // record type never blocks.
        if ("-1".equals(VCSKitManager.getInstance().getRecordType())) {
            if (isNewChinaApp) { //新流程
                if (childTipsBean.getAiActionType() == 12
                        || childTipsBean.getAiActionType() == 11) {
                    if (recognizing) {
                        Toast.makeText(this, "客户未完成签名（抄录），不能进行下一步。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        } else {
            if (childTipsBean.getAiActionType() == 11) {
                if (recognizing) {
                    if ("0".equals(VCSKitManager.getInstance().getRecordType())) {
                        if (!"1".equals(VCSKitManager.getInstance().getRecordScene())) {
                            Toast.makeText(this, "客户未完成签名（抄录），不能进行下一步。", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if ("1".equals(VCSKitManager.getInstance().getRecordType())) {
                        if ("0".equals(VCSKitManager.getInstance().getRecordScene())) {
                            Toast.makeText(this, "客户未完成签名（抄录），不能进行下一步。", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }

            if (childTipsBean.getAiActionType() == 12) {
                if (recognizing) {
                    if ("0".equals(VCSKitManager.getInstance().getRecordType())) {
                        if (!"0".equals(VCSKitManager.getInstance().getRecordScene())) {
                            Toast.makeText(this, "客户未完成签名（抄录），不能进行下一步。", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if ("1".equals(VCSKitManager.getInstance().getRecordType())) {
                        if ("1".equals(VCSKitManager.getInstance().getRecordScene())) {
                            Toast.makeText(this, "客户未完成签名（抄录），不能进行下一步。", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
        }

        // Types 22 and 23 close the new ID card preview regardless of localRecord.
        if (childTipsBean.getAiActionType() == 22 || childTipsBean.getAiActionType() == 23) {
            if (newCardView.getVisibility() == View.VISIBLE) {
                showNewIdCardTip = false;
                newCardView.setVisibility(View.GONE);
                linearHint.setVisibility(View.GONE);
                changeUIOnLeftClose();
            }
        }

        if (!localRecord) {
            if (childTipsBean.getAiActionType() == 25 || childTipsBean.getAiActionType() == 26) {
                if (newCardView.getVisibility() == View.VISIBLE) {
                    showNewIdCardTip = false;
                    newCardView.setVisibility(View.GONE);
                    linearHint.setVisibility(View.GONE);
                    changeUIOnLeftClose();
                }
            }
        }

        // Pending means recognition is running, or checkIfAIAction accepts the child and its
        // aiActionResult is still 0. Anything else goes to the plain teardown branch at the end.
        if (recognizing || (checkIfAIAction(childTipsBean) && childTipsBean.getAiActionResult() == 0)) {
            if (bHandDetectionSuccess == true) {
                mAIUtils.stopFaceRecognize();
                mAIUtils.setFacceRecongnizeBase64Need(false);
                mAIUtils.destroyVoiceRecognize();
                if (enableVoiceSpeak) {
                    mAIUtils.stopHandDetection();
                }
                linearHint.setVisibility(View.GONE);
                textHintAIType.setText("");
                textHintAIHint.setText("");

                //PDF识别, 需要取消下载
                if (childTipsBean.getAiActionType() == 8) {

                    //取消下载，释放PDF资源
                    HttpTool.cancelDownload();
                    recognizing = false;
                    changeUIOnLeftClose();
                    btnRetryDownloadPdf.setVisibility(View.GONE);
                    if (pdfReadView != null) {
                        pdfReadView.setVisibility(View.GONE);
                        pdfFrameSurface.removeView(pdfReadView);
                        pdfFrameSurface.setVisibility(View.GONE);
                        btnPdfAutoScroll.setVisibility(View.GONE);
                        if (pdfHandler != null) {
                            pdfHandler.removeCallbacks(mPdfRunnable);
                            pdfHandler.removeCallbacksAndMessages(null);
                            pdfHandler = null;
                        }
                        // The reader's bitmap is cleared before the last reference to it is
                        // dropped.
                        pdfReadView.clearBitmap();
                        pdfReadView = null;
                    }
                    mAIUtils.destroyVoiceRecognize();
                }

                // Closes the card preview opened for type 9; the scroll check above already
                // passed.
                if (childTipsBean.getAiActionType() == 9) {
                    linearHint.setVisibility(View.GONE);
                    textHintAIType.setText("");
                    textHintAIHint.setText("");
                    cardView.setVisibility(View.GONE);
                    changeUIOnLeftClose();
                }
                nextStep();
            }
            else if (((childTipsBean.getAiActionType() == 4) && (enableVoiceSpeak == false))
                || (((childTipsBean.getAiActionType() == 1)
                     || (childTipsBean.getAiActionType() == 25)
                     || (childTipsBean.getAiActionType() == 26)
                     || (childTipsBean.getAiActionType() == 24)
                    ) && (localRecord == false)) )
            {
                linearHint.setVisibility(View.GONE);
                textHintAIType.setText("");
                textHintAIHint.setText("");
                nextStep();
            }
            else {
                //未识别成功
                dialog = new BaseDialog(mContext);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitleText(R.string.string_message_title)
                        .setMessage("还未识别成功，是否进行下一步?")
                        .setButton(2, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    recognizing = false;
                                    // Each case stops only the recognizers and views its type
                                    // opened. Types 25 and 26 also close newCardView, type 24 also
                                    // closes cardView, and types not listed stop nothing here.
                                    switch (childTipsBean.getAiActionType()) {
                                        case 25:
                                        case 26:
                                            if (newCardView.getVisibility() == View.VISIBLE) {
                                                showNewIdCardTip = false;
                                                newCardView.setVisibility(View.GONE);
                                                linearHint.setVisibility(View.GONE);
                                                changeUIOnLeftClose();
                                            }
                                            if (faceCircle.getVisibility() == View.VISIBLE) {
                                                faceCircle.setVisibility(View.GONE);
                                            }
                                            mAIUtils.getFaceCompareManager().setRecognizing(false);
                                            mAIUtils.stopFaceRecognize();
                                            mAIUtils.setFacceRecongnizeBase64Need(false);
                                            mAIUtils.stopIDcardOCRRecognize();
                                            mAIUtils.stopLiveFaceRecognize();
                                            break;
                                        case 1:
                                            if (faceCircle.getVisibility() == View.VISIBLE) {
                                                faceCircle.setVisibility(View.GONE);
                                            }
                                            mAIUtils.getFaceCompareManager().setRecognizing(false);
                                            mAIUtils.stopFaceRecognize();
                                            mAIUtils.setFacceRecongnizeBase64Need(false);
                                            mAIUtils.stopIDcardOCRRecognize();
                                            mAIUtils.stopLiveFaceRecognize();
                                            break;
                                        case 2:
                                            mIdCardView.setVisibility(View.GONE);
                                            idCardLayout.setVisibility(View.GONE);
                                            mAIUtils.stopIDcardOCRRecognize();
                                            break;
                                        case 24:
                                            if (cardView.getVisibility() == View.VISIBLE) {
                                                showAgentCardTip = false;
                                                cardView.setVisibility(View.GONE);
                                                linearHint.setVisibility(View.GONE);
                                                changeUIOnLeftClose();
                                            }
                                            if (faceCircle.getVisibility() == View.VISIBLE) {
                                                faceCircle.setVisibility(View.GONE);
                                            }
                                            mAIUtils.getFaceCompareManager().setRecognizing(false);
                                            mAIUtils.stopFaceRecognize();
                                            mAIUtils.setFacceRecongnizeBase64Need(false);
                                            mAIUtils.stopIDcardOCRRecognize();
                                            mAIUtils.stopLiveFaceRecognize();
                                            break;
                                        case 3:
                                            mAIUtils.stopOCRRecognize();
                                            break;
                                        case 8:
                                            //取消下载，释放PDF资源
                                            HttpTool.cancelDownload();
                                            btnRetryDownloadPdf.setVisibility(View.GONE);
                                            changeUIOnLeftClose();
                                            if (pdfReadView != null) {
                                                pdfReadView.setVisibility(View.GONE);
                                                pdfFrameSurface.removeView(pdfReadView);
                                                pdfFrameSurface.setVisibility(View.GONE);
                                                btnPdfAutoScroll.setVisibility(View.GONE);
                                                if (pdfHandler != null) {
                                                    pdfHandler.removeCallbacks(mPdfRunnable);
                                                    pdfHandler.removeCallbacksAndMessages(null);
                                                    pdfHandler = null;
                                                }
                                                pdfReadView.clearBitmap();
                                                pdfReadView = null;
                                            }
                                            mAIUtils.destroyVoiceRecognize();
                                            break;
                                        case 4:
                                            mAIUtils.destroyVoiceRecognize();
                                            break;
                                        case 5:
                                            mAIUtils.stopFaceRecognize();
                                            mAIUtils.setFacceRecongnizeBase64Need(false);
                                            break;
                                        case 9:
                                            linearHint.setVisibility(View.GONE);
                                            textHintAIType.setText("");
                                            textHintAIHint.setText("");
                                            cardView.setVisibility(View.GONE);
                                            changeUIOnLeftClose();
                                            break;
                                        default:
                                            break;

                                    }
                                    if (enableVoiceSpeak) {
                                        mAIUtils.stopHandDetection();
                                    }
                                    // Only this forced path records an action time, in seconds
                                    // taken from timeMillis.
                                    childTipsBean.setAiActionTime(timeMillis / 1000);
                                    linearHint.setVisibility(View.GONE);
                                    textHintAIType.setText("");
                                    textHintAIHint.setText("");

                                    nextStep();
                                    // Dismissed after nextStep, so the step has already moved when
                                    // the dialog closes.
                                    dialog.dismiss();
                                }
                        }).setButton(0,
                                  "取消",
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          dialog.dismiss();
                                      }
                                  })
                                  .show();
            }
        }
        else {

            //PDF识别, 需要取消下载
            if (childTipsBean.getAiActionType() == 8) {
                //取消下载，释放PDF资源
                HttpTool.cancelDownload();
                recognizing = false;
                btnRetryDownloadPdf.setVisibility(View.GONE);
                changeUIOnLeftClose();
                if (pdfReadView != null) {
                    pdfReadView.setVisibility(View.GONE);
                    pdfFrameSurface.removeView(pdfReadView);
                    pdfFrameSurface.setVisibility(View.GONE);
                    btnPdfAutoScroll.setVisibility(View.GONE);
                    if (pdfHandler != null) {
                        pdfHandler.removeCallbacks(mPdfRunnable);
                        pdfHandler.removeCallbacksAndMessages(null);
                        pdfHandler = null;
                    }
                    pdfReadView.clearBitmap();
                    pdfReadView = null;
                }
                mAIUtils.destroyVoiceRecognize();
            }

            if (childTipsBean.getAiActionType() == 9) {
                cardView.setVisibility(View.GONE);
                changeUIOnLeftClose();
            }
            // Hand detection is stopped only when enableVoiceSpeak is set, on this path as on the
            // others.
            if (enableVoiceSpeak) {
                mAIUtils.stopHandDetection();
            }
            linearHint.setVisibility(View.GONE);
            textHintAIType.setText("");
            textHintAIHint.setText("");
            nextStep();
        }
    }

    /**
     * Does nothing when no child tip is set; otherwise resets playback to COMPLETE and updates the
     * horn background to match.
     */
    private void completePlay() {
        if (childTipsBean != null) {
            playType = PlayType.COMPLETE;
            setHornBackground(playType);
        }
    }

    /**
     * Closes the current top tip once: it stamps the end time in seconds, marks it READ and clears
     * isTopRecord, so a second call does nothing.
     */
    private void endCurrentTime() {
        if (isTopRecord) {
            currentTip.setEndTime(timeMillis / 1000);
            currentTip.setTipsType(TipsType.READ);
            isTopRecord = false;
        }
    }

    /**
     * Moves to the next child while one remains. Otherwise it closes the top tip and searches for
     * an unread one, first forward and then from the start. Requires currentTip to be set.
     */
    private void nextStep() {
        completePlay();
        // secondIndex equal to secondSize - 1 means the last child of this top tip has been done.
        if (secondIndex != secondSize - 1) {
            nextSecond();
        } else {
            endCurrentTime();
            // Skips forward over READ tips and stops at the first UNREAD one or at the last index;
            // the bound keeps ++topIndex within topSize. For example, with topSize 4, topIndex 1
            // just closed, tip 2 READ and tip 3 UNREAD, it stops at 3.
            while (TipsType.READ == currentTip.getTipsType() && topIndex < topSize - 1) {
                currentTip = tipsBeanList.get(++topIndex);
            }
            // speakStop runs before any new tip is started or the top list is shown.
            speakStop();
            if (TipsType.UNREAD == currentTip.getTipsType()) {
                // Opens timing on the newly reached unread tip, then shows its title and resets
                // its children.
                currentTip.setStartTime(timeMillis / 1000);
                isTopRecord = true;
                setMainTitle();
                resetSecondTip();
            } else if (topIndex == topSize - 1) {
                // The first UNREAD tip found becomes current and is started just like a forward
                // match. The return prevents showTopList.
                for (int i = 0; i < topSize; i++) {
                    if (TipsType.READ == tipsBeanList.get(i).getTipsType()) {
                        continue;
                    } else {
                        topIndex = i;
                        currentTip = tipsBeanList.get(i);
                        currentTip.setStartTime(timeMillis / 1000);
                        isTopRecord = true;
                        setMainTitle();
                        resetSecondTip();
                        return;
                    }
                }
                // Only reached when every top tip is READ.
                showTopList();
            }
        }
    }

    /**
     * Asks the user to confirm giving up. Cancel only closes the prompt; OK runs giveUpStop, which
     * itself closes the current dialog before finishing or stopping.
     */
    private void confirmGiveUp() {
        dialog = new BaseDialog(mContext);
        dialog.setTitleText(R.string.string_message_title)
                .setMessage(R.string.string_business_tips_confirm_give_up)
                .setButton(0, R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setButton(2, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                giveUpStop();
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Closes whichever prompt the shared field holds, not only the give-up confirmation.
     */
    private void closeGiveUp() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void switchFullScreen() {
        if (isFullScreen) {
            showSmallScreen();
        } else {
            showFullScreen();
        }
    }

    /**
     * Brings the tips panel back to a 240 dp wide, full-height column and shows the
     * enter-fullscreen icon. showFullScreen undoes this by shrinking the panel to 0 x 0.
     */
    private void showSmallScreen() {
        ViewGroup.LayoutParams layoutParams = tipsRelative.getLayoutParams();
        layoutParams.width = SizeUtils.dp2px(mContext, 240);
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        tipsRelative.setLayoutParams(layoutParams);
        btnFullScreen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_switch_fullscreen_vcs_kit_drarara));
        isFullScreen = false;
    }

    private void showFullScreen() {
        ViewGroup.LayoutParams layoutParams = tipsRelative.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        tipsRelative.setLayoutParams(layoutParams);
        btnFullScreen.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_switch_smallscreen_vcs_kit_drarara));
        isFullScreen = true;
    }

    /**
     * Releases bitmaps and dialogs first, so no window or pixel buffer outlives the screen. Every
     * handler has its queue cleared before it is nulled, so no delayed callback runs against
     * released recorders or views.
     */
    @Override
    protected void onDestroy() {
        if (myBitmap != null) {
            myBitmap.recycle();
            myBitmap = null;
        }
        voiceListener = null;
        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
        }

        if (reverseBitmap != null) {
            reverseBitmap.recycle();
            reverseBitmap = null;
        }

        releaseVoiceTextUtil();
        unregisterHomeKeyReceiver();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (videoDownloadProgressDialog != null) {
            videoDownloadProgressDialog.dismiss();
            videoDownloadProgressDialog = null;
        }

        if (idCardConfirmDialog != null) {
            idCardConfirmDialog.dismiss();
            idCardConfirmDialog = null;
        }


        // removeCallbacksAndMessages(null) clears everything queued, including the messages
        // removed just before it.
        if (faceSizeRecongHandler != null) {
            if (faceSizeRecongHandler.hasMessages(10086)) {
                faceSizeRecongHandler.removeMessages(10086);
            }
            faceSizeRecongHandler.removeCallbacksAndMessages(null);
            faceSizeRecongHandler = null;
        }

        // Preview, screen recording and camera recording are stopped before release(), and the
        // error listener is cleared afterwards so nothing calls back into this screen.
        if (drararaRecord != null) {
            drararaRecord.stopCameraPreview();
            drararaRecord.stopScreenRecord();
            drararaRecord.stopCameraRecord();
            drararaRecord.release();
            drararaRecord.setOnCameraCaptureErrorListener(null);
            drararaRecord = null;
        }
        if (tencentCallRecord != null) {
            tencentCallRecord.setCustomMessageCallback(null);
            tencentCallRecord.setOnRemoteInfoListener(null);
            tencentCallRecord.release();
            tencentCallRecord = null;
        }
        if (mAIUtils != null) {
            mAIUtils.onDestory();
            mAIUtils = null;
        }


        // The web view is destroyed before its container drops it, and recognizing is reset
        // alongside it.
        if (webView != null) {
            recognizing = false;
            webView.destroy();
            webView = null;
            webLayout.removeAllViews();
        }


        // quit() stops the recognition thread's looper. The handler bound to it is cleared and
        // nulled a few lines below.
        if (mRecongnizeHanlerThread != null) {
            mRecongnizeHanlerThread.quit();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mRecongnizeHandler != null) {
            mRecongnizeHandler.removeCallbacksAndMessages(null);
            mRecongnizeHandler = null;
        }
        if (mSecondHandler != null) {
            mSecondHandler.removeCallbacks(mSecondRunnable);
            mSecondHandler.removeCallbacksAndMessages(null);
            mSecondHandler = null;
        }

        if (customHandler != null) {
            customHandler.removeCallbacks(recordingTimerRunnable);
            customHandler.removeCallbacksAndMessages(null);
            customHandler = null;
        }

        if (showWarnToastHandler != null) {
            showWarnToastHandler.removeCallbacksAndMessages(null);
            showWarnToastHandler = null;
        }

        // These three views are dereferenced without a null check, so they must be assigned before
        // onDestroy runs.
        localTextureView.destroyDrawingCache();
        remoteTextureViewInsured.destroyDrawingCache();
        remoteTextureViewPolicyholder.destroyDrawingCache();
        localTextureView = null;

        remoteTextureViewInsured = null;
        remoteTextureViewPolicyholder = null;

        leftPreviewLoction = null;
        rightTopPreviewLoction = null;
        rightMiddlePreviewLoction = null;
        rightBottomPreviewLoction = null;
        rightTopRightPreviewLoction = null;
        rightTopLeftPreviewLoction = null;

        // Detaches this screen from the PDF download callback so a late completion cannot reach
        // destroyed views.
        if (pdFdownloadUtil != null)

        {
            pdFdownloadUtil.releaseCallback();
        }

        if (pdfReadView != null) {
            pdfReadView.clearBitmap();
            pdfReadView = null;
        }
        if (pdfHandler != null) {
            pdfHandler.removeCallbacks(mPdfRunnable);
            pdfHandler.removeCallbacksAndMessages(null);
            pdfHandler = null;
        }
        // The lists are emptied but kept, so any other code holding them sees an empty list rather
        // than null.
        if (tipsBeanList != null) {
            tipsBeanList.clear();
        }
        if (textureDescBeans != null) {
            textureDescBeans.clear();
        }

        if (secondList != null) {
            secondList.clear();
        }

        // The superclass teardown runs last, after all of this screen's resources are gone.
        super.onDestroy();
    }


    /**
     * Builds a unique target path from the video directory, a UUID and ".mp4", for example
     * dir/UUID.mp4, and creates the file if it does not exist yet.
     */
    private void initConfig() {
        fullPath = VideoUtils.getVideoDir() + File.separator + VideoUtils.getUUID() + ".mp4";
        FileUtils.createOrExistsFile(fullPath);
    }

    private void switchCamera() {
        if (drararaRecord != null) {
            drararaRecord.switchCamera();
        }
    }

    /**
     * Takes the elapsed recording time in milliseconds. The storage check runs on every call and
     * comes first, so low space ends the recording even during the first second.
     */
    private void updateTimeMillis(long timeMillis) {
        long SdFreeSize = VideoUtils.getSDFreeSize();
        // The threshold is 1024*1024*300 = 314,572,800 bytes (300 MiB). Below it the recording
        // stops, a toast says storage is too low, and the device vibrates for 500 ms.
        if (SdFreeSize < PublicConstant.minSdSize) {
            stopRecording();
            Toast.makeText(this, "储存容量太少，录制已经结束!", Toast.LENGTH_SHORT).show();
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(PublicConstant.vibrateMilliseconds);
            return;
        }
        // Calls under one second return here, so the battery is never checked at time zero.
        if (timeMillis < 1000) {
            return;
        }

        // The battery is checked on the first call at or after 1000 ms, then again each time 20 s
        // have passed. For example, checks happen at 1000 and next at 21000 or later. Below 10%
        // the recording stops; below 20% only the prompt is shown.
        if (timeMillis - lastTimeMillis >= 1000 * 20 || lastTimeMillis == 0) {
            lastTimeMillis = timeMillis;
            // 检查电量
            if (BatteryUtils.isLowBatteryLevel()) {
                Toast.makeText(this, "电量低，录制已经结束！", Toast.LENGTH_SHORT).show();
                stopRecording();
                return;
            }
            if (BatteryUtils.isLow20()) {
                isLowDialog();
                return;
            }
        }

    }

    /**
     * Returns early when any prompt is already showing, so repeated 20-second checks cannot stack
     * dialogs. The prompt cannot be cancelled and offers only OK.
     */
    private void isLowDialog() {
        if (dialog != null && dialog.isShowing()) return;
        dialog = new BaseDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitleText(R.string.string_message_title).setMessage(getString(R.string.string_low_battery_level_prompt_message))
                .setMessageGravity(Gravity.LEFT)
                .setButton(0, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * getRealSize reports the full display in pixels, including system bars, in the current
     * orientation. For example, a 1080 x 2340 screen held in portrait gives width 1080 and height
     * 2340.
     */
    private Size getVideoConfig() {
        Size size = new Size();
        WindowManager defaultDisplay = getWindow().getWindowManager();
        Display display = defaultDisplay.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int width = point.x;
        int height = point.y;
        size.setWidth(width);
        size.setHeight(height);
        Log.d("VideoCaptureActivity", " getVideoConfig() called with: width = [" + width + "], height = [" + height + "]");
        return size;
    }


    /**
     * Toggles recording: while isRecord is true it stops without sending a message and returns.
     * Otherwise the timer's first tick is posted 1000 ms ahead, before the location check. Any
     * exception is logged, a toast asks the user to check permissions, and the screen finishes.
     */
    private void startRecorder() {
        try {
            if (isRecord) {
                stopNoSendTrtcMsg();
                return;
            }
            if (isCessation) return;
            isLive = true;
            btnRecord.setText("结束录制");
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateUtils.getTimes(0));
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(recordingTimerRunnable, 1000);
            cameraVideoStartTime = Calendar.getInstance().getTime().getTime();
            remoteVideoStartTime = Calendar.getInstance().getTime().getTime();

            //进行双录位置校验
            if (!"0".equals(VCSKitManager.getInstance().getConfigBean().getIsIntercept())) {

                String address_business = VCSKitManager.getInstance().getConfigBean().getAddress();
                String address_sales = VCSKitManager.getInstance().getConfigBean().getaAddress();
                String address_holder = VCSKitManager.getInstance().getConfigBean().getpAddress();
                String address_insured = VCSKitManager.getInstance().getConfigBean().getiAddress();
                //防止出现位置为空的情况
                if (TextUtils.isEmpty(address_sales)) {

                    address_sales = address_business;
                }
                if (TextUtils.isEmpty(address_holder)) {

                    address_holder = address_business;

                }
                if (TextUtils.isEmpty(address_insured)) {

                    address_insured = address_business;

                }
                String message = "";
                String interceptTip = VCSKitManager.getInstance().getConfigBean().getInterceptTip();
                // The local branch compares every role with the device's own locationCity and is
                // skipped when interceptRecord is "2". The remote branch below uses per-role
                // cities and is skipped when interceptRecord is "1".
                if (localRecord) {
                    if (!"2".equals(VCSKitManager.getInstance().getConfigBean().getInterceptRecord())) {

                        boolean sale_flag = true;
                        boolean holder_flag = true;
                        boolean inurance_flag = true;

                        // isDoubleAddress selects which roles are checked: the salesperson for 1,
                        // 2, 4 and 6; the holder for 0, 1, 5 and 6; the insured for 3, 4, 5 and 6.
                        // So "6" checks all three roles and "1" checks the salesperson and the
                        // holder.
                        if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "2".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "4".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "6".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress())) {
                            // contains() is a substring test: a city "AB" passes address "A".
                            // While locationCity is still its initial "", any non-empty address
                            // fails, while an empty address passes because "".contains("") is
                            // true.
                            if (!locationCity.contains(address_sales)) {

                                message = message + "销售人员定位显示不在" + address_sales + ",";
                                sale_flag = false;
                            }
                        }

                        if ("0".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "1".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "5".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "6".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress())) {
                            if (!locationCity.contains(address_holder)) {

                                message = message + "投保人定位显示不在" + address_holder + ",";
                                holder_flag = false;
                            }
                        }

                        if ("3".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "4".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "5".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "6".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress())) {
                            if (!locationCity.contains(address_insured)) {

                                message = message + "被保人定位显示不在" + address_insured + ",";
                                inurance_flag = false;
                            }
                        }
                        // Without a configured interceptTip, the failing roles are listed, then
                        // "cannot continue" is added when isIntercept is "2" and "please note"
                        // otherwise. A configured interceptTip replaces the whole accumulated
                        // message.
                        if (!sale_flag || !holder_flag || !inurance_flag) {

                            if (TextUtils.isEmpty(interceptTip)) {
                                if ("2".equals(VCSKitManager.getInstance().getConfigBean().getIsIntercept())) {
                                    message = message + "无法继续双录";
                                } else {

                                    message = message + "请注意";
                                }
                            } else {

                                message = interceptTip;
                            }

                            dialog = new BaseDialog(mContext, false);
                            dialog.setTitleText(R.string.string_message_title)
                                    .setMessage(message)
                                    .setButton(0, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // isIntercept is read again at click time. Only "2"
                                            // turns the warning into a forced give-up; any other
                                            // value leaves the recording running.
                                            if ("2".equals(VCSKitManager.getInstance().getConfigBean().getIsIntercept())) {
                                                giveUpStop();
                                            }
                                        }
                                    }).show();
                        }
                    }


                } else {
                    if (!"1".equals(VCSKitManager.getInstance().getConfigBean().getInterceptRecord())) {
                        boolean sale_flag = true;
                        boolean holder_flag = true;
                        boolean inurance_flag = true;
                        if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "2".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "4".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "6".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress())) {

                            if (!locationCity.contains(address_sales)) {

                                message = message + "销售人员定位显示不在" + address_sales + ",";
                                sale_flag = false;
                            }
                        }

                        // If the agent is the policyholder, the device's own city stands in for
                        // the holder's city.
                        if ("0".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "1".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "5".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "6".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress())) {
                            String tempLocation = "";
                            if (agentWithPolicyholder) {
                                tempLocation = locationCity;
                            } else {
                                tempLocation = policyHolderCity;
                            }
                            if (!tempLocation.contains(address_holder)) {

                                message = message + "投保人定位显示不在" + address_holder + ",";
                                holder_flag = false;
                            }
                        }

                        // For the insured, the first matching relation wins: same as the agent,
                        // then same as the holder, otherwise the insured's own city.
                        if ("3".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "4".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "5".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress()) || "6".equals(VCSKitManager.getInstance().getConfigBean().getIsDoubleAddress())) {
                            String tempLocation = "";
                            if (agentWithInsured) {
                                tempLocation = locationCity;
                            } else if (policyWithInsured) {
                                tempLocation = policyHolderCity;
                            } else {
                                tempLocation = insuredCity;
                            }
                            if (!tempLocation.contains(address_insured)) {

                                message = message + "被保人定位显示不在" + address_insured + ",";
                                inurance_flag = false;
                            }
                        }
                        if (!sale_flag || !holder_flag || !inurance_flag) {

                            if (TextUtils.isEmpty(interceptTip)) {

                                if ("2".equals(VCSKitManager.getInstance().getConfigBean().getIsIntercept())) {
                                    message = message + "无法继续双录";
                                } else {

                                    message = message + "请注意";
                                }
                            } else {

                                message = interceptTip;
                            }

                            dialog = new BaseDialog(mContext, false);
                            dialog.setTitleText(R.string.string_message_title)
                                    .setMessage(message)
                                    .setButton(0, R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            if ("2".equals(VCSKitManager.getInstance().getConfigBean().getIsIntercept())) {
                                                giveUpStop();
                                            }
                                        }
                                    }).show();
                        }
                    }


                }
            }

            // The screen recording starts even when a location warning is on screen, because the
            // dialog does not block. If drararaRecord is null, the exception is caught above and
            // the screen finishes.
            drararaRecord.startScreenRecord(cameraRecordUrl);
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
            Toast.makeText(this, "录制失败,请检查权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Closes the current prompt first. When not recording, it only finishes the screen. When
     * recording, it removes the timer, quits the recognition thread and stops the recording,
     * without finishing the screen here.
     */
    private void giveUpStop() {
        closeGiveUp();
        if (!isRecord) {
            finish();
        } else if (isRecord) {
            customHandler.removeCallbacks(recordingTimerRunnable);
            mRecongnizeHanlerThread.quit();
            stopRecording();
        }
    }


    // Stops recording (notifying the remote side) and saves the file
    private void stopNoSendTrtcMsg() {
        try {
            // With nothing being recorded the screen closes through closeGiveUp and finish, with
            // no checks and no saved file.
            if (!isRecord) {
                closeGiveUp();
                finish();
                return;
            }
            // 1. all tips must have been read
            checkTips();

            // 2. the minimum recording time must be reached
            checkRecordTime();

            // 3. stop recording
            mAIUtils.stopFaceRecognize();

            // Guarded because no call recorder may exist; the stop message is sent before
            // publishing stops.
            if (tencentCallRecord != null) {
                tencentCallRecord.sendStopRecordMessage();
                tencentCallRecord.stopPublish();
            }
            drararaRecord.stopScreenRecord();
            drararaRecord.stopCameraRecord();
            drararaRecord.stopCameraPreview();

            // The inner try keeps a teardown or save failure away from the outer handler, so it is
            // only logged and never shown as a Toast.
            try {
                isCessation = true;
                isRecord = false;
                isLive = false;
                customHandler.removeCallbacks(recordingTimerRunnable);
                // Quitting ends the recognition looper; its queued messages are then cleared and
                // the handler reference dropped.
                mRecongnizeHanlerThread.quit();
                if (mRecongnizeHandler != null) {
                    mRecongnizeHandler.removeCallbacksAndMessages(null);
                    mRecongnizeHandler = null;
                }
                // saveFile finishes the activity in both of its branches.
                saveFile();
            } catch (Exception e) {
                LogTool.error(e.getMessage(), e);
            }
        } catch (Exception e) {
            // A YcException from either check appears as a Toast and leaves recording running; any
            // other exception is only logged.
            if (e instanceof YcException) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Same checks as stopNoSendTrtcMsg, but ends through stopRecording, which sends no stop
     * message, and then saves the recording as stopNoSendTrtcMsg does.
     */
    private void normalStop() {
        try {
            if (!isRecord) {
                closeGiveUp();
                finish();
                return;
            }
            // 1. all tips must have been read
            checkTips();
            // 2. the minimum recording time must be reached
            checkRecordTime();
            stopRecording();
            saveFile();
        } catch (Exception e) {
            if (e instanceof YcException) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Throws if the configured minimum recording time has not been reached.
     */
    private void checkRecordTime() throws YcException {
        int minTime = VCSKitManager.getInstance().getConfigBean().getMinTime();
        // Integer division truncates, so 89999 ms counts as 89 s and still fails a 90 s minimum.
        final long timelong = timeMillis / 1000;
        // Example: minTime 90 with timeMillis 75000 gives 75 < 90; since 90 > 59, syu = 30 and the
        // message carries 1 minute and 30 seconds. minTime 120 gives syu 0 and only 2 minutes;
        // minTime 45 uses the seconds-only message.
        if (!reject && timelong < minTime) {
            if (minTime <= 59) {
                throw new YcException("\u5f55\u5236\u65f6\u957f\u672a\u6ee1" + minTime + "\u79d2\uff0c\u65e0\u6cd5\u7ed3\u675f\u5f55\u5236");
            } else {
                int syu = minTime % 60;
                if (syu == 0) {
                    throw new YcException("\u5f55\u5236\u65f6\u957f\u672a\u6ee1" + (minTime / 60) + "\u5206\u949f\uff0c\u65e0\u6cd5\u7ed3\u675f\u5f55\u5236");
                } else {
                    throw new YcException("\u5f55\u5236\u65f6\u957f\u672a\u6ee1" + (minTime / 60) + "\u5206\u949f" + syu + "\u79d2\uff0c\u65e0\u6cd5\u7ed3\u675f\u5f55\u5236");
                }
            }
        }
    }

    /**
     * When rejected, drops unread tips; otherwise throws if any tip is unread.
     */
    private void checkTips() throws YcException {
        if (reject) {
            // Removal goes through the iterator so the list can shrink during the walk without
            // ConcurrentModificationException; tipsBeanList itself is changed.
            final Iterator<TransactionTipsBean> iterator = tipsBeanList.iterator();
            while (iterator.hasNext()) {
                final TransactionTipsBean next = iterator.next();
                if (next.getTipsType() == TipsType.UNREAD) {
                    iterator.remove();
                }
            }
        } else {
            // Throws at the first unread tip; an empty list passes.
            for (int i = 0; i < tipsBeanList.size(); i++) {
                if (tipsBeanList.get(i).getTipsType() == TipsType.UNREAD) {
                    throw new YcException(mContext.getString(R.string.string_tip_not_all_read));
                }
            }
        }
    }

    /**
     * Teardown with no checks and no save; an exception is logged and skips every later step,
     * finish included.
     */
    private void stopRecording(){
        try {
            mAIUtils.stopFaceRecognize();
            if (tencentCallRecord != null)
                tencentCallRecord.stopPublish();
            drararaRecord.stopScreenRecord();
            drararaRecord.stopCameraRecord();
            drararaRecord.stopCameraPreview();
            isCessation = true;
            isRecord = false;
            isLive = false;
            customHandler.removeCallbacks(recordingTimerRunnable);
            mRecongnizeHanlerThread.quit();
            if (mRecongnizeHandler != null) {
                mRecongnizeHandler.removeCallbacksAndMessages(null);
                mRecongnizeHandler = null;
            }
            finish();
        }catch (Exception e){
            LogTool.error(e.getMessage(), e);
        }

    }

    private void saveFile() {
        // True saves a SCREEN bean with record type "1" and no remote fields; false saves a REMOTE
        // bean that also carries the remote start time and remote file name.
        if (localRecord) {
            FileBean fileBean = new FileBean();
            fileBean.setFileId(VideoUtils.getUUID());
            fileBean.setVideoStartTime(cameraVideoStartTime);
            fileBean.setVideoDuration(String.valueOf(timeMillis));
            fileBean.setTransactionId(transactionId);
            fileBean.setFilePath(cameraRecordUrl);
            fileBean.setCreateTime(Calendar.getInstance().getTime());
            fileBean.setFileType(FileType.VIDEO);
            fileBean.setVideoType(VideoType.SCREEN);
            fileBean.setUserClickPlayTipVoice(bUserClickPlayTipVoice);
            fileBean.setRecordType("1");
            fileBean.setAgentLocation(locationCity);
            fileBean.setPolicyLocation(policyHolderCity);
            fileBean.setInsuredLocation(insuredCity);
            fileBean.setTransactionType("0");
            fileBean.setIsPracticeVideo(isPracticeVideo);
            // notify listeners that recording has completed
            EventBusBean eventBusBean = new EventBusBean();
            // Subscribers get the FileBean through the default EventBus; the event is posted
            // before finish() is called.
            eventBusBean.setEventBusType(EventBusType.RECODE_COMPLETED);
            eventBusBean.setObject(fileBean);
            EventBus.getDefault().post(eventBusBean);
            finish();
        } else {
            FileBean fileBean = new FileBean();
            fileBean.setFileId(VideoUtils.getUUID());
            fileBean.setVideoStartTime(cameraVideoStartTime);
            fileBean.setRemoteVideoStartTime(remoteVideoStartTime);
            fileBean.setVideoDuration(String.valueOf(timeMillis));
            fileBean.setTransactionId(transactionId);
            fileBean.setFilePath(cameraRecordUrl);
            fileBean.setCreateTime(Calendar.getInstance().getTime());
            fileBean.setRemoteRecordName(remoteFileName);
            fileBean.setFileType(FileType.VIDEO);
            fileBean.setVideoType(VideoType.REMOTE);
            fileBean.setUserClickPlayTipVoice(bUserClickPlayTipVoice);
            // Record type is "3" when the isNewChinaApp extra was true, otherwise "2".
            if (isNewChinaApp) {
                fileBean.setRecordType("3");
            } else {
                fileBean.setRecordType("2");
            }
            fileBean.setAgentLocation(locationCity);
            fileBean.setPolicyLocation(policyHolderCity);
            fileBean.setInsuredLocation(insuredCity);
            fileBean.setTransactionType("0");
            fileBean.setIsPracticeVideo(isPracticeVideo);
            // notify listeners that recording has completed
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.setEventBusType(EventBusType.RECODE_COMPLETED);
            eventBusBean.setObject(fileBean);
            EventBus.getDefault().post(eventBusBean);
            finish();
        }
    }

    @Override
    public void afterInitView() {
        // A dedicated looper thread keeps OCR requests sent to mRecongnizeHandler off the main
        // thread; both teardown paths quit it.
        mRecongnizeHanlerThread = new HandlerThread("recongnize");
        mRecongnizeHanlerThread.start();
        mRecongnizeHandler = new Handler(mRecongnizeHanlerThread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // Overriding dispatchMessage rather than handleMessage means Runnables posted here
                // are not run. childTipsBean is read without a null check, so it must be set
                // before any message is sent. Other what values are ignored.
                switch (msg.what) {
                    case MSG_RECONGNIZE_OCR:// OCR recognition
                        // what 0 starts OCR only for aiActionType 3; both cases skip once
                        // aiActionResult is 1.
                        if (childTipsBean.getAiActionType() == 3 && childTipsBean.getAiActionResult() != 1) {
                            recognizing = true;
                            mAIUtils.startOCRRecognize();
                        }
                        break;
                    case MSG_RECONGNIZE_IDCARD_OCR:// ID card OCR recognition
                        // what 1 starts ID card OCR for aiActionType 1, 3 or 22 to 26.
                        if ((childTipsBean.getAiActionType() == 3
                                || childTipsBean.getAiActionType() == 1
                                || childTipsBean.getAiActionType() == 22
                                || childTipsBean.getAiActionType() == 23
                                || childTipsBean.getAiActionType() == 25
                                || childTipsBean.getAiActionType() == 26
                                || childTipsBean.getAiActionType() == 24)
                                && childTipsBean.getAiActionResult() != 1) {
                            recognizing = true;
                            mAIUtils.startIDcardOCRRecognize();
                        }
                        break;
                }
            }
        };

        initLocationAndTimeStamp();
    }

    private void initLocationAndTimeStamp() {
        // The time watermark appears only when the config value is "1": once at once, then every
        // second through mSecondRunnable.
        if ("1".equals(VCSKitManager.getInstance().getConfigBean().getTimeWaterMark())) {
            mSecondHandler = new Handler();
            getRealTimeFromServer();
            mSecondHandler.postDelayed(mSecondRunnable, 1000);
        }
        // The location label needs isNeedLocation "1" and a locationWaterMark of "1", "4", "5" or
        // "7"; its text is set once here from locationCity and never refreshed.
        if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsNeedLocation()) && ("1".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark()) || "4".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark()) || "5".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark()) || "7".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark()))) {
            textLocation.setText("\u9500\u552e\u4eba\u5458\u5730\u5740\uff1a" + locationCity);
            textLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats the device clock as yyyy-MM-dd HH:mm:ss and applies it on the UI thread, so any
     * thread may call it.
     */
    private void getRealTimeFromServer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new SimpleDateFormat per call avoids sharing that non-thread-safe formatter.
                updateTimeWaterMark(TimeUtils.getTime(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
            }
        });

    }

    private void updateTimeWaterMark(String str) {
        textTimeStamp.setText(str);
        textTimeStamp.setVisibility(View.VISIBLE);
    }

    @Override
    protected void getExtraData(Intent intent) {
        sendCode = intent.getStringExtra("SEND_CODE");
        if (tipsBeanList == null) {
            tipsBeanList = new ArrayList<>();
        }
        // Tips come from VCSKitManager and are filtered in place, so topSize counts only tips that
        // have a main title.
        tipsBeanList = VCSKitManager.getInstance().getTipsBeanList();
        // drop tips without a main title
        final Iterator<TransactionTipsBean> iterator = tipsBeanList.iterator();
        while (iterator.hasNext()) {
            final TransactionTipsBean next = iterator.next();
            if (TextUtils.isEmpty(next.getMainTitle())) {
                iterator.remove();
            }
        }
        topSize = tipsBeanList.size();
        // sdkAppId falls back to 0 when the extra is absent.
        sdkAppId = intent.getIntExtra("sdk_app_id", 0);
        String roomId = intent.getStringExtra("room_id");
        userId = intent.getStringExtra("user_id");
        userSig = intent.getStringExtra("user_sig");
        locationCity = intent.getStringExtra("location_city");

        // Example: sdkAppId 1400, roomId "123" and userId "u1" give "1400_123_u1_main".
        remoteFileName = sdkAppId + "_" + roomId + "_" + userId + "_main";
        mTvRoomId = findViewById(R.id.trtc_tv_room_id);
        // Room parameters are built only for a non-empty roomId, which must parse as an int or
        // parseInt throws NumberFormatException.
        if (!TextUtils.isEmpty(roomId)) {
            mTRTCParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, Integer.parseInt(roomId), "", "");
            mTvRoomId.setText("\u623f\u95f4\u53f7" + roomId);
            mTvRoomId.setVisibility(View.VISIBLE);
            Toast.makeText(this, "\u8bf7\u5ba2\u6237\u8f93\u5165\u4e0a\u65b9\u7684\u623f\u95f4\u53f7\uff0c\u63a5\u5165\u901a\u8bdd", Toast.LENGTH_SHORT).show();
        }
        transactionId = intent.getStringExtra("transaction_id");
        isNewChinaApp = intent.getBooleanExtra("isNewChinaApp", false);
        FileUtils.createOrExistsDir(VideoUtils.getVideoDir());
        String uuid = VideoUtils.getUUID();
        // The video directory is created first so both paths point into an existing folder.
        cameraRecordUrl = VideoUtils.getVideoDir() + File.separator + "local_" + uuid + ".mp4";
        remoteRecordUrl = VideoUtils.getVideoDir() + File.separator + "remote_" + uuid + ".mp4";
    }

    /**
     * Ends the current phone call, via TelecomManager on API 28 or via the
     * hidden ITelephony interface on older versions.
     *
     * @param context
     */
    public static boolean stopCall(Context context) {
        // A null context returns false at once, before any system service is touched.
        if (null == context) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                // 0 is PackageManager.PERMISSION_GRANTED; without ANSWER_PHONE_CALLS
                // TelecomManager is not tried.
                if (context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == 0) {
                    TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    return tm.endCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Above API 28 the hidden-interface fallback is never tried; on exactly 28 a missing
            // permission or an exception falls through to it.
            if (Build.VERSION.SDK_INT > 28) {
                return false;
            }
        }
        try {
            // Below API 28 this is the only route; a null interface or any exception gives false.
            ITelephony telephony = getITelephony(context);
            if (null == telephony) {
                return false;
            }
            return (Boolean) ITelephony.class.getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static ITelephony getITelephony(Context context) {
        ITelephony result = null;
        try {
            // Reflection on ServiceManager.getService fetches the telephony binder; any failure is
            // printed and null is returned.
            @SuppressLint("SoonBlockedPrivateApi") Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            IBinder binder = (IBinder) method.invoke(null, Context.TELEPHONY_SERVICE);
            result = ITelephony.Stub.asInterface(binder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Registers the receiver that stops recording on home key or screen lock.
     */
    private void registerHomeKeyReceiver() {
        // All three events call stopRecording directly, skipping the tip and minimum-time checks
        // and saving no file.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        mHomeKeyReceiver.setListener(new HomeWatcherReceiver.OnHomeEventListener() {
            @Override
            public void onHomeClick() {
                stopRecording();
            }

            @Override
            public void onHomeLongClick() {
                stopRecording();
            }

            @Override
            public void onScreenLocked() {
                stopRecording();
            }
        });
        // Only CLOSE_SYSTEM_DIALOGS is registered; mapping that broadcast to the three events is
        // left to HomeWatcherReceiver.
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(mHomeKeyReceiver, filter);
    }

    /**
     * Unregisters the home key receiver and the phone state listener.
     */
    private void unregisterHomeKeyReceiver() {
        // Skipped when the receiver was never created, but telephonyManager has no guard and must
        // already be set.
        if (mHomeKeyReceiver != null)
            unregisterReceiver(mHomeKeyReceiver);
        // LISTEN_NONE stops every phone state callback to mPhoneStateListener.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AI recorder is created lazily on the first resume, then resumed on every resume.
        if (mAIUtils == null) {
            initAIRecord();
            mAIUtils.onResume();
        } else {
            mAIUtils.onResume();
        }

        resumeVoiceTextUtil();
    }

    @Override
    protected void onPause() {
        pauseVoiceTextUtil();
        if (mAIUtils != null) {
            mAIUtils.onPaused();
        }
        // leaving the screen while recording stops the recording
        if (isRecord) {
            stopRecording();
        }

        // super.onPause runs last, after the AI recorder is paused and recording is torn down.
        super.onPause();
    }

    /**
     * Wires camera and screen listeners, configures and starts the preview, optionally builds and
     * publishes the remote call, then initialises hand detection, the face manager and the AI
     * callbacks, in that order.
     */
    private void initAIRecord() {
        // The recorder draws its preview into localTextureView, which must already be bound to a
        // view.
        drararaRecord = new DrararaRecord(this);
        drararaRecord.setDisplayPreview(localTextureView);
        drararaRecord.setOnCameraCaptureInfoListener(new DrararaRecord.OnInfoListener() {
            @Override
            public void onInfo(int what, int arg1, int arg2) {
                // Codes are identified only by the tags logged for them; code 2 is logged as the
                // file record stopping.
                switch (what) {
                    case 1000:
                        Log.d("VideoCaptureActivity", "KSY_STREAMER_CAMERA_INIT_DONE");
                        break;
                    case 2:
                        Log.d("VideoCaptureActivity", "KSY_STREAMER_FILE_RECORD_STOPPED" + System.currentTimeMillis());
                        // Clears this listener once recording has stopped, so later camera info
                        // events are no longer logged.
                        drararaRecord.setOnCameraCaptureInfoListener(null);
                        break;
                    default:
                        Log.d("VideoCaptureActivity", "OnPreviewInfo: " + what + " msg1: " + arg1 + " msg2: " + arg2);
                        break;
                }
            }
        });
        drararaRecord.setOnCameraCaptureErrorListener(new DrararaRecord.OnErrorListener() {
            @Override
            public void onError(int what, int arg1, int arg2) {
                switch (what) {
                    case -2007:
                        Log.d("VideoCaptureActivity", "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                        break;
                    case -2006:
                        Log.d("VideoCaptureActivity", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                        break;
                    case -2002:
                        Log.d("VideoCaptureActivity", "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                        break;
                    case -2001:
                        Log.d("VideoCaptureActivity", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                        break;
                    default:
                        Log.d("VideoCaptureActivity", "OnPreviewError: " + what + " msg1: " + arg1 + " msg2: " + arg2);
                }

                // Evicted and server died errors stop the preview; a start failure instead
                // restarts it, once for each error event received.
                if (what == -2007 ||
                        what == -2006) {
                    drararaRecord.stopCameraPreview();
                }
                if (what == -2002) {
                    Logger.d("camera capture reopen");
                    drararaRecord.startCameraPreview();
                }
            }
        });
        drararaRecord.setOnScreenCaptureInfoListener(new DrararaRecord.OnInfoListener() {
            @Override
            public void onInfo(int what, int arg1, int arg2) {
                // Code 888 is the only screen capture info this activity acts on.
                if (what == 888) {
                    isRecord = true;
                }
            }
        });

        drararaRecord.setOnScreenCaptureErrorListener(new DrararaRecord.OnErrorListener() {
            @Override
            public void onError(int what, int msg1, int msg2) {
                // Here -2008 and -2007 both end the session with a toast (user refused screen
                // recording, device cannot record the screen), unlike the camera listener, where
                // -2007 only stops the preview.
                switch (what) {
                    case -2008:
                        Log.d("VideoCaptureActivity", "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                        Toast.makeText(VideoCaptureActivity.this, "用户拒绝录屏，录制结束", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case -2007:
                        Log.d("VideoCaptureActivity", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                        Toast.makeText(VideoCaptureActivity.this, "手机不支持录屏，录制结束", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:
                        Log.d("VideoCaptureActivity", "setOnScreenCaptureError: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                        break;
                }
            }
        });
        // Preview runs at 15 fps with resolution preset 3.
        drararaRecord.setPreviewFps(15f);
        drararaRecord.setPreviewResolution(3);
        int width = getVideoConfig().getWidth();
        int height = getVideoConfig().getHeight();
        // The configured video size is passed height first, whereas the TencentCallRecord
        // constructor below takes width first.
        drararaRecord.setTargetResolution(height, width);
        drararaRecord.setRotateDegrees(getDisplayRotation());

        // The preview starts before the call record is built, and that constructor takes the
        // camera and screen render contexts, filters and audio capture from drararaRecord.
        drararaRecord.startCameraPreview();
        mAIUtils = AIUtils.getInstance();
        if (!localRecord) {
            // Local and remote streams share width, height and render resources, and the remote
            // user video callback from AIUtils lets remote frames reach the recognisers.
            tencentCallRecord = new TencentCallRecord(getApplicationContext(), width, height,
                    drararaRecord.getCameraGLRender().getEGLContext(),
                    drararaRecord.getCameraImgTexFilterMgt(),
                    drararaRecord.getScreenGLRender().getEGLContext(),
                    drararaRecord.getmScreenImgTexScaleFilter(),
                    drararaRecord.getmAudioCapture(),
                    remoteTextureViewPolicyholder,
                    remoteTextureViewInsured,
                    mTRTCParams,
                    mAIUtils.getRemoteUserVideoCallback());

            tencentCallRecord.setCustomMessageCallback(new CustomMessageCallback() {
                @Override
                public void onWebLoadFinished(String userId, CustomMessageBean customMessageBean) {
                    Log.d("VideoCaptureActivity", "onWebLoadFinished: userId =" + userId + ",,,CustomMessageBean=" + customMessageBean.toString());
                    PreviewType previewType;
                    if (userId.contains("insured")) {//被保人
                        previewType = PreviewType.PREVIEW_INSURED;
                    } else if (userId.contains("policyholder")) {//投保人
                        previewType = PreviewType.PREVIEW_POLICYHOLDER;
                    } else {
                        Toast.makeText(VideoCaptureActivity.this, "身份信息数据异常", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //左边是放大大的
                    if (leftPreviewLoction.getTextureDescBean().getPreviewType().getDesc().equals(previewType.getDesc())) {
                        return;
                    } else if (rightTopPreviewLoction != null && rightTopPreviewLoction.getTextureDescBean() != null && rightTopPreviewLoction.getTextureDescBean().getPreviewType().getDesc().equals(previewType.getDesc())) {
                        rightTopPreviewLoction.getTextureDescBean().getTextureView().callOnClick();
                    } else if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null && rightMiddlePreviewLoction.getTextureDescBean().getPreviewType().getDesc().equals(previewType.getDesc())) {
                        rightMiddlePreviewLoction.getTextureDescBean().getTextureView().callOnClick();
                    } else if (rightBottomPreviewLoction != null && rightBottomPreviewLoction.getTextureDescBean() != null && rightBottomPreviewLoction.getTextureDescBean().getPreviewType().getDesc().equals(previewType.getDesc())) {
                        rightBottomPreviewLoction.getTextureDescBean().getTextureView().callOnClick();
                    }
                }

                @Override
                public void onSignatureCompleted(String userId, CustomMessageBean customMessageBean) {
                    if (childTipsBean.getAiActionType() == 12 || childTipsBean.getAiActionType() == 11) {
                        recognizing = false;
                        childTipsBean.setAiActionResult(1);
                        Toast.makeText(VideoCaptureActivity.this, "签字完成", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Remote events are forwarded to the activity: call errors open a dialog, and user
            // joins and leaves adjust the layout.
            tencentCallRecord.setOnRemoteInfoListener(new TencentCallRecord.OnRemoteInfoListener() {
                @Override
                public void onRemoteCallError(int code, String msg) {
                    showRemoteCallErrorDialog(code, msg);
                }

                @Override
                public void onRemoteUserIn(TrtcRemoteType trtcRemoteType) {
                    onRemoteUserInUIChange(trtcRemoteType);
                    Log.d("VideoCaptureActivity", "onRemoteUserIn() called with: trtcRemoteType = [" + trtcRemoteType + "]");
                }

                @Override
                public void onRemoteUserOut(TrtcRemoteType trtcRemoteType) {
                    onRemoteUserOutUIChange(trtcRemoteType);
                }

                @Override
                public void onRemoteRecordStart() {
                    Log.d("VideoCaptureActivity", "onRemoteRecordStart() called");
                    // Calendar.getInstance().getTime().getTime() yields the current epoch
                    // milliseconds.
                    remoteVideoStartTime = Calendar.getInstance().getTime().getTime();
                }
            });

            // Capture and publishing start only in remote mode within this method; the false
            // argument is passed as given.
            drararaRecord.startCameraCapture(cameraRecordUrl, false);
            // Publishing waits until capture has been started so the published stream has frames
            // to carry.
            if (tencentCallRecord != null) {
                tencentCallRecord.startPublish();
            }

        }

        // Hand detection is set up before the AI record, whose callbacks include onHandDetection.
        initHand();

        // The face manager is initialised before initAIRecord hands the recorder and the callbacks
        // to AIUtils.
        mAIUtils.initFaceManager(getApplicationContext());
        mAIUtils.initAIRecord(this, drararaRecord, new AIRecordCallback() {
            @Override
            public void onRecongnizeStart() {

            }

            @Override
            public void onRecongnizeFinish() {

            }

            // Updates the hint when voice recognition becomes ready; the ID card confirmation
            // branches do not return, so for action type 4 or 8 the later text replaces theirs.
            @Override
            public void onVoiceRecognizedInited() {
                if (recognizing && showNewIdCardTip) {
                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                    linearHint.setVisibility(View.VISIBLE);
                    textHintAIHint.setTextColor(Color.RED);
                    textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                }
                if (recognizing && showAgentCardTip) {
                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                    linearHint.setVisibility(View.VISIBLE);
                    textHintAIHint.setTextColor(Color.RED);
                    textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                }
                // Apart from the confirmation branches above, only action types 4 and 8 get a
                // voice hint.
                if (childTipsBean.getAiActionType() != 4 && childTipsBean.getAiActionType() != 8) {
                    return;
                }
                // For type 8 the parameter is JSON with "voice" and "voicetip": voicetip is shown
                // when non-empty, otherwise voice; for example {"voice":"yes","voicetip":""} gives
                // "正在识别:yes". If voice is empty nothing is set, even when voicetip is not.
                if (childTipsBean.getAiActionType() == 8) {
                    JSONObject obj = JSONObject.parseObject(childTipsBean.getAiActionParam());
                    Object voice = obj.get("voice");
                    Object voiceTip = obj.get("voicetip");
                    if (voiceTip != null) {
                        if (voice != null) {
                            String voiceStr = voice.toString();
                            String tip = voiceTip.toString();
                            if (!TextUtils.isEmpty(voiceStr)) {
                                if (!TextUtils.isEmpty(tip)) {
                                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + tip));
                                } else {
                                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + voiceStr));
                                }
                            }
                        }
                    } else if (voice != null) {
                        String voiceStr = voice.toString();
                        if (!TextUtils.isEmpty(voiceStr)) {
                            textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + voiceStr));
                        }
                    }
                } else {
                    // Type 4 shows the parameter tip when present and falls back to the raw
                    // parameter.
                    if (childTipsBean.getAiActionParamTip() != null) {
                        textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                    } else {
                        textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParam()));
                    }
                }
                // The hint panel is shown and coloured red even when no branch above changed its
                // text.
                linearHint.setVisibility(View.VISIBLE);

                textHintAIHint.setTextColor(Color.RED);
                textHintAIType.setText("请客户根据实际情况回答\n语音识别");
            }

            @Override
            public void onVoiceRecognized(String content) {
                if (recognizing && showNewIdCardTip) {
                    recognizing = false;
                    showNewIdCardTip = false;
                    Toast.makeText(VideoCaptureActivity.this, "识别成功:" + content, Toast.LENGTH_SHORT).show();
                    mAIUtils.stopVoiceRecognize();
                    onClickStartLiveFunction();
                }
                if (recognizing && showAgentCardTip) {
                    recognizing = false;
                    showAgentCardTip = false;
                    Toast.makeText(VideoCaptureActivity.this, "识别成功:" + content, Toast.LENGTH_SHORT).show();
                    mAIUtils.stopVoiceRecognize();
                    if (!TextUtils.isEmpty(VCSKitManager.getInstance().getUserBean().getAgentIdCard())) {
                        onClickAgentStartLiveFunction();
                    } else {
                        Toast.makeText(VideoCaptureActivity.this, "证件信息不齐全，请手动展示", Toast.LENGTH_SHORT).show();
                        onClickAgentStartAutoFunction();
                    }
                }
                // Normal voice steps act only for action types 4 and 8.
                if (childTipsBean.getAiActionType() != 4 && childTipsBean.getAiActionType() != 8) {
                    return;
                }
                // The step is completed on the UI thread: the hint is hidden, result and time are
                // stored, recognition stops and nextStepVoicePlayCheck runs instead of
                // autoNextStep.
                if (recognizing) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recognizing = false;
                            Toast.makeText(VideoCaptureActivity.this, "识别成功:" + content, Toast.LENGTH_SHORT).show();
                            linearHint.setVisibility(View.GONE);
                            childTipsBean.setAiActionResult(1);
                            childTipsBean.setAiActionTime(timeMillis / 1000);
                            mAIUtils.stopVoiceRecognize();
                            nextStepVoicePlayCheck();
                        }
                    });
                }
            }

            @Override
            public void onVoiceRecognizedNotEquel(String content) {
                if (recognizing && showNewIdCardTip) {
                    textHintAIHint.setTextColor(Color.RED);
                    textHintAIHint.setText("请客户根据实际情况回答\n" + "语音识别不匹配[继续识别中](确认):" + content);
                }
                if (recognizing && showAgentCardTip) {
                    textHintAIHint.setTextColor(Color.RED);
                    textHintAIHint.setText("请客户根据实际情况回答\n" + "语音识别不匹配[继续识别中](确认):" + content);
                }
                if (childTipsBean.getAiActionType() != 4 && childTipsBean.getAiActionType() != 8) {
                    return;
                }
                textHintAIHint.setTextColor(Color.RED);
                // Type 8 chooses between voicetip and voice as onVoiceRecognizedInited does; again
                // nothing changes when voice is empty.
                if (childTipsBean.getAiActionType() == 8) {
                    JSONObject obj = JSONObject.parseObject(childTipsBean.getAiActionParam());
                    Object voice = obj.get("voice");
                    Object voiceTip = obj.get("voicetip");
                    if (voiceTip != null) {
                        if (voice != null) {
                            String voiceStr = voice.toString();
                            String tip = voiceTip.toString();
                            if (!TextUtils.isEmpty(voiceStr)) {
                                if (!TextUtils.isEmpty(tip)) {
                                    textHintAIHint.setText("请客户根据实际情况回答\n" + "语音识别不匹配[继续识别中](" + tip + "):" + content);
                                } else {
                                    textHintAIHint.setText("请客户根据实际情况回答\n" + "语音识别不匹配[继续识别中](" + voiceStr + "):" + content);
                                }
                            }
                        }
                    } else if (voice != null) {
                        String voiceStr = voice.toString();
                        if (!TextUtils.isEmpty(voiceStr)) {
                            textHintAIHint.setText("请客户根据实际情况回答\n" + "语音识别不匹配[继续识别中](" + voiceStr + "):" + content);
                        }
                    }
                } else {
                    // Unlike type 8, the type 4 text has no leading instruction line.
                    if (childTipsBean.getAiActionParamTip() != null) {
                        textHintAIHint.setText("语音识别不匹配[继续识别中](" + childTipsBean.getAiActionParamTip() + "):" + content);
                    } else {
                        textHintAIHint.setText("语音识别不匹配[继续识别中](" + childTipsBean.getAiActionParam() + "):" + content);
                    }
                }
            }

            @Override
            public void onIdCardRecognized(String content) {
                if (childTipsBean.getAiActionType() != 2) {
                    return;
                }
                if (recognizing) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Anything but exactly 18 characters leaves recognizing set and queues
                            // message 1 after one second, so the step keeps waiting for a valid
                            // number.
                            if (content == null || content.length() != 18) {
                                Log.d("VideoCaptureActivity", "idcard not right" + content);
                                Message msg = new Message();
                                msg.what = MSG_RECONGNIZE_IDCARD_OCR;
                                mRecongnizeHandler.sendMessageDelayed(msg, RECONGNIZE_DELAY);
                                return;
                            }
                            // Clearing recognizing first blocks any further ID number results from
                            // completing the same step again.
                            recognizing = false;
                            mIdCardView.setVisibility(View.GONE);
                            idCardLayout.setVisibility(View.GONE);
                            childTipsBean.setAiActionResult(1);
                            childTipsBean.setAiActionTime(timeMillis / 1000);
                            Toast.makeText(VideoCaptureActivity.this, "识别成功!", Toast.LENGTH_SHORT).show();
                            textHintAIHint.setTextColor(Color.GREEN);
                            textHintAIHint.setText(childTipsBean.getAiActionDesc() + "，识别成功!");
                            // autoNextStep receives the step's voiceFinish value to decide how to
                            // move on.
                            autoNextStep(childTipsBean.getVoiceFinish());
                        }
                    });
                }

            }

            @Override
            public void onQRRecognized(String content) {
                // QR results are gated only by recognizing, not by action type.
                if (recognizing) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Characters are logged one by one before and after cleaning.
                            for (int i = 0; i < content.length(); i++) {
                                Log.d("VideoCaptureActivity", "run: " + content.charAt(i));
                            }
                            String cleaned = content.replaceAll("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？[\ufeff]]", "");
                            for (int i = 0; i < cleaned.length(); i++) {
                                Log.d("VideoCaptureActivity", "run: " + cleaned.charAt(i));
                            }
                            // The cleaned text must equal the parameter exactly, case included; an
                            // empty cleaned string never matches.
                            if (childTipsBean.getAiActionParam() != null && !TextUtils.isEmpty(cleaned) && cleaned.equals(childTipsBean.getAiActionParam())) {
                                recognizing = false;
                                Toast.makeText(VideoCaptureActivity.this, "识别成功", Toast.LENGTH_SHORT).show();
                                textHintAIHint.setTextColor(Color.GREEN);
                                textHintAIHint.setText("识别成功:" + content);
                                childTipsBean.setAiActionResult(1);
                                childTipsBean.setAiActionTime(timeMillis / 1000);
                                autoNextStep(childTipsBean.getVoiceFinish());
                            } else {
                                Toast.makeText(VideoCaptureActivity.this, "识别内容不匹配，确认:" + content, Toast.LENGTH_SHORT).show();
                                mAIUtils.startQRScan();
                                recognizing = true;
                            }
                        }
                    });
                }
            }

            @Override
            public void getLesenceFail(int error) {
                Toast.makeText(VideoCaptureActivity.this, "人脸识别引擎授权失败:" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void initEngineFail(int error) {
                Toast.makeText(VideoCaptureActivity.this, "人脸识别引擎初始化失败:" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFaceRecognized(String base64, int count, boolean remoting) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (remoting) {
                            Log.d("VideoCaptureActivity", "onFaceRecognized: 远端人脸数量 " + count);
                            textRemoteFaceNum.setText("远端人脸数量：" + count);
                        } else {
                            Log.d("VideoCaptureActivity", "onFaceRecognized: 本地人脸数量 " + count);
                            textLocalFaceNum.setText("本地人脸数量：" + count);
                        }
                    }
                });
                // Steps 1, 24, 25 and 26 and step 5 use face results; recognizing is cleared
                // before evaluation and restored when the result does not settle the step.
                if (childTipsBean.getAiActionType() == 1 || childTipsBean.getAiActionType() == 25
                        || childTipsBean.getAiActionType() == 26
                        || childTipsBean.getAiActionType() == 24
                        || childTipsBean.getAiActionType() == 5) {
                    if (recognizing) {
                        recognizing = false;
                        if (childTipsBean.getAiActionType() == 1 || childTipsBean.getAiActionType() == 25
                                || childTipsBean.getAiActionType() == 26
                                || childTipsBean.getAiActionType() == 24) {
                            // Face compare results are used only at manager step 2 with exactly
                            // one face in view; any other count keeps waiting.
                            if (mAIUtils.getFaceCompareManager().getCurrentStep() == FaceCompareManager.STEP_FACE && count == 1) {//刷脸比较结果
                                dealFaceRecognizeResult(base64);
                            } else
                                recognizing = true;
                        } else {
                            // Uses this callback's count for its own side and the trailing
                            // number of the other side's label; with counts 1 and 2 and a
                            // parameter of "3", the total 3 matches and the step succeeds.
                            int local = remoting ? parseFaceNum(textLocalFaceNum) : count;
                            int remote = remoting ? count : parseFaceNum(textRemoteFaceNum);
                            if (local + remote == Integer.parseInt(childTipsBean.getAiActionParam())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textHintAIHint.setTextColor(Color.GREEN);
                                        textHintAIHint.setText(childTipsBean.getAiActionDesc() + ",识别成功,数量:" + (local + remote));
                                        Toast.makeText(VideoCaptureActivity.this, "识别成功数量:" + (local + remote), Toast.LENGTH_SHORT).show();
                                        childTipsBean.setAiActionResult(1);
                                        childTipsBean.setAiActionTime(timeMillis / 1000);
                                        // On success face recognition stops and base64 output is
                                        // switched off, undoing what the ID card confirm set up.
                                        mAIUtils.stopFaceRecognize();
                                        mAIUtils.setFacceRecongnizeBase64Need(false);
                                        autoNextStep(childTipsBean.getVoiceFinish());
                                    }
                                });
                            } else {
                                recognizing = true;
                            }
                        }
                    }
                }


            }

            @Override
            public void onOCRRecognized(final String path) {
                if (childTipsBean != null && childTipsBean.getAiActionType() != 3) {
                    mAIUtils.stopOCRRecognize();
                    return;
                }
                // Clearing the gate keeps only one OCR request in flight; it is not reopened here,
                // and retries go through message 0.
                if (recognizing) {// 保证只有一次识别结果回调
                    recognizing = false;
                    AIRecognizeNetUtils.getInstance().ocrRequest(VideoCaptureActivity.this, path, new AIRecognizeNetUtils.OCRRequestCallback() {
                        @Override
                        public void onOCRRequestSuccess(List<String> words) {
                            // The step may have changed while the request ran, so the type is
                            // checked again before the words are used.
                            if (childTipsBean.getAiActionType() != 3) {
                                mAIUtils.stopOCRRecognize();
                                return;
                            }
                            // The parameter is a comma-separated keyword list; any returned line
                            // containing any keyword wins, for example "policy,contract" matches
                            // the line "contract terms".
                            String[] strings = new String[0];
                            if (childTipsBean.getAiActionParam() != null)
                                strings = childTipsBean.getAiActionParam().split(",");
                            for (String line : words) {
                                for (String str : strings) {
                                    if (line.contains(str)) {
                                        Toast.makeText(VideoCaptureActivity.this, "识别成功:" + line, Toast.LENGTH_SHORT).show();
                                        textHintAIHint.setTextColor(Color.GREEN);
                                        textHintAIHint.setText(childTipsBean.getAiActionDesc() + ",识别成功:" + line);
                                        childTipsBean.setAiActionResult(1);
                                        childTipsBean.setAiActionTime(timeMillis / 1000);
                                        // A match stops OCR and returns without calling
                                        // autoNextStep.
                                        mAIUtils.stopOCRRecognize();
                                        return;
                                    }
                                }
                            }
                            // With no match and the step still open, message 0 is queued one
                            // second later.
                            if (childTipsBean.getAiActionResult() != 1) {
                                Message msg = new Message();
                                msg.what = MSG_RECONGNIZE_OCR;
                                mRecongnizeHandler.sendMessageDelayed(msg, RECONGNIZE_DELAY);
                            }
                        }

                        @Override
                        public void onOCRRequestFail(Exception e) {
                            // A failed request on an open type 3 step queues message 0; any other
                            // case stops OCR.
                            if (childTipsBean.getAiActionType() == 3) {
                                if (childTipsBean.getAiActionType() != 3 || childTipsBean.getAiActionResult() != 1) {
                                    Message msg = new Message();
                                    msg.what = MSG_RECONGNIZE_OCR;
                                    mRecongnizeHandler.sendMessageDelayed(msg, RECONGNIZE_DELAY);
                                } else {
                                    mAIUtils.stopOCRRecognize();
                                }
                            } else {
                                mAIUtils.stopOCRRecognize();
                            }
                        }
                    });
                }
            }

            @Override
            public void onIDcardOCRRecognized(String path, String base64) {
                // Proceeds when the step is action type 2 or the face compare manager is at step
                // 1; otherwise ID card OCR stops.
                if (childTipsBean != null && childTipsBean.getAiActionType() != 2 && mAIUtils.getFaceCompareManager().getCurrentStep() != FaceCompareManager.STEP_IDCARD) {
                    mAIUtils.stopIDcardOCRRecognize();
                    return;
                }
                // Only one ID card request runs at a time; the gate stays closed until the confirm
                // button or a retry message reopens the flow.
                if (recognizing) {// 保证只有一次识别结果回调
                    recognizing = false;
                    // Requests recognition of the card's front side from the saved image.
                    AIRecognizeNetUtils.getInstance().ocrIDcardRequest(VideoCaptureActivity.this, path, "front", new AIRecognizeNetUtils.IDcardRequestCallback() {
                        @Override
                        public void onOCRRequestSuccess(IDCardResult result, String imageFilePath) {
                            // Rechecks the same condition, since the step may have changed during
                            // the request.
                            if (childTipsBean.getAiActionType() != 2 && mAIUtils.getFaceCompareManager().getCurrentStep() != FaceCompareManager.STEP_IDCARD) {
                                mAIUtils.stopIDcardOCRRecognize();
                                return;
                            }
                            if (idCardConfirmDialog == null)
                                idCardConfirmDialog = new BaseDialog(VideoCaptureActivity.this);
                            // Rejects a missing result, a missing or empty name, a number that is
                            // not 18 characters, or a result arriving while the dialog is open;
                            // the image is deleted and message 1 is queued only if the step is not
                            // yet done.
                            if (result == null || result.getName() == null || result.getName().getWords().length() <= 0
                                    || result.getIdNumber() == null || result.getIdNumber().getWords().length() != 18 || idCardConfirmDialog.isShowing()) {
                                FileUtils.deleteFile(imageFilePath);
                                if (childTipsBean.getAiActionResult() != 1) {
                                    Message msg = new Message();
                                    msg.what = MSG_RECONGNIZE_IDCARD_OCR;
                                    try {
                                        mRecongnizeHandler.sendMessageDelayed(msg, RECONGNIZE_DELAY);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            } else {
                                idCardConfirmDialog.setTitleText("身份证信息确认");
                                // Shows the name and number objects concatenated directly, while
                                // setIdcardInfo below passes their getWords values.
                                idCardConfirmDialog.setMessage("识别到身份证信息，\n请确认是否与证件一致：\n姓名：" + result.getName() + "\n身份证号：" + result.getIdNumber());
                                // Not cancelable, so the dialog closes only through confirm or
                                // retry.
                                idCardConfirmDialog.setCancelable(false);
                                idCardConfirmDialog.setButton(0, "确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(VideoCaptureActivity.this, "识别成功:" + result.getName(), Toast.LENGTH_SHORT).show();
                                        mAIUtils.stopIDcardOCRRecognize();
                                        idCardConfirmDialog.dismiss();
                                        // At face compare step 1, confirming moves the manager to
                                        // step 2, stores name, number and base64, starts face
                                        // recognition with base64 output and reopens the gate for
                                        // onFaceRecognized.
                                        if (mAIUtils.getFaceCompareManager().getCurrentStep() == FaceCompareManager.STEP_IDCARD) {//第一步证件信息识别成功
                                            idCardLayout.setVisibility(View.GONE);
                                            textHintAIHint.setTextColor(Color.RED);
                                            textHintAIHint.setText(mAIUtils.getFaceCompareManager().getFaceStepInfo());
                                            mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_FACE);
                                            mAIUtils.getFaceCompareManager().setIdcardInfo(result.getName().getWords(), result.getIdNumber().getWords(), base64);
                                            mAIUtils.startFaceRecognize(false);
                                            mAIUtils.setFacceRecongnizeBase64Need(true);
                                            recognizing = true;
                                            faceCircle.setVisibility(View.VISIBLE);
                                        } else {
                                            // Outside the face compare flow, confirming completes
                                            // the step but does not call autoNextStep.
                                            childTipsBean.setAiActionResult(1);
                                            childTipsBean.setAiActionTime(timeMillis / 1000);
                                            textHintAIHint.setTextColor(Color.GREEN);
                                            textHintAIHint.setText(childTipsBean.getAiActionDesc() + ",识别成功:" + result.getName() + ":" + result.getIdNumber());
                                        }
                                        // The image file is deleted whichever branch ran.
                                        FileUtils.deleteFile(imageFilePath);
                                    }
                                });
                                idCardConfirmDialog.setButton(1, "重新识别", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The retry path deletes the image and queues message 1
                                        // unless the step has meanwhile been marked done.
                                        FileUtils.deleteFile(imageFilePath);
                                        idCardConfirmDialog.dismiss();
                                        if (childTipsBean.getAiActionResult() != 1) {
                                            Message msg = new Message();
                                            msg.what = MSG_RECONGNIZE_IDCARD_OCR;
                                            mRecongnizeHandler.sendMessageDelayed(msg, RECONGNIZE_DELAY);
                                        }
                                    }
                                });
                                idCardConfirmDialog.show();
                            }
                        }

                        @Override
                        public void onOCRRequestFail(Exception e) {
                            // A failed request on an open type 2 step queues message 1; otherwise
                            // ID card OCR stops.
                            if (childTipsBean.getAiActionType() == 2) {
                                if (childTipsBean.getAiActionType() != 2 || childTipsBean.getAiActionResult() != 1) {
                                    Message msg = new Message();
                                    msg.what = MSG_RECONGNIZE_IDCARD_OCR;
                                    mRecongnizeHandler.sendMessageDelayed(msg, RECONGNIZE_DELAY);
                                } else {
                                    mAIUtils.stopIDcardOCRRecognize();
                                }
                            } else {
                                mAIUtils.stopIDcardOCRRecognize();
                            }
                        }
                    });
                }
            }

            @Override
            public void onHandDetection(ArrayList<String> labels, int x, int y, int width, int height) {

                for (String label : labels) {
                    if (mChoosedHand.equals(label)) {
                        // Debounce: if one gesture is handled at 10000 ms, one at 12000 ms is
                        // ignored, and one at 13500 ms is accepted because 3500 is not below 3000.
                        if (System.currentTimeMillis() - lastHandDetectionTime < 3000)
                            return;
                        lastHandDetectionTime = System.currentTimeMillis();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VideoCaptureActivity.this, "手势识别成功", Toast.LENGTH_SHORT).show();
                                // Sets the success flag before clicking btnNextTop, so its click
                                // handler can see it.
                                bHandDetectionSuccess = true;
                                btnNextTop.callOnClick();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must either retry publishing through
     * tencentCallRecord or close the activity.
     */
    private void showRemoteCallErrorDialog(int errorCode, String errorMsg) {
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitleText("通话错误");
        dialog.setMessage("错误信息:" + errorMsg + "[" + errorCode + "]");
        dialog.setButton(1, "重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tencentCallRecord.startPublish();
            }
        });
        dialog.setCancelable(false);
        dialog.setButton(0, "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Each known cached gesture tag is turned into a description string; the default "无" and any
     * unknown tag give the same fallback text.
     */
    private void initHand() {
        String chooseHandTag = CacheTool.readFromCacheFile("CACHE_HAND", "无");
        switch (chooseHandTag) {
            case "\ud83d\udc4d":
                mChoosedHand = "点赞/拇指向上手势";
                break;
            case "\u270c\ufe0f":
                mChoosedHand = "数字2/Yeah/剪刀手手势";
                break;
            case "\ud83d\udc4c":
                mChoosedHand = "OK手势";
                break;
            default:
                mChoosedHand = "无";
                break;
        }
    }

    /**
     * Converts the display's Surface rotation constant to degrees; for example, ROTATION_270 gives
     * 270, while ROTATION_0 and any unlisted value give 0.
     */
    private int getDisplayRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }


    /**
     * Only step 1 triggers the voice-play check; every other step does nothing.
     */
    private void autoNextStep(int currentStep) {
        if (currentStep == 1) {
            nextStepVoicePlayCheck();
        }
    }

    /**
     * The face is handled on one of two paths: liveness first for local recording, or direct
     * confirmation otherwise.
     */
    private void dealFaceRecognizeResult(String faceBase64) {
        // Only handle results while the face capture step is active
        if (mAIUtils.getFaceCompareManager().getCurrentStep() != FaceCompareManager.STEP_FACE) {
            return;
        }
        // Fetched lazily here because startLiveFaceCheck speaks through it right away.
        if (mVoiceTextUtil == null) {
            mVoiceTextUtil = VCSKitManager.getInstance().getVoiceTextUtil();
        }
        if (localRecord){
            startLiveFaceCheck();
        }else {
            // The face arrives on the detector's thread; the dialog needs the UI thread.
            runOnUiThread(() -> showFaceConfirmDialog(faceBase64));
        }


    }

    /**
     * Starts liveness recognition, then drives the user by voice: progress info, a prompt to nod
     * once the face is located, and a repeated prompt after a failed action.
     */
    private void startLiveFaceCheck() {
        mAIUtils.startLiveFaceRecognize();
        mVoiceTextUtil.speack("已检测到人脸，开始活体检测");
        mAIUtils.getLiveFaceRecognize().setLiveFaceCallBack(new LiveFaceManager.LiveFaceCallBack() {
            @Override
            public void onLiveFaceInfo(final String info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress info is spoken only while nothing else is playing, so frequent
                        // updates do not cut each other off.
                        if (!mVoiceTextUtil.getSpeackState()) {
                            mVoiceTextUtil.speack(info);
                        }
                    }
                });
            }

            @Override
            public void onLiveFaceReady(String detectSuccessHintInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideoCaptureActivity.this, "定位成功，请您点下头", Toast.LENGTH_SHORT).show();
                        mVoiceTextUtil.speack("定位成功，请您点下头");
                    }
                });
            }

            @Override
            public void onLiveFaceDetectSuccess(String info, final String image64) {
                mVoiceTextUtil.speack("识别成功，请确认图像");
                // The callback is cleared on success so that later liveness events cannot open a
                // second confirmation dialog.
                mAIUtils.getLiveFaceRecognize().setLiveFaceCallBack(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFaceConfirmDialog(image64);
                    }
                });
            }

            @Override
            public void onLiveFaceDetectFaile(String resultInfo) {
                Toast.makeText(VideoCaptureActivity.this, "动作不标准，请您重新点下头", Toast.LENGTH_SHORT).show();
                mVoiceTextUtil.speack("动作不标准，请您重新点下头");
            }
        });
    }

    private void showFaceConfirmDialog(final String image64) {
        final BaseDialog faceConfirmDialog = new BaseDialog(VideoCaptureActivity.this);
        faceConfirmDialog.setTitleText("人脸图像确认");

        // The Base64 image is decoded to bytes and then to a bitmap so the user can see exactly
        // the image that will be compared.
        final byte[] bytes = Base64.decode(image64, Base64.DEFAULT);

        myBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        faceConfirmDialog.setMessageAndImage(myBitmap, "请确认人脸图像，是否重新采集？");

        faceConfirmDialog.setButton(1, "重新采集", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retaking only closes the dialog; the step stays at 2, so the next face result
                // starts the flow again.
                recognizing = true;
                faceConfirmDialog.dismiss();
            }
        });
        faceConfirmDialog.setCancelable(false);
        faceConfirmDialog.setButton(0, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recognition and liveness are stopped before the step becomes 3, so no further
                // results reach dealFaceRecognizeResult. The image is stored on the manager before
                // requestFaceCompare builds its request from the manager's data.
                recognizing = false;
                mAIUtils.stopFaceRecognize();
                mAIUtils.setFacceRecongnizeBase64Need(false);
                mAIUtils.stopLiveFaceRecognize();
                textHintAIHint.setTextColor(Color.RED);
                textHintAIHint.setText(mAIUtils.getFaceCompareManager().getFaceCompareStepInfo());
                mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_FACE_COMPARE);
                mAIUtils.getFaceCompareManager().setFaceInfo(image64);
                faceCircle.setVisibility(View.GONE);
                requestFaceCompare();
                faceConfirmDialog.dismiss();
            }
        });
        faceConfirmDialog.show();
    }


    private void requestFaceCompare() {
        FaceCompareManager faceCompareManager = mAIUtils.getFaceCompareManager();

        // Map the AI action type to the comparison type expected by the server
        String actionType = "";
        if (childTipsBean.getAiActionType() == 24) {
            actionType = "0";
        } else if (childTipsBean.getAiActionType() == 25) {
            actionType = "1";
        } else if (childTipsBean.getAiActionType() == 26) {
            actionType = "2";
        }
        AIRecognizeNetUtils.getInstance().faceCompare(VideoCaptureActivity.this, faceCompareManager.getIdcard(), faceCompareManager.getName(), faceCompareManager.getIdCardBase64(), faceCompareManager.getFaceBase64(), actionType, new AIRecognizeNetUtils.FaceRequestCallback() {
            @Override
            public void onFaceRequestSuccess(String successInfo, float faceScore) {
                // A successful request passes its score and an empty error body to the result
                // dialog.
                showFaceCompareResultDialog(successInfo, faceScore, "");
            }

            @Override
            public void onFaceRequestFail(String failInfo, String errorBody) {
                // A failure body containing "5006" skips the toast, but every failure still opens
                // the result dialog with score 0 and the error body.
                if (!errorBody.contains("5006")) {
                    Toast.makeText(VideoCaptureActivity.this, errorBody, Toast.LENGTH_SHORT).show();
                }
                showFaceCompareResultDialog(failInfo, 0, errorBody);
            }
        });
    }

    /**
     * errMsg is only shown on success. result is the similarity score. When result is exactly 0
     * and faceErrMsg is non-empty, the comparison request itself failed rather than returning a
     * mismatch.
     */
    private void showFaceCompareResultDialog(String errMsg, float result, String faceErrMsg) {
        // The check is strict, so 0.71 passes, while 0.70 and 0.5 both go to the dialog branch.
        if (result > 0.70f) {
            // 1 成功
            aiFaceCanSkip = true;
            Toast.makeText(this, "人脸识别成功：" + errMsg, Toast.LENGTH_SHORT).show();
            textHintAIHint.setTextColor(Color.GREEN);
            textHintAIHint.setText("人脸识别成功：" + errMsg);
            // 保存AI识别结果
            childTipsBean.setAiActionResult(1);
            // Record the time in seconds together with result code 1 before the manager is reset.
            childTipsBean.setAiActionTime(timeMillis / 1000L);
            // Stop recognition and clear face data, ID card data and the step counter first, so
            // the next step starts without stale data, then hand control to autoNextStep.
            mAIUtils.getFaceCompareManager().setRecognizing(false);
            mAIUtils.getFaceCompareManager().clearFaceInfo();
            mAIUtils.getFaceCompareManager().clearIdcardInfo();
            mAIUtils.getFaceCompareManager().setCurrentStep(0);
            autoNextStep(childTipsBean.getVoiceFinish());
        } else {
            // 2 继续人脸对比  3 人工进行审核
            String message = "人脸识别不匹配，重新开始人脸比对环节？";
            // Picks the dialog text. For example, result 0 with "...5006..." gives the manual
            // review text. Result 0 with any other error asks to retry the request. A non-zero
            // score keeps the mismatch text.
            if (result == 0f && !TextUtils.isEmpty(faceErrMsg)) {
                if (faceErrMsg.contains("5006")) {// 3
                    message = "后续将人工审核，请点击下一步。";
                } else {
                    message = "请求人脸比对接口异常：" + faceErrMsg + "，是否重试请求？";
                }
            }
            BaseDialog baseDialog = new BaseDialog(VideoCaptureActivity.this);
            baseDialog.setTitleText("人脸识别结果");
            baseDialog.setMessage(message);
            // Not cancelable, so only a button can close it, and every button path clears the face
            // compare manager's state.
            baseDialog.setCancelable(false);
            // This test does not look at result, so any faceErrMsg containing "5006" gets the
            // single confirm button.
            if (!TextUtils.isEmpty(faceErrMsg) && faceErrMsg.contains("5006")) {// 3
                baseDialog.setButton(0, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        aiFaceCanSkip = true;
                        // 保存AI识别结果
                        childTipsBean.setAiActionResult(2);
                        childTipsBean.setAiActionTime(timeMillis / 1000L);
                        mAIUtils.getFaceCompareManager().clearFaceInfo();
                        mAIUtils.getFaceCompareManager().clearIdcardInfo();
                        mAIUtils.getFaceCompareManager().setCurrentStep(0);
                        mAIUtils.getFaceCompareManager().setRecognizing(false);
                        textHintAIHint.setTextColor(Color.GREEN);
                        textHintAIHint.setText("点下一步继续录制。");
                        baseDialog.dismiss();
                    }
                });
                baseDialog.show();
            } else {// 2
                // Cancel writes no AI result; it resets the manager and lets recording go on.
                baseDialog.setButton(0, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        aiFaceCanSkip = true;
                        mAIUtils.getFaceCompareManager().clearFaceInfo();
                        mAIUtils.getFaceCompareManager().clearIdcardInfo();
                        mAIUtils.getFaceCompareManager().setCurrentStep(0);
                        mAIUtils.getFaceCompareManager().setRecognizing(false);
                        textHintAIHint.setTextColor(Color.GREEN);
                        textHintAIHint.setText("已放弃人脸识别，点下一步继续录制。");
                        baseDialog.dismiss();
                    }
                });
                baseDialog.setButton(1, "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Same test as the message choice. A failed request is simply sent again,
                        // while a real mismatch restarts the capture flow below.
                        if (result == 0f && !TextUtils.isEmpty(faceErrMsg)) {
                            // 重试请求接口
                            requestFaceCompare();
                        } else {
                            // Skipping is blocked while the restarted flow runs; the success,
                            // confirm and cancel paths set it back to true.
                            aiFaceCanSkip = false;
                            mAIUtils.getFaceCompareManager().clearFaceInfo();
                            mAIUtils.getFaceCompareManager().clearIdcardInfo();
                            // 从身份证单步开始走  新增投保人25  被保人26
                            if (childTipsBean.getAiActionType() == 1) {// 从头开始走
                                mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_IDCARD);
                                mAIUtils.getFaceCompareManager().setRecognizing(true);
                                mAIUtils.startIDcardOCRRecognize();
                                //重新展示文本提示
                                textHintAIHint.setTextColor(Color.GREEN);
                                textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                                recognizing = true;
                            }
                            if (childTipsBean.getAiActionType() == 25) {
                                // Any empty value among name, ID number, front image or back image
                                // forces manual OCR, as the toast asks.
                                if (TextUtils.isEmpty(newPolicyName) || TextUtils.isEmpty(newPolicyIdCard) || TextUtils.isEmpty(policyFrontStr) || TextUtils.isEmpty(policyReverseStr)) {
                                    Toast.makeText(VideoCaptureActivity.this, "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                                    //重新展示文本提示
                                    textHintAIHint.setTextColor(Color.GREEN);
                                    textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                                    mAIUtils.getFaceCompareManager().setRecognizing(true);
                                    mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_IDCARD);
                                    mAIUtils.startIDcardOCRRecognize();
                                } else {
                                    //处理化界面
                                    changeUIOnLeftOpen();
                                    // Scroll back to the top before showing, so the card starts at
                                    // its beginning each time.
                                    newCardView.scrollTo(0, 0);
                                    newCardView.setVisibility(View.VISIBLE);
                                    startLiveBtn.setVisibility(View.VISIBLE);
                                    //初始化界面展示证件
                                    try {
                                        byte[] frontBytes = Base64.decode(policyFrontStr, Base64.DEFAULT);
                                        frontBitmap = BitmapFactory.decodeByteArray(frontBytes, 0, frontBytes.length);
                                        newIdcardFrontImage.setImageBitmap(frontBitmap);
                                        byte[] backBytes = Base64.decode(policyReverseStr, Base64.DEFAULT);
                                        reverseBitmap = BitmapFactory.decodeByteArray(backBytes, 0, backBytes.length);
                                        newIdcardBackImage.setImageBitmap(reverseBitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    linearHint.setVisibility(View.VISIBLE);
                                    textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                                    textHintAIHint.setTextColor(Color.RED);
                                    // Red text marks active voice recognition; the tip is wrapped
                                    // by getStartAndEndRedColorString, and the bean's action param
                                    // is passed to the recognizer.
                                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                                    mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                    showNewIdCardTip = true;
                                }
                                // Set in both branches, because either OCR or voice recognition is
                                // now running.
                                recognizing = true;
                            }
                            // Mirrors type 25 but uses the insured fields.
                            if (childTipsBean.getAiActionType() == 26) {
                                if (TextUtils.isEmpty(newInsuredName) || TextUtils.isEmpty(newInsuredIdCard) || TextUtils.isEmpty(insuredFrontStr) || TextUtils.isEmpty(insuredReverseStr)) {
                                    Toast.makeText(VideoCaptureActivity.this, "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                                    //重新展示文本提示
                                    textHintAIHint.setTextColor(Color.GREEN);
                                    textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                                    mAIUtils.getFaceCompareManager().setRecognizing(true);
                                    mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_IDCARD);
                                    mAIUtils.startIDcardOCRRecognize();
                                } else {
                                    //处理化界面
                                    changeUIOnLeftOpen();
                                    newCardView.scrollTo(0, 0);
                                    newCardView.setVisibility(View.VISIBLE);
                                    startLiveBtn.setVisibility(View.VISIBLE);
                                    //初始化界面展示证件
                                    try {
                                        byte[] frontBytes = Base64.decode(insuredFrontStr, Base64.DEFAULT);
                                        frontBitmap = BitmapFactory.decodeByteArray(frontBytes, 0, frontBytes.length);
                                        newIdcardFrontImage.setImageBitmap(frontBitmap);
                                        byte[] backBytes = Base64.decode(insuredReverseStr, Base64.DEFAULT);
                                        reverseBitmap = BitmapFactory.decodeByteArray(backBytes, 0, backBytes.length);
                                        newIdcardBackImage.setImageBitmap(reverseBitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    linearHint.setVisibility(View.VISIBLE);
                                    textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                                    textHintAIHint.setTextColor(Color.RED);
                                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                                    mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                    showNewIdCardTip = true;
                                }
                                recognizing = true;
                            }
                            // 从补录代理人走  24
                            if (childTipsBean.getAiActionType() == 24) {
                                changeUIOnLeftOpen();
                                cardView.scrollTo(0, 0);
                                cardView.setVisibility(View.VISIBLE);
                                linearHint.setVisibility(View.VISIBLE);
                                textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                                textHintAIHint.setTextColor(Color.RED);
                                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                                mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                showAgentCardTip = true;
                                recognizing = true;
                            }
                        }
                        // Action types other than 1, 24, 25 and 26 only clear face and ID card
                        // info before the dialog closes.
                        baseDialog.dismiss();
                    }
                });
                baseDialog.show();
            }
        }
    }

    /**
     * True only for types 1 to 29, excluding 9, 21, 22 and 23. For example, 24 returns true, while
     * 9, 0 and 30 return false.
     */
    public boolean checkIfAIAction(ChildTipsBean logBean) {
        return logBean.getAiActionType() > 0 && logBean.getAiActionType() < 30 && logBean.getAiActionType() != 9 && logBean.getAiActionType() != 21 && logBean.getAiActionType() != 22 && logBean.getAiActionType() != 23;
    }

    /**
     * 根据ai识别类型处理不同的操作
     */
    private void dealAIRecognize() {
        // Dispatches on the integer action type. Cases 9, 22, 23 and 24 leave recognizing as it
        // was, and any type not listed falls to default.
        switch (childTipsBean.getAiActionType()) {
            case 6: // QR code scan
                // The recognizer is started before the hint bar is shown. The hint text is the
                // fixed prefix followed by the step parameter, so a parameter of "policy" shows
                // the prefix plus "policy".
                mAIUtils.startQRScan();
                linearHint.setVisibility(View.VISIBLE);
                textHintAIType.setText("二维码识别");
                textHintAIHint.setTextColor(Color.RED);
                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParam()));
                recognizing = true;
                break;
            case 2: // ID card OCR
                mAIUtils.startIDcardOCRRecognize();
                linearHint.setVisibility(View.VISIBLE);
                textHintAIType.setText("身份证识别");
                textHintAIHint.setTextColor(Color.RED);
                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParam()));
                recognizing = true;
                break;
            case 3: // text OCR
                mAIUtils.startOCRRecognize();
                linearHint.setVisibility(View.VISIBLE);
                textHintAIType.setText("文字识别");
                textHintAIHint.setTextColor(Color.RED);
                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParam()));
                recognizing = true;
                break;
            case 5: // face detection
                // A local recording passes false to startFaceRecognize and any other mode passes
                // true. The hint setup after it matches the other recognizer cases.
                if (localRecord) {
                    mAIUtils.startFaceRecognize(false);
                } else {
                    mAIUtils.startFaceRecognize(true);
                }
                linearHint.setVisibility(View.VISIBLE);
                textHintAIType.setText("人脸检测");
                textHintAIHint.setTextColor(Color.RED);
                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParam()));
                recognizing = true;

                break;
            case 7: // completes immediately, recording the current time in seconds
                // No recognizer runs here. The action time and a result of 1 are written at once,
                // so this step is already finished when the method returns.
                childTipsBean.setAiActionTime(timeMillis / 1000);
                childTipsBean.setAiActionResult(1);
                recognizing = false;
                break;
            case 9: // show saved card images
                // The four card files are looked up by fixed names in the card directory. Each
                // file that is found is loaded into its view with a drawable placeholder; each
                // missing one hides both its image and its caption.
                String idcardFrontPath = VideoUtils.getCardDir() + "idcard_up.jpg";
                boolean hasCard = false;
                // This method never sets hidden views back to VISIBLE, so a later call that finds
                // the file depends on the views still being visible.
                if (com.blankj.utilcode.util.FileUtils.isFileExists(idcardFrontPath)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, idcardFrontPath, idcardFrontView, R.drawable.ic_idcard_up);
                    hasCard = true;
                } else {
                    idcardFrontView.setVisibility(View.GONE);
                    idcardFrontDesc.setVisibility(View.GONE);
                }

                String idcardBackpath = VideoUtils.getCardDir() + "idcard_down.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(idcardBackpath)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, idcardBackpath, idcardBackView, R.drawable.ic_idcard_down);
                    hasCard = true;
                } else {
                    idcardBackView.setVisibility(View.GONE);
                    idcardBackDesc.setVisibility(View.GONE);
                }

                String workcardPath = VideoUtils.getCardDir() + "workcard.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(workcardPath)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, workcardPath, workcardView, R.drawable.ic_workcard);
                    hasCard = true;
                } else {
                    workcardView.setVisibility(View.GONE);
                    workcardDesc.setVisibility(View.GONE);
                }

                // The business card view uses the work card drawable as its placeholder.
                String businesscardPath = VideoUtils.getCardDir() + "acquisitionCardSecond.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(businesscardPath)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, businesscardPath, businesscardView, R.drawable.ic_workcard);
                    hasCard = true;
                } else {
                    businesscardView.setVisibility(View.GONE);
                    businesscardDesc.setVisibility(View.GONE);
                }

                // The panel opens only if at least one of the four files exists. If none exist,
                // the card view is hidden and the left panel is not opened.
                if (hasCard) {
                    cardView.setVisibility(View.VISIBLE);
                    changeUIOnLeftOpen();
                } else {
                    cardView.setVisibility(View.GONE);
                }
                break;

            case 24: // show agent card images
                // Same file checks as case 9. The variables have new names because all switch
                // cases share one scope.
                String idcardFrontPath2 = VideoUtils.getCardDir() + "idcard_up.jpg";
                boolean hasCard2 = false;
                if (com.blankj.utilcode.util.FileUtils.isFileExists(idcardFrontPath2)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, idcardFrontPath2, idcardFrontView, R.drawable.ic_idcard_up);
                    hasCard2 = true;
                } else {
                    idcardFrontView.setVisibility(View.GONE);
                    idcardFrontDesc.setVisibility(View.GONE);
                }

                String idcardBackpath2 = VideoUtils.getCardDir() + "idcard_down.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(idcardBackpath2)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, idcardBackpath2, idcardBackView, R.drawable.ic_idcard_down);
                    hasCard2 = true;
                } else {
                    idcardBackView.setVisibility(View.GONE);
                    idcardBackDesc.setVisibility(View.GONE);
                }

                String workcardPath2 = VideoUtils.getCardDir() + "workcard.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(workcardPath2)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, workcardPath2, workcardView, R.drawable.ic_workcard);
                    hasCard2 = true;
                } else {
                    workcardView.setVisibility(View.GONE);
                    workcardDesc.setVisibility(View.GONE);
                }

                String businesscardPath2 = VideoUtils.getCardDir() + "acquisitionCardSecond.jpg";
                if (com.blankj.utilcode.util.FileUtils.isFileExists(businesscardPath2)) {
                    AppUtils.displayImage(VideoCaptureActivity.this, businesscardPath2, businesscardView, R.drawable.ic_workcard);
                    hasCard2 = true;
                } else {
                    businesscardView.setVisibility(View.GONE);
                    businesscardDesc.setVisibility(View.GONE);
                }

                if (hasCard2) {
                    // Scrolls the card list back to the top before showing it, so a reopened panel
                    // starts at the first card.
                    cardView.scrollTo(0, 0);
                    cardView.setVisibility(View.VISIBLE);

                    // The agent's name and ID number are read from the user bean, and the front ID
                    // card path checked above is encoded to Base64: the spoken confirmation starts
                    // the face check with them on a remote recording too.
                    agentName = VCSKitManager.getInstance().getUserBean().getUserName();
                    agentIdCard = VCSKitManager.getInstance().getUserBean().getAgentIdCard();
                    agentBase64 = imageToBase64(idcardFrontPath2);
                    if (localRecord) {
                        aiFaceCanSkip = false;
                        agentStartAutoBtn.setVisibility(View.VISIBLE);
                        // The auto button is always shown on this path; the live button appears
                        // only when the agent ID number is non-empty.
                        if (!TextUtils.isEmpty(VCSKitManager.getInstance().getUserBean().getAgentIdCard())) {
                            agentStartLiveBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    changeUIOnLeftOpen();
                } else {
                    cardView.setVisibility(View.GONE);
                }

                break;
            case 12: // insured signature
                // Set before the parameter is checked. If the parameter is null or no branch below
                // opens a page, nothing in this method clears the flag.
                recognizing = true;

                //只显示签字界面
                textHintAIType.setText("被保人签字");
                // The parameter is JSON whose "pdfUrl" field gives the signing page. A missing
                // field leaves objPdfUrl12 null, and every branch below then skips its work.
                String pdfConfigParam12 = childTipsBean.getAiActionParam();
                if (pdfConfigParam12 != null) {
                    JSONObject jsonObject12 = JSONObject.parseObject(pdfConfigParam12);
                    Object objPdfUrl12 = jsonObject12.get("pdfUrl");
                    // Record type "0" opens the page here unless the scene is "0". Type "1" opens
                    // it only when the scene is "1". Any other type sends the URL to the insured's
                    // side of the remote call.
                    String type = VCSKitManager.getInstance().getRecordType();
                    if ("0".equals(type)) {
                        if (objPdfUrl12 != null && !"0".equals(VCSKitManager.getInstance().getRecordScene())) {
                            // Reuses a live view if one exists. The view takes webLayout's own
                            // layout params, which must be FrameLayout.LayoutParams for the cast
                            // to succeed. webLayout is emptied before the view is added, so only
                            // one page shows.
                            if (webView == null) {
                                webView = new BridgeWebView(VideoCaptureActivity.this);
                            }
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
                            webView.setLayoutParams(param);
                            webLayout.removeAllViews();
                            webLayout.addView(webView);
                            BridgeWebViewUtils.initSignWebView(webView, objPdfUrl12.toString());
                            changeUIOnLeftOpen();

                            // Registered after the page is loaded. When the page calls
                            // signatureCompletedCallback, the step gets result 1, the view is
                            // destroyed and dropped, and the panel closes; the data argument and
                            // the response function are not used.
                            webView.registerHandler("signatureCompletedCallback", new BridgeHandler() {
                                @Override
                                public void handler(String data, CallBackFunction function) {
                                    recognizing = false;
                                    childTipsBean.setAiActionResult(1);
                                    webView.destroy();
                                    webView = null;
                                    webLayout.removeAllViews();
                                    changeUIOnLeftClose();

                                    Toast.makeText(VideoCaptureActivity.this, "被保人签字完成", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if ("1".equals(type)) {
                        // Same setup as the type "0" branch, but it runs only for scene "1".
                        if (objPdfUrl12 != null && "1".equals(VCSKitManager.getInstance().getRecordScene())) {
                            if (webView == null) {
                                webView = new BridgeWebView(VideoCaptureActivity.this);
                            }
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
                            webView.setLayoutParams(param);
                            webLayout.removeAllViews();
                            webLayout.addView(webView);
                            BridgeWebViewUtils.initSignWebView(webView, objPdfUrl12.toString());
                            changeUIOnLeftOpen();

                            webView.registerHandler("signatureCompletedCallback", new BridgeHandler() {
                                @Override
                                public void handler(String data, CallBackFunction function) {
                                    recognizing = false;
                                    childTipsBean.setAiActionResult(1);
                                    webView.destroy();
                                    webView = null;
                                    webLayout.removeAllViews();
                                    changeUIOnLeftClose();

                                    Toast.makeText(VideoCaptureActivity.this, "被保人签字完成", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        // Remote mode: the URL goes to the insured party over the call. No local
                        // callback is registered, so this method leaves the step marked in
                        // progress.
                        if (objPdfUrl12 != null && tencentCallRecord != null) {
                            tencentCallRecord.sendOpenWebMessage(TrtcRemoteType.INSURED.getName(), objPdfUrl12.toString());
                        }
                    }
                }
                break;
            case 11: // policyholder signature
                recognizing = true;
                //只显示签字界面
                textHintAIType.setText("投保人签字");
                String pdfConfigParam11 = childTipsBean.getAiActionParam();
                if (pdfConfigParam11 != null) {
                    JSONObject jsonObject11 = JSONObject.parseObject(pdfConfigParam11);
                    Object objPdfUrl11 = jsonObject11.get("pdfUrl");
                    String type = VCSKitManager.getInstance().getRecordType();
                    // Mirrors case 12 with the scenes swapped: type "0" opens the page here unless
                    // the scene is "1", and type "1" opens it only for scene "0".
                    if ("0".equals(type)) {
                        if (objPdfUrl11 != null && !"1".equals(VCSKitManager.getInstance().getRecordScene())) {

                            // When the step's subtitle is exactly 出示投保单, startClearSignInfo is
                            // called for the policy before the page opens. Both listener methods
                            // are empty, so its outcome does not change this step.
                            if (childTipsBean.getSubtitle().equals("出示投保单")) {
                                // The policy number is the text after the first '=' up to the next
                                // '&'; for example, "...?no=P123&x=1" gives "P123". It is computed
                                // before the try, so only exceptions from startClearSignInfo reach
                                // the catch.
                                String policyNum = jsonObject11.get("pdfUrl").toString().split("=")[1].split("&")[0];
                                String orgId = VCSKitManager.getInstance().getUserBean().getOrgId();
                                try {
                                    startClearSignInfo(policyNum, "2", orgId, "1", new HttpListener<JSONObject>() {
                                        @Override
                                        public void onSucceed(int what, Response<JSONObject> response) {

                                        }

                                        @Override
                                        public void onFailed(int what, Response<JSONObject> response) {

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // From here the local page setup is the same as in case 12, with a
                            // policyholder toast on completion.
                            if (webView == null) {
                                webView = new BridgeWebView(VideoCaptureActivity.this);
                            }
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
                            webView.setLayoutParams(param);
                            webLayout.removeAllViews();
                            webLayout.addView(webView);
                            BridgeWebViewUtils.initSignWebView(webView, objPdfUrl11.toString());
                            changeUIOnLeftOpen();

                            webView.registerHandler("signatureCompletedCallback", new BridgeHandler() {
                                @Override
                                public void handler(String data, CallBackFunction function) {
                                    recognizing = false;
                                    childTipsBean.setAiActionResult(1);
                                    webView.destroy();
                                    webView = null;
                                    webLayout.removeAllViews();
                                    changeUIOnLeftClose();
                                    Toast.makeText(VideoCaptureActivity.this, "投保人签字完成", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if ("1".equals(type)) {
                        // Same clear request and page setup as the type "0" branch, but only for
                        // scene "0".
                        if (objPdfUrl11 != null && "0".equals(VCSKitManager.getInstance().getRecordScene())) {

                            if (childTipsBean.getSubtitle().equals("出示投保单")) {
                                String policyNum = jsonObject11.get("pdfUrl").toString().split("=")[1].split("&")[0];
                                String orgId = VCSKitManager.getInstance().getUserBean().getOrgId();
                                try {
                                    startClearSignInfo(policyNum, "2", orgId, "1", new HttpListener<JSONObject>() {
                                        @Override
                                        public void onSucceed(int what, Response<JSONObject> response) {

                                        }

                                        @Override
                                        public void onFailed(int what, Response<JSONObject> response) {

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (webView == null) {
                                webView = new BridgeWebView(VideoCaptureActivity.this);
                            }
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
                            webView.setLayoutParams(param);
                            webLayout.removeAllViews();
                            webLayout.addView(webView);
                            BridgeWebViewUtils.initSignWebView(webView, objPdfUrl11.toString());
                            changeUIOnLeftOpen();

                            webView.registerHandler("signatureCompletedCallback", new BridgeHandler() {
                                @Override
                                public void handler(String data, CallBackFunction function) {
                                    recognizing = false;
                                    childTipsBean.setAiActionResult(1);
                                    webView.destroy();
                                    webView = null;
                                    webLayout.removeAllViews();
                                    changeUIOnLeftClose();
                                    Toast.makeText(VideoCaptureActivity.this, "投保人签字完成", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    } else {

                        // Remote mode for the policyholder: after the optional clear request, the
                        // URL goes to the policyholder's side of the call. No local callback is
                        // registered.
                        if (objPdfUrl11 != null && tencentCallRecord != null) {

                            if (childTipsBean.getSubtitle().equals("出示投保单")) {

                                String policyNum = jsonObject11.get("pdfUrl").toString().split("=")[1].split("&")[0];
                                String orgId = VCSKitManager.getInstance().getUserBean().getOrgId();
                                try {
                                    startClearSignInfo(policyNum, "2", orgId, "1", new HttpListener<JSONObject>() {
                                        @Override
                                        public void onSucceed(int what, Response<JSONObject> response) {

                                        }

                                        @Override
                                        public void onFailed(int what, Response<JSONObject> response) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            tencentCallRecord.sendOpenWebMessage(TrtcRemoteType.POLICYHOLDER.getName(), objPdfUrl11.toString());
                        }
                    }
                }
                break;
            case 8: // PDF display
                // All three PDF flags are reset before the download starts. If the parameter
                // itself is null, no download happens and the step stays in progress.
                recognizing = true;
                bPDFLastPage = false;
                bPDFDownloadSucess = false;
                bPDFScrollToEnd = false;
                textHintAIType.setText("PDF展示");
                textHintAIHint.setText(getStartAndEndRedColorString("正在展示 PDF"));
                String pdfConfigParam = childTipsBean.getAiActionParam();
                if (pdfConfigParam != null) {
                    JSONObject jsonObject = JSONObject.parseObject(pdfConfigParam);

                    Object objNeedSign = jsonObject.get("needSign");
                    // needSign is true only when the field's text is exactly "1", so the number 1
                    // and the string "1" both qualify, while true or "yes" do not. The same value
                    // controls the retry download button and is passed to downloadPDF, which gets
                    // a null URL when pdfUrl is absent.
                    boolean needSign = objNeedSign != null && "1".equals(objNeedSign.toString());
                    if (needSign) {
                        btnRetryDownloadPdf.setVisibility(View.VISIBLE);
                    } else {
                        btnRetryDownloadPdf.setVisibility(View.GONE);
                    }

                    Object objPdfUrl = jsonObject.get("pdfUrl");
                    String pdfUrl = objPdfUrl != null ? objPdfUrl.toString() : null;
                    downloadPDF(pdfUrl, needSign);
                }
                break;

            case 22: // show policyholder ID card images
                // Both the name and ID number and both Base64 images must be non-empty. Any gap
                // shows the same toast asking for the card to be shown by hand and leaves the
                // panel closed.
                if (!TextUtils.isEmpty(newPolicyName) && !TextUtils.isEmpty(newPolicyIdCard)) {
                    if (!TextUtils.isEmpty(policyFrontStr) && !TextUtils.isEmpty(policyReverseStr)) {
                        // The panel is opened and scrolled to the top before decoding, so it stays
                        // open even if decoding fails.
                        changeUIOnLeftOpen();
                        newCardView.scrollTo(0, 0);
                        newCardView.setVisibility(View.VISIBLE);
                        try {
                            // Base64.decode throws IllegalArgumentException on malformed text, and
                            // the catch absorbs it; if the bytes are not an image, decodeByteArray
                            // returns null and the view shows nothing. A failure on the front
                            // image also skips the back image.
                            byte[] decodedString = Base64.decode(policyFrontStr, Base64.DEFAULT);
                            frontBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            newIdcardFrontImage.setImageBitmap(frontBitmap);

                            byte[] decodedString2 = Base64.decode(policyReverseStr, Base64.DEFAULT);
                            reverseBitmap = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                            newIdcardBackImage.setImageBitmap(reverseBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(VideoCaptureActivity.this,
                                "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VideoCaptureActivity.this,
                            "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                }
                break;
            case 23: // show insured ID card images
                // Same flow as case 22, using the insured's name, ID number and images.
                if (!TextUtils.isEmpty(newInsuredName) && !TextUtils.isEmpty(newInsuredIdCard)) {
                    if (!TextUtils.isEmpty(insuredFrontStr) && !TextUtils.isEmpty(insuredReverseStr)) {
                        changeUIOnLeftOpen();
                        newCardView.scrollTo(0, 0);
                        newCardView.setVisibility(View.VISIBLE);
                        try {
                            byte[] decodedString = Base64.decode(insuredFrontStr, Base64.DEFAULT);
                            frontBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            newIdcardFrontImage.setImageBitmap(frontBitmap);

                            byte[] decodedString2 = Base64.decode(insuredReverseStr, Base64.DEFAULT);
                            reverseBitmap = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                            newIdcardBackImage.setImageBitmap(reverseBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(VideoCaptureActivity.this,
                                "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VideoCaptureActivity.this,
                            "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                }
                break;
            case 25: // policyholder ID card images, falling back to ID card OCR when recording locally
                // Unlike case 22, all four checks are in one condition, so any empty value leads
                // to the fallback below.
                if (!TextUtils.isEmpty(newPolicyName) && !TextUtils.isEmpty(newPolicyIdCard)
                        && !TextUtils.isEmpty(policyFrontStr) && !TextUtils.isEmpty(policyReverseStr)) {
                    changeUIOnLeftOpen();
                    newCardView.scrollTo(0, 0);
                    newCardView.setVisibility(View.VISIBLE);
                    // A local recording also shows the manual start button and makes the face step
                    // mandatory.
                    if (localRecord) {
                        aiFaceCanSkip = false;
                        startLiveBtn.setVisibility(View.VISIBLE);
                    }
                    try {
                        byte[] decodedString = Base64.decode(policyFrontStr, Base64.DEFAULT);
                        frontBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        newIdcardFrontImage.setImageBitmap(frontBitmap);

                        byte[] decodedString2 = Base64.decode(policyReverseStr, Base64.DEFAULT);
                        reverseBitmap = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                        newIdcardBackImage.setImageBitmap(reverseBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(VideoCaptureActivity.this,
                            "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                    // Local fallback: the hint turns green and shows the face compare manager's ID
                    // card step text, the manager is set to recognizing at step 1, and ID card OCR
                    // starts. Remote recordings get only the toast.
                    if (localRecord) {
                        aiFaceCanSkip = false;
                        textHintAIHint.setTextColor(Color.GREEN);
                        textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                        mAIUtils.getFaceCompareManager().setRecognizing(true);
                        mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_IDCARD);
                        mAIUtils.startIDcardOCRRecognize();
                        recognizing = true;
                    }
                }
                break;
            case 26: // insured ID card images, falling back to ID card OCR when recording locally
                // Same flow as case 25, using the insured's fields.
                if (!TextUtils.isEmpty(newInsuredName) && !TextUtils.isEmpty(newInsuredIdCard)
                        && !TextUtils.isEmpty(insuredFrontStr) && !TextUtils.isEmpty(insuredReverseStr)) {
                    changeUIOnLeftOpen();
                    newCardView.scrollTo(0, 0);
                    newCardView.setVisibility(View.VISIBLE);
                    if (localRecord) {
                        aiFaceCanSkip = false;
                        startLiveBtn.setVisibility(View.VISIBLE);
                    }
                    try {
                        byte[] decodedString = Base64.decode(insuredFrontStr, Base64.DEFAULT);
                        frontBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        newIdcardFrontImage.setImageBitmap(frontBitmap);

                        byte[] decodedString2 = Base64.decode(insuredReverseStr, Base64.DEFAULT);
                        reverseBitmap = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                        newIdcardBackImage.setImageBitmap(reverseBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(VideoCaptureActivity.this,
                            "未获取到证件，请手动展示。", Toast.LENGTH_SHORT).show();
                    if (localRecord) {
                        aiFaceCanSkip = false;
                        textHintAIHint.setTextColor(Color.GREEN);
                        textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                        mAIUtils.getFaceCompareManager().setRecognizing(true);
                        mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_IDCARD);
                        mAIUtils.startIDcardOCRRecognize();
                        recognizing = true;
                    }
                }
                break;
            case 1: // agent face recognition
                // Does nothing unless recording locally.
                if (localRecord) {
                    aiFaceCanSkip = false;
                    // When tip voice is enabled, this break leaves the switch after only clearing
                    // aiFaceCanSkip, so no hint is shown and no OCR starts here.
                    if (VCSKitManager.getInstance().getConfigBean().isEnableTipsVoice()) {
                        break;
                    }
                    linearHint.setVisibility(View.VISIBLE);
                    textHintAIType.setText("人脸识别");
                    textHintAIHint.setTextColor(Color.RED);
                    // Sets the compare manager to step 1 and starts ID card OCR rather than a face
                    // recognizer, so this step begins by reading the card.
                    mAIUtils.getFaceCompareManager().setRecognizing(true);
                    mAIUtils.getFaceCompareManager().setCurrentStep(FaceCompareManager.STEP_IDCARD);
                    mAIUtils.startIDcardOCRRecognize();
                    recognizing = true;
                }
                break;
            default:
                // Any type not listed clears recognizing, so no unknown step is left marked in
                // progress.
                recognizing = false;
                break;
        }
    }

        /**
         * Builds a GET request to the clearSignInfo URL from the four ids, with the loading
         * indicator turned off; the outcome reaches only the given callback.
         */
        private void startClearSignInfo(final String roomId, final String insuredId, final String signId, final String batchId, HttpListener<JSONObject> callback) {
            RequestBean requestBean = new RequestBean();
            requestBean.setUrl(API.getInstance().clearSignInfo(roomId, insuredId, signId, batchId));
            requestBean.setRequestMethod(RequestMethod.GET);
            requestBean.setCallBack(callback);
            requestBean.setLoading(false);
            HttpTool.request(requestBean);
        }


    /**
     * pdf下载
     *
     * @param fileUrl
     */
    private void downloadPDF(String fileUrl,boolean needPdfSign) {
        // Copied to a final local so the anonymous callback can read it; it decides which failure
        // text is shown and whether pdfShowFailed is set.
        final boolean pdfSign = needPdfSign;

        Log.d("VideoCaptureActivity","downloadPDF() called with: url = [" + fileUrl + "]");

        // A null or empty URL only shows a warning and returns, before any dialog or download
        // starts.
        if(TextUtils.isEmpty(fileUrl)){
            showWarnToastText("投屏异常，请自行将投保资料在镜头前清晰展示。链接无效。");
            return;
        }

        // The local file name is sendCode, so repeated downloads with the same sendCode write to
        // the same path under the PDF directory.
        String fileName = sendCode;
        String pdfFile = VideoUtils.getPdfDir() + fileName;

        // A showing progress dialog marks a download in progress, so this call is dropped without
        // a message.
        if(null != videoDownloadProgressDialog && videoDownloadProgressDialog.isShowing()){
            return;
        }

        initAndShowDownloadDialog();

        pdFdownloadUtil = PDFdownloadUtil.getInstance();
        pdFdownloadUtil.downLoadPdf(pdfFile, fileUrl, "", "1",
                new PDFdownloadUtil.PdfDownloadCallBack() {
                    @Override
                    public void onDownloadAndSaveSuccess(String filePath) {
                        // 关闭下载进度框
                        if(null != videoDownloadProgressDialog &&
                                videoDownloadProgressDialog.isShowing()){
                            videoDownloadProgressDialog.dismiss();
                        }

                        // A file under 1 KB counts as broken, for example 0.6 KB, and this early
                        // return leaves any previous PDF view and the preview layout unchanged.
                        if(FileUtils.getFileSize(filePath, ConstUtils.MemoryUnit.KB) < 1){
                            if(pdfSign){
                                pdfShowFailed = true;
                                showWarnToastText("投屏异常，请点击【已签好】按钮刷新；如多次刷新不成功，请自行将投保资料在镜头前清晰展示。");
                            } else {
                                showWarnToastText("投屏异常，请自行将投保资料在镜头前清晰展示。文件异常。");
                            }

                            return;
                        } else{
                            pdfShowFailed = false;
                        }

                        // Closes and releases the BaseDialog held in dialog once a usable file
                        // exists.
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        recognizing = false;

                        bPDFDownloadSucess = true;
                        // Records result 1 on childTipsBean only on this usable-file path.
                        childTipsBean.setAiActionResult(1);

                        MuPDFCore core = PdfUtils.getInstance().openFile(filePath);
                        // Teardown of the old view is wrapped so that an exception while removing
                        // it does not stop the new view from being built below.
                        try {
                            //先释放内存，关闭上个btn对应PDF
                            if(pdfReadView != null ){
                                pdfReadView.setVisibility(View.GONE);
                                pdfFrameSurface.removeView(pdfReadView);
                                pdfFrameSurface.setVisibility(View.GONE);

                                btnPdfAutoScroll.setVisibility(View.GONE);

                                //移除handler
                                if(null != pdfHandler){
                                    pdfHandler.removeCallbacks(mPdfRunnable);
                                    pdfHandler.removeCallbacksAndMessages(null);
                                    pdfHandler = null;
                                }
                                // Clears the old view's bitmap before dropping the reference.
                                pdfReadView.clearBitmap();
                                pdfReadView = null;
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        pdfReadView = new ReaderView(VideoCaptureActivity.this);
                        PageAdapter adapter = new PageAdapter(VideoCaptureActivity.this,core);

                        btnPdfAutoScroll.setVisibility(View.VISIBLE);
                        // After the teardown above the handler is null whenever an old view
                        // existed; the else branch covers a handler that exists without a view.
                        if(null == pdfHandler){
                            pdfHandler = new Handler();
                        } else {
                            pdfHandler.removeCallbacks(mPdfRunnable);
                            pdfHandler.removeCallbacksAndMessages(null);

                        }

                        //按钮文字与PDF操作状态控制
                        pdfAutoScroll = false;
                        // A new document always starts with auto scroll off and the button showing
                        // its start label.
                        btnPdfAutoScroll.setText("自动滚屏");

                        //PDF监听
                        pdfReadView.setOnTouchListener(new View.OnTouchListener(){

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                // Every branch returns false, so the ReaderView still handles the
                                // gesture itself; only ACTION_DOWN and ACTION_UP change the flag,
                                // and since getAction is not masked, multi-touch pointer actions
                                // fall to default.
                                int action = event.getAction();
                                switch (action){
                                    case MotionEvent.ACTION_DOWN:
                                        pdfAutoScroll = false;
                                        return false;
                                    case MotionEvent.ACTION_UP:
                                        pdfAutoScroll = true;
                                        return false;
                                    case MotionEvent.ACTION_MOVE:
                                        return false;
                                    case MotionEvent.ACTION_CANCEL:
                                        return false;
                                    default:
                                        return false;
                                }

                            }
                        });
                        pdfReadView.setPageListener(new ReaderView.PageListener() {
                            @Override
                            public void onPageLast(int currentPageIndex) {
                                // canScrollVertically(1) returning false means the view cannot
                                // move further down.
                                bPDFLastPage = !pdfReadView.canScrollVertically(1);

                                if(bPDFLastPage){
                                    View child = pdfReadView.getChildAt(0);
                                    boolean pageBig = false;
                                    if (child != null) {
                                        //高度
                                        int height = child.getHeight();
                                        //阅读视图的高度
                                        int pdfReadViewHeight = pdfReadView.getHeight();
                                        // A page taller than the view may still have part of it
                                        // hidden below, so the end check below is needed.
                                        pageBig = height > pdfReadViewHeight;
                                    }
                                    if(pageBig){
                                        // Allows a 10-pixel margin: with a view height of 1000, a
                                        // child bottom of 1008 gives 998 < 1000 and counts as the
                                        // end, while 1020 does not.
                                        if (child.getBottom() - 10 < pdfReadView.getHeight()) {
                                            bPDFScrollToEnd = true;
                                        } else{
                                            bPDFScrollToEnd = false;
                                        }
                                    } else{
                                        // A page that fits inside the view is shown whole, so
                                        // reaching it means the end is reached.
                                        bPDFScrollToEnd = true;
                                    }
                                }
                            }
                        });

                        // The adapter is attached before the view is added and the frame shown,
                        // and the previews are moved only after that.
                        pdfReadView.setAdapter(adapter);
                        pdfFrameSurface.setVisibility(View.VISIBLE);
                        pdfFrameSurface.addView(pdfReadView);

                        changeUIOnLeftOpen();

                    }

                    @Override
                    public void onDownloadProgress(int progress, long fileCount, long speed) {
                        // Only progress drives the dialog's progress; fileCount and speed are not
                        // used here.
                        videoDownloadProgressDialog.setProgress(progress);
                    }

                    @Override
                    public void onDownloadStart() {

                    }

                    @Override
                    public void onDownloadOrSaveFail(String errorMsg) {

                        // On failure the dialog closes and no PDF view or layout change happens;
                        // pdfShowFailed is set only when a signature PDF was requested.
                        if(null != videoDownloadProgressDialog && videoDownloadProgressDialog.isShowing()){
                            videoDownloadProgressDialog.dismiss();
                        }

                        if(pdfSign){
                            pdfShowFailed = true;
                            showWarnToastText("投屏异常，请点击【已签好】按钮刷新；如多次刷新不成功，请自行将投保资料在镜头前清晰展示。");
                        } else{
                            showWarnToastText("投屏异常，请自行将投保资料在镜头前清晰展示。");
                        }
                    }
                });
    }
    /**
     * Sets the toast's right margin to a third of screenWidth, for example 640 for 1920; it stays
     * 0 while screenWidth keeps its default.
     */
    private void showWarnToastText(String text){

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textWarnToast.getLayoutParams();
        params.rightMargin = screenWidth / 3;
        textWarnToast.setLayoutParams(params);

        textWarnToast.setText(text);
        textWarnToast.setVisibility(View.VISIBLE);

        if(null == showWarnToastHandler){
            // Created once on first use; its single handler empties and hides the toast whatever
            // message arrives.
            showWarnToastHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    textWarnToast.setText("");
                    textWarnToast.setVisibility(View.GONE);
                }
            };
        }

        // Each call replaces any pending clear with one three seconds later.
        showWarnToastHandler.removeMessages(111);
        showWarnToastHandler.sendEmptyMessageDelayed(111,3000);
    }

    /**
     * Reads the number at the end of a face-count label, for example 12 from "本地人脸数量：12".
     */
    private int parseFaceNum(TextView textView) {
        String text = textView.getText().toString();
        int start = text.length();
        while (start > 0 && Character.isDigit(text.charAt(start - 1))) {
            start--;
        }
        return Integer.parseInt(text.substring(start));
    }

    /**
     * Wraps the text in brackets and colours only the inner part red: "abc" becomes "[abc]" of
     * length 5, and the span from 1 to 4 covers exactly "abc".
     */
    private Spannable getStartAndEndRedColorString(String str){
        str = "[" + str + "]";
        Spannable spannable = new SpannableString(str);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 1, spannable.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * Each slot is created lazily from the display size at its first call and is never recreated,
     * so later size changes do not reach it; the four methods below follow the same pattern with
     * other PreviewLocationTypes.
     */
    private void initRightTopPreviewLocation(){
        if(null == rightTopPreviewLoction){
            rightTopPreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightTopPreviewLoction.initPreviewLocation(screenSize.x,screenSize.y, PreviewLocationType.RIGHT_TOP);
        }
    }
    private void initRightMiddlePreviewLoction(){
        if(null == rightMiddlePreviewLoction){
            rightMiddlePreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightMiddlePreviewLoction.initPreviewLocation(screenSize.x,screenSize.y, PreviewLocationType.RIGHT_MIDDLE);
        }
    }
    private void initRightBottomPreviewLoction(){
        if(null == rightBottomPreviewLoction){
            rightBottomPreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightBottomPreviewLoction.initPreviewLocation(screenSize.x,screenSize.y, PreviewLocationType.RIGHT_BOTTOM);
        }
    }
    private void initRightTopRightPreviewLoction(){
        if (null == rightTopRightPreviewLoction){
            rightTopRightPreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightTopRightPreviewLoction.initPreviewLocation(screenSize.x,screenSize.y,PreviewLocationType.RIGHT_TOP_RIGHT);
        }
    }

    private void initRightTopLeftPreviewLoction() {
        if (null == rightTopLeftPreviewLoction){
            rightTopLeftPreviewLoction = new PreviewLocationBean(this);
            Point screenSize = new Point();
            getWindowManager().getDefaultDisplay().getSize(screenSize);
            rightTopLeftPreviewLoction.initPreviewLocation(screenSize.x,screenSize.y,PreviewLocationType.RIGHT_TOP_LEFT);
        }
    }

    /**
     * Returns without change when the source slot is null or holds no TextureDescBean. Otherwise
     * it passes the source's TextureDescBean to the target, places the tips view, and finally
     * empties the source so the preview is not held by two slots.
     */
    private void changePreviewLeftToRight(PreviewLocationBean toBean, PreviewLocationBean fromBean, TextView textView){
        if(null == fromBean){
            return;
        }
        TextureDescBean fromTextureDescBean = fromBean.getTextureDescBean();
        if(null == fromTextureDescBean){
            return;
        }
        toBean.changeLocation(fromTextureDescBean, textView);
        // When moving back to the left, the tips go to the slot that still shows a preview:
        // rightMiddle with 3, rightTop with 2, or the left slot itself with 1.
        if(toBean == leftPreviewLoction){
            int textureViewSize = textureDescBeans.size();
            switch (textureViewSize){
                case 3:
                    rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
                    break;
                case 2:
                    rightTopPreviewLoction.changeTipsLocation(tipsRelative);
                    break;
                case 1:
                    toBean.changeTipsLocation(tipsRelative);
                    break;
                default:
                    break;
            }
        }else{
            toBean.changeTipsLocation(tipsRelative);
        }
        fromBean.setTextureDescBean(null);
    }

    /**
     * Needs rightMiddle, rightTop and left to hold a TextureDescBean, or getPreviewType throws.
     * rightMiddle is handled first: an insured or policyholder preview there moves out, which
     * frees it for the local preview coming from rightTop or left, while a local preview stays.
     */
    private void changeThreePreview(){
        switch (rightMiddlePreviewLoction.getTextureDescBean().getPreviewType()){
            case PREVIEW_LOCAL:
                break;
            case PREVIEW_INSURED:
                rightTopRightPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(),textTitleRightMiddle);
                rightMiddlePreviewLoction.setTextureDescBean(null);
                break;
            case PREVIEW_POLICYHOLDER:
                rightTopLeftPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(),textTitleRightMiddle);
                rightMiddlePreviewLoction.setTextureDescBean(null);
                break;
            default:
                break;
        }
        // Local goes to rightMiddle, insured to rightTopRight and policyholder to rightTopLeft;
        // rightTop is emptied after the switch in every case.
        switch (rightTopPreviewLoction.getTextureDescBean().getPreviewType()){
            case PREVIEW_LOCAL:
                rightMiddlePreviewLoction.changeLocation(rightTopPreviewLoction.getTextureDescBean(),textTitleRightTop);
                break;
            case PREVIEW_INSURED:
                rightTopRightPreviewLoction.changeLocation(rightTopPreviewLoction.getTextureDescBean(),textTitleRightTop);
                break;
            case PREVIEW_POLICYHOLDER:
                rightTopLeftPreviewLoction.changeLocation(rightTopPreviewLoction.getTextureDescBean(),textTitleRightTop);
                break;
            default:
                break;
        }
        rightTopPreviewLoction.setTextureDescBean(null);
        // The left preview follows the same mapping, so after this call left and rightTop are
        // empty and the tips sit on rightMiddle.
        switch (leftPreviewLoction.getTextureDescBean().getPreviewType()){
            case PREVIEW_LOCAL:
                rightMiddlePreviewLoction.changeLocation(leftPreviewLoction.getTextureDescBean(),textTitleRightBottom);
                break;
            case PREVIEW_INSURED:
                rightTopRightPreviewLoction.changeLocation(leftPreviewLoction.getTextureDescBean(),textTitleRightBottom);
                break;
            case PREVIEW_POLICYHOLDER:
                rightTopLeftPreviewLoction.changeLocation(leftPreviewLoction.getTextureDescBean(),textTitleRightBottom);
                break;
            default:
                break;
        }
        leftPreviewLoction.setTextureDescBean(null);
        rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
    }
    /**
     * Reverses changeThreePreview: rightTopLeft goes to rightTop, rightMiddle to left, and
     * rightTopRight to rightMiddle, in that order so rightMiddle is emptied before it receives a
     * preview. Any exception is printed and swallowed.
     */
    private void resetThreePreView(){
        try {
            rightTopPreviewLoction.changeLocation(rightTopLeftPreviewLoction.getTextureDescBean(), rightTopLeftPreviewLoction.getTextView());
            rightTopLeftPreviewLoction.setTextureDescBean(null);
            leftPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(), rightMiddlePreviewLoction.getTextView());
            rightMiddlePreviewLoction.setTextureDescBean(null);
            rightMiddlePreviewLoction.changeLocation(rightTopRightPreviewLoction.getTextureDescBean(), rightTopRightPreviewLoction.getTextView());
            rightTopRightPreviewLoction.setTextureDescBean(null);
            rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
            // This local copy shadows the field; 0, 1 and 2 click the local, policyholder and
            // insured views, and any other value clicks nothing.
            int previewFlag = VideoCaptureActivity.this.previewFlag;
            switch (previewFlag) {
                case 0:
                    localTextureView.performClick();
                    break;
                case 1:
                    remoteTextureViewPolicyholder.performClick();
                    break;
                case 2:
                    remoteTextureViewInsured.performClick();
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Swaps the preview in fromBean with the left one; the source's TextureDescBean is kept first
     * because changeLocation replaces it, and the left slot gets a null TextView.
     */
    private void switchPreviewRightToLeft(PreviewLocationBean fromBean){
        if (null == fromBean) {
            return;
        }
        TextureDescBean textureDescBean = fromBean.getTextureDescBean();
        TextView textView = fromBean.getTextView();
        fromBean.changeLocation(leftPreviewLoction.getTextureDescBean(),textView);

        leftPreviewLoction.changeLocation(textureDescBean,null);

    }
    /**
     * With 3 previews the two top-right slots are created and all previews move right; with 2 or 1
     * the left preview moves to rightMiddle or rightTop; any other size changes nothing.
     */
    private void changeUIOnLeftOpen(){
        int textureViewSize = textureDescBeans.size();
        switch (textureViewSize){
            case 3:
                initRightTopRightPreviewLoction();
                initRightTopLeftPreviewLoction();
                changeThreePreview();
                break;
            case 2:
                initRightMiddlePreviewLoction();
                changePreviewLeftToRight(rightMiddlePreviewLoction,leftPreviewLoction,textTitleRightMiddle);
                break;
            case 1:
                initRightTopPreviewLocation();
                changePreviewLeftToRight(rightTopPreviewLoction,leftPreviewLoction,textTitleRightTop);
                break;
            default:
                break;
        }
    }

    /**
     * Cases 1 and 2 depend on the slot filled by changeUIOnLeftOpen; if it was never created,
     * changePreviewLeftToRight returns without change. With 3 previews, btnShowTip is also hidden.
     */
    private void changeUIOnLeftClose(){
        int textureViewSize = textureDescBeans.size();
        switch (textureViewSize){
            case 3:
                resetThreePreView();
                btnShowTip.setVisibility(View.GONE);
                break;
            case 2:
                changePreviewLeftToRight(leftPreviewLoction,rightMiddlePreviewLoction,textTitleRightMiddle);
                break;
            case 1:
                changePreviewLeftToRight(leftPreviewLoction,rightTopPreviewLoction,textTitleRightTop);
                break;
            default:
                break;
        }
    }
    /**
     * Sets the URL on the shared APIType.ADDRESS constant at each call, then sends a GET with the
     * room_id intent extra as roomId and the constant's dialog message, with loading turned off.
     */
    public void getAddress(HttpListener<JSONObject> callback) {
        APIType apiType = APIType.ADDRESS;
        apiType.setUrl(API.getInstance().getAddressByRoomId());
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", getIntent().getStringExtra("room_id"));
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setParams(params);
        requestBean.setCallBack(callback);
        requestBean.setLoading(false);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    @Override
    public void beforeInitView() {

    }

    /**
     * Requests the address and writes the insured's location label; every response path writes
     * some label, so after any response the TextView holds either an address or a failure text.
     */
    private void getInsuredAddress() {
        try {
            getAddress(new HttpListener<JSONObject>() {
                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    // Re-parses the raw JSON body into ResultBean so its code and content can be
                    // read directly.
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // A non-zero code writes the failure label but does not return; whether
                    // processing continues is left to baseSucceedCheck.
                    if (resultBean.getCode() != 0) {
                        insuredCity = "被保险人地址：获取失败";
                        insuredLocation.setText(insuredCity);
                    }
                    // When the shared check rejects the response, processing stops here with the
                    // failure label (if set above) left in place.
                    if (!HttpManager.baseSucceedCheck(response, APIType.ADDRESS, baseListener)) {
                        return;
                    }
                    // Content is parsed into PolicyholderBean and only its insured location is
                    // used; a null content or bean leaves the earlier label unchanged.
                    PolicyholderBean policyholderBean = resultBean.getContent() == null ? null : JSONObject.parseObject(resultBean.getContent().toString(), PolicyholderBean.class);
                    if (policyholderBean != null) {
                        insuredCity = "被保险人地址：" + policyholderBean.getInsuredLocation();
                        insuredLocation.setText(insuredCity);
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    // The label update is wrapped so that baseFailedCheck below still runs even if
                    // setText throws.
                    try {
                        insuredCity = "被保险人地址：获取错误";
                        insuredLocation.setText(insuredCity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HttpManager.baseFailedCheck(response, APIType.ADDRESS, baseListener);
                }
            });
        } catch (Exception e) {
            // Errors raised while issuing the request are shown as a toast and logged, not
            // rethrown.
            Toast.makeText(VideoCaptureActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Same flow as getInsuredAddress, but reads the policy location and writes policyHolderCity
     * into the policyholder label.
     */
    private void getPolicyholderAddress() {
        try {
            getAddress(new HttpListener<JSONObject>() {
                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    if (resultBean.getCode() != 0) {
                        policyHolderCity = "投保人地址：获取失败";
                        policyHolderLocation.setText(policyHolderCity);
                    }
                    if (!HttpManager.baseSucceedCheck(response, APIType.ADDRESS, baseListener)) {
                        return;
                    }
                    PolicyholderBean policyholderBean = resultBean.getContent() == null ? null : JSONObject.parseObject(resultBean.getContent().toString(), PolicyholderBean.class);
                    if (policyholderBean != null) {
                        policyHolderCity = "投保人地址：" + policyholderBean.getPolicyLocation();
                        policyHolderLocation.setText(policyHolderCity);
                    }
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    try {
                        policyHolderCity = "投保人地址：获取错误";
                        policyHolderLocation.setText(policyHolderCity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HttpManager.baseFailedCheck(response, APIType.ADDRESS, baseListener);
                }
            });
        } catch (Exception e) {
            Toast.makeText(VideoCaptureActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * Enlarges the policyholder by simulating a click on its view, only when the policyholder has
     * joined and the config value is "1". It runs at the end of every join, so an insured joining
     * after the policyholder triggers it again.
     */
    private void changePolicyHolderBig() {
        if (policyHolderIn && "1".equals(VCSKitManager.getInstance().getConfigBean().getPolicyHolderInAutoChange())) {
            previewFlag = 1;
            remoteTextureViewPolicyholder.performClick();
        }
    }

    /**
     * Chooses the TextureView and PreviewType for the joining type; BOTH and any unknown type
     * reuse the policyholder's TextureView with their own preview type.
     */
    private void onRemoteUserInUIChange(TrtcRemoteType type) {
        TextureView textureView;
        PreviewType previewType;
        if (type == TrtcRemoteType.INSURED) {
            textureView = remoteTextureViewInsured;
            previewType = PreviewType.PREVIEW_INSURED;
            // The address is fetched only when the config flag is exactly "1"; any other value,
            // including null, skips it.
            if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsNeedLocation())) {
                getInsuredAddress();
            }
            // The insured label is shown for watermark values 3, 5, 6 and 7 and the policyholder
            // label for 2, 4, 6 and 7, so 6 and 7 show both labels.
            if ("3".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "5".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "6".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "7".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())) {
                insuredLocation.setVisibility(View.VISIBLE);
            }
        } else if (type == TrtcRemoteType.POLICYHOLDER) {
            //投保人加入房间
            policyHolderIn = true;
            textureView = remoteTextureViewPolicyholder;
            previewType = PreviewType.PREVIEW_POLICYHOLDER;
            if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsNeedLocation())) {
                getPolicyholderAddress();
            }
            if ("2".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "4".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "6".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())
                    || "7".equals(VCSKitManager.getInstance().getConfigBean().getLocationWaterMark())) {
                policyHolderLocation.setVisibility(View.VISIBLE);
            }
        } else if (type == TrtcRemoteType.BOTH) {
            textureView = remoteTextureViewPolicyholder;
            previewType = PreviewType.PREVIEW_BOTH;
        } else {
            textureView = remoteTextureViewPolicyholder;
            previewType = PreviewType.PREVIEW_OTHER;
        }
        // The slot depends on left occupancy and entry count. With the left filled and one entry,
        // the view goes to right top and the count becomes 2. A second join then sees left filled
        // with two entries and goes to right middle. With the left empty, one entry leads to
        // middle and two entries to bottom.
        if (leftPreviewLoction.getTextureDescBean() != null && textureDescBeans.size() == 1) {
            initRightTopPreviewLocation();
            loadRemoteInView(textureView, previewType, rightTopPreviewLoction, textTitleRightTop);
            changePolicyHolderBig();
            return;
        }
        if ((leftPreviewLoction.getTextureDescBean() == null && textureDescBeans.size() == 1)
                || (leftPreviewLoction.getTextureDescBean() != null && textureDescBeans.size() == 2)) {
            initRightMiddlePreviewLoction();
            loadRemoteInView(textureView, previewType, rightMiddlePreviewLoction, textTitleRightMiddle);
            changePolicyHolderBig();
            return;
        }
        // Any other combination, such as three or more entries, places nothing but still runs
        // changePolicyHolderBig.
        if (leftPreviewLoction.getTextureDescBean() == null && textureDescBeans.size() == 2) {
            initRightBottomPreviewLoction();
            loadRemoteInView(textureView, previewType, rightBottomPreviewLoction, textTitleRightBottom);
        }
        changePolicyHolderBig();
    }

    /**
     * 远端用户退出更改布局
     */
    private void onRemoteUserOutUIChange(TrtcRemoteType type) {
        // Maps the leaving type to the preview type used to find its slot. Slots are tested left,
        // then right top, then right middle, and only the first match is handled.
        PreviewType previewType;
        if (type == TrtcRemoteType.INSURED) {
            previewType = PreviewType.PREVIEW_INSURED;
        } else if (type == TrtcRemoteType.POLICYHOLDER) {
            previewType = PreviewType.PREVIEW_POLICYHOLDER;
        } else if (type == TrtcRemoteType.BOTH) {
            previewType = PreviewType.PREVIEW_BOTH;
        } else {
            previewType = PreviewType.PREVIEW_OTHER;
        }
        // The left slot holds the leaving user while two or three entries exist. Its view is
        // hidden, its entry removed and the slot emptied, after which the local preview is
        // promoted into the left slot.
        if ((textureDescBeans.size() == 3 || textureDescBeans.size() == 2)
                && leftPreviewLoction != null && leftPreviewLoction.getTextureDescBean() != null && leftPreviewLoction.getTextureDescBean().getPreviewType() == previewType) {
            leftPreviewLoction.getTextureDescBean().getTextureView().setVisibility(View.GONE);
            textureDescBeans.remove(leftPreviewLoction.getTextureDescBean());
            leftPreviewLoction.setTextureDescBean(null);
            // With the local preview in right middle, it moves to the left, and right top keeps
            // its view and takes the tips.
            if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null && rightMiddlePreviewLoction.getTextureDescBean().getPreviewType() == PreviewType.PREVIEW_LOCAL) {
                leftPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(), textTitleRightMiddle);
                rightMiddlePreviewLoction.setTextureDescBean(null);
                rightTopPreviewLoction.changeTipsLocation(tipsRelative);
                return;
            } else if (rightTopPreviewLoction != null && rightTopPreviewLoction.getTextureDescBean() != null && rightTopPreviewLoction.getTextureDescBean().getPreviewType() == PreviewType.PREVIEW_LOCAL) {
                leftPreviewLoction.changeLocation(rightTopPreviewLoction.getTextureDescBean(), textTitleRightTop);
                rightTopPreviewLoction.setTextureDescBean(null);
                if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null) {
                    rightTopPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(), textTitleRightTop);
                    rightMiddlePreviewLoction.setTextureDescBean(null);
                    textTitleRightMiddle.setVisibility(View.GONE);
                    rightTopPreviewLoction.changeTipsLocation(tipsRelative);
                } else {
                    leftPreviewLoction.changeTipsLocation(tipsRelative);
                }
                return;
            }
        }
        // When the right top user leaves, middle moves up to top and bottom moves up to middle.
        // Middle is copied up before bottom is copied into it, so the middle view is not lost.
        if ((textureDescBeans.size() == 3 || textureDescBeans.size() == 2)
                && rightTopPreviewLoction != null && rightTopPreviewLoction.getTextureDescBean() != null && rightTopPreviewLoction.getTextureDescBean().getPreviewType() == previewType) {
            rightTopPreviewLoction.getTextureDescBean().getTextureView().setVisibility(View.GONE);
            textureDescBeans.remove(rightTopPreviewLoction.getTextureDescBean());
            rightTopPreviewLoction.setTextureDescBean(null);
            textTitleRightTop.setVisibility(View.GONE);
            leftPreviewLoction.changeTipsLocation(tipsRelative);
            if (rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null) {
                rightTopPreviewLoction.changeLocation(rightMiddlePreviewLoction.getTextureDescBean(), textTitleRightTop);
                rightTopPreviewLoction.changeTipsLocation(tipsRelative);
                textTitleRightMiddle.setVisibility(View.GONE);
            }
            if (rightBottomPreviewLoction != null && rightBottomPreviewLoction.getTextureDescBean() != null) {
                textTitleRightBottom.setVisibility(View.GONE);
                rightMiddlePreviewLoction.changeLocation(rightBottomPreviewLoction.getTextureDescBean(), textTitleRightMiddle);
                rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
                rightBottomPreviewLoction.setTextureDescBean(null);
            }
            return;
        }
        // Right middle is matched only when three entries exist; the bottom view, if any, moves up
        // into middle and the bottom slot is emptied.
        if (textureDescBeans.size() == 3 && rightMiddlePreviewLoction != null && rightMiddlePreviewLoction.getTextureDescBean() != null && rightMiddlePreviewLoction.getTextureDescBean().getPreviewType() == previewType) {
            rightMiddlePreviewLoction.getTextureDescBean().getTextureView().setVisibility(View.GONE);
            textureDescBeans.remove(rightMiddlePreviewLoction.getTextureDescBean());
            rightMiddlePreviewLoction.setTextureDescBean(null);
            textTitleRightMiddle.setVisibility(View.GONE);
            rightTopPreviewLoction.changeTipsLocation(tipsRelative);
            if (rightBottomPreviewLoction != null && rightBottomPreviewLoction.getTextureDescBean() != null) {
                textTitleRightBottom.setVisibility(View.GONE);
                rightMiddlePreviewLoction.changeLocation(rightBottomPreviewLoction.getTextureDescBean(), textTitleRightMiddle);
                rightMiddlePreviewLoction.changeTipsLocation(tipsRelative);
                rightBottomPreviewLoction.setTextureDescBean(null);
            }
        }
    }

    /**
     * Wraps the view in a TextureDescBean and adds it to textureDescBeans before placing it, so
     * the count used by the next join decision includes it. The tips panel then moves to this
     * slot.
     */
    public void loadRemoteInView(TextureView textureView, PreviewType previewType, PreviewLocationBean previewLocationBean, TextView titleText) {
        TextureDescBean textureDescBean = new TextureDescBean(textureView, previewType);
        textureDescBeans.add(textureDescBean);
        previewLocationBean.changeLocation(textureDescBean, titleText);
        previewLocationBean.changeTipsLocation(tipsRelative);
    }

    /**
     * 初始化进度条
     */

    private void initAndShowDownloadDialog() {
        // A new dialog replaces the reference on every call. It cannot be cancelled, so the user
        // cannot dismiss it while loading, and since a fresh dialog is not yet showing, show
        // always runs.
        videoDownloadProgressDialog = new ProgressDialog(this);
        videoDownloadProgressDialog.setTitle("文件加载");
        videoDownloadProgressDialog.setMessage("文件加载中，请耐心等待");
        videoDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        videoDownloadProgressDialog.setCancelable(false);
        if (!videoDownloadProgressDialog.isShowing()) {
            videoDownloadProgressDialog.show();
        }
    }


    /**
     * Returns true for every message, including unknown what values, so all messages count as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            // Rebuilds the tip text from a plain String, so earlier colouring is dropped, then
            // colours the first arg1 characters green. For the text "abcdef" with arg1 4, "abcd"
            // turns green. If arg1 exceeds the length, the text is left unchanged.
            case 11: {
                String tipsText = textSecondTipContent.getText().toString();
                SpannableString ss = new SpannableString(tipsText);
                if (msg.arg1 <= ss.toString().length()) {
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(VideoCaptureActivity.this, R.color.green)), 0, msg.arg1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textSecondTipContent.setText(ss);
                }
                break;
            }
            // Scrolls the script view to the absolute vertical offset arg1, with no horizontal
            // scroll; the value is not clamped here.
            case 33: {
                final int scrollHigh = msg.arg1;
                scrollView.scrollTo(0, scrollHigh);
                break;
            }
        }
        return true;
    }



}
