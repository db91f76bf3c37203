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
package com.drarara.kit.vcs.modular.main.view.activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.orhanobut.logger.Logger;
import com.tencent.trtc.TRTCCloudDef;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.ai.AIRecordCallback;
import com.drarara.kit.ainet.AIRecognizeNetUtils;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.PreviewLocationBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.type.PreviewType;
import com.drarara.kit.vcs.type.TrtcRemoteType;
import com.drarara.kit.vcs.widget.FaceCircle;
import com.drarara.reocrd.AIUtils;
import com.drarara.reocrd.DrararaRecord;
import com.drarara.reocrd.tencent.CustomMessageBean;
import com.drarara.reocrd.tencent.CustomMessageCallback;
import com.drarara.reocrd.tencent.TencentCallRecord;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity whose views, TRTC parameters and current step must be assigned before initAIRecord
 * runs, because the listeners and the call record read them directly; as a Handler.Callback it can
 * process the delayed messages that recognition paths post.
 */
public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {
    /**
     * Static, so the value is shared by every instance and must be set before initAIRecord; when
     * true, no TencentCallRecord is built and camera capture and publishing are not started here.
     */
    public static boolean localRecord;
    /**
     * Passed as the target of startCameraCapture; it stays null unless something assigns it before
     * initAIRecord.
     */
    String cameraRecordUrl = null;
    private TextureView localTextureView;
    /**
     * Set to a label ending in the local face count; the type 5 face step reads its last character
     * back as a number.
     */
    private TextView textLocalFaceNum;
    /**
     * Same format as textLocalFaceNum, holding the remote face count that the type 5 step adds to
     * the local one.
     */
    private TextView textRemoteFaceNum;
    /**
     * Handed to TencentCallRecord as the render target for the insured participant's remote video.
     */
    private TextureView remoteTextureViewInsured;
    /**
     * Handed to TencentCallRecord as the render target for the policyholder's remote video.
     */
    private TextureView remoteTextureViewPolicyholder;

    /**
     * Hidden when an ID number is accepted or when the first face compare step confirms the ID
     * card.
     */
    private FrameLayout idCardLayout;
    /**
     * Hidden together with idCardLayout once onIdCardRecognized accepts an 18 character number.
     */
    private FrameLayout mIdCardView;
    private LinearLayout linearHint;
    private TextView btnNextTop;

    /**
     * Obtained from AIUtils.getInstance in initAIRecord; every recognition start and stop goes
     * through it.
     */
    private AIUtils mAIUtils;
    private FaceCircle faceCircle;
    private DrararaRecord drararaRecord;
    private TencentCallRecord tencentCallRecord;
    /**
     * Passed unchanged to the TencentCallRecord constructor, so it must be set before initAIRecord
     * whenever localRecord is false.
     */
    private TRTCCloudDef.TRTCParams mTRTCParams;
    /**
     * Receives delayed messages: what 0 after an OCR miss or failure, what 1 after an ID number or
     * ID card OCR miss, rejection or failure.
     */
    private Handler mRecongnizeHandler;
    /**
     * Current step; its aiActionType decides which callback acts, and most callbacks dereference
     * it without a null check, so it must be set before recognition events arrive.
     */
    private ChildTipsBean childTipsBean;
    /**
     * Slot for the enlarged preview; onWebLoadFinished reads it without a null check, unlike the
     * three right-hand slots.
     */
    PreviewLocationBean leftPreviewLoction;
    PreviewLocationBean rightTopPreviewLoction;
    PreviewLocationBean rightMiddlePreviewLoction;
    PreviewLocationBean rightBottomPreviewLoction;
    /**
     * Created on first use and reused; while it is showing, new ID card OCR results are discarded
     * rather than stacked.
     */
    BaseDialog idCardConfirmDialog = null;
    /**
     * While true together with recognizing, voice callbacks run the new ID card confirmation
     * branch instead of a normal step.
     */
    private boolean showNewIdCardTip = false;
    /**
     * Same role as showNewIdCardTip for the agent ID card confirmation, which on success picks the
     * live or manual agent flow.
     */
    private boolean showAgentCardTip = false;
    /**
     * Set only when the screen capture info listener reports code 888.
     */
    private boolean isRecord = false;
    /**
     * Shared gate: a callback that accepts a result clears it first so later events are ignored,
     * and paths that keep waiting set it back to true.
     */
    private boolean recognizing = false;
    private TextView textHintAIType;
    private TextView textHintAIHint;
    /**
     * Compared with equals against every detected label, so it must be non-null before hand
     * detection events arrive.
     */
    private String mChoosedHand;
    private boolean bHandDetectionSuccess;
    /**
     * Time in milliseconds of the last accepted gesture; detections within 3000 ms of it are
     * dropped.
     */
    private long lastHandDetectionTime;
    /**
     * Epoch milliseconds at which the remote side reported that recording began.
     */
    private long remoteVideoStartTime;
    /**
     * Divided by 1000 whenever a step succeeds, so the stored action time is in whole seconds; for
     * example 12500 becomes 12.
     */
    public long timeMillis;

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
                                msg.what = 1;
                                mRecongnizeHandler.sendMessageDelayed(msg, 1000);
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
            public void onFaceRecognized(String trackResult, int count, boolean remoting) {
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
                            if (mAIUtils.getFaceCompareManager().getCurrentStep() == 2 && count == 1) {//刷脸比较结果
                                dealFaceRecognizeResult(trackResult);
                            } else
                                recognizing = true;
                        } else {
                            // Reads the last character of each label as a digit; with labels
                            // ending in 1 and 2 and a parameter of "3", the total 3 matches and
                            // the step succeeds.
                            String textLocalFaceNumStr = (String) textLocalFaceNum.getText();
                            int local = Integer.parseInt("" + textLocalFaceNumStr.charAt(textLocalFaceNumStr.length() - 1));
                            String textRemoteFaceNumStr = (String) textRemoteFaceNum.getText();
                            int remote = Integer.parseInt("" + textRemoteFaceNumStr.charAt(textRemoteFaceNumStr.length() - 1));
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
                            String[] strings = null;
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
                                msg.what = 0;
                                mRecongnizeHandler.sendMessageDelayed(msg, 1000);
                            }
                        }

                        @Override
                        public void onOCRRequestFail(Exception e) {
                            // A failed request on an open type 3 step queues message 0; any other
                            // case stops OCR.
                            if (childTipsBean.getAiActionType() == 3) {
                                if (childTipsBean.getAiActionType() != 3 || childTipsBean.getAiActionResult() != 1) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    mRecongnizeHandler.sendMessageDelayed(msg, 1000);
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
                if (childTipsBean != null && childTipsBean.getAiActionType() != 2 && mAIUtils.getFaceCompareManager().getCurrentStep() != 1) {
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
                            if (childTipsBean.getAiActionType() != 2 && mAIUtils.getFaceCompareManager().getCurrentStep() != 1) {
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
                                    msg.what = 1;
                                    try {
                                        mRecongnizeHandler.sendMessageDelayed(msg, 1000);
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
                                        if (mAIUtils.getFaceCompareManager().getCurrentStep() == 1) {//第一步证件信息识别成功
                                            idCardLayout.setVisibility(View.GONE);
                                            textHintAIHint.setTextColor(Color.RED);
                                            textHintAIHint.setText(mAIUtils.getFaceCompareManager().getFaceStepInfo());
                                            mAIUtils.getFaceCompareManager().setCurrentStep(2);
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
                                            msg.what = 1;
                                            mRecongnizeHandler.sendMessageDelayed(msg, 1000);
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
                                    msg.what = 1;
                                    mRecongnizeHandler.sendMessageDelayed(msg, 1000);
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
            public void onHandDetection(ArrayList<String> labels, int classId, int x, int y, int confidence) {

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

}
