/*
 * Routes camera and microphone data from a DrararaRecord, plus remote-stream frames pushed through
 * IRemoteUserVideoCallback, to a set of recognition managers (face, live face, ID card, ID card
 * OCR, content OCR, QR, hand, voice), and forwards each manager's result to one AIRecordCallback.
 * initAIRecord must run before any start, stop or state method, because it creates the managers
 * those methods use; only the live face manager is created separately, by initFaceManager. The
 * flags bRecognizeVideoRemote and bRecognizeAudioRemote pick whether the local or the remote path
 * feeds the recognizers, and alternating face recognition flips the video flag frame by frame.
 * onDestory stops and drops the managers and the callback.
 */
package com.drarara.reocrd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.google.zxing.Result;
import com.seeta.sdk.SeetaRect;
import com.tencent.trtc.TRTCCloudDef;
import com.drarara.ai.AIRecordCallback;
import com.drarara.ai.face.FaceCallback;
import com.drarara.ai.face.FaceManager;
import com.drarara.ai.face.LiveFaceManager;
import com.drarara.ai.facecompare.FaceCompareManager;
import com.drarara.ai.handdetection.HandDetectionCallback;
import com.drarara.ai.handdetection.HandDetectionManager;
import com.drarara.ai.idcard.AssestUtils;
import com.drarara.ai.idcard.IDcardOCRCallback;
import com.drarara.ai.idcard.IDcardOCRManager;
import com.drarara.ai.idcard.IdCardCallback;
import com.drarara.ai.idcard.IdCardManager;
import com.drarara.ai.ocr.OCRCallback;
import com.drarara.ai.ocr.OCRManager;
import com.drarara.ai.qr.Constant;
import com.drarara.ai.qr.QRManager;
import com.drarara.ai.qr.ScanListener;
import com.drarara.ai.voice.VoiceCallback;
import com.drarara.ai.voice.VoiceManager;
import com.drarara.cameralibrary.engine.listener.OnFacePointsListener;
import com.drarara.kit.vcs.type.TrtcRemoteType;
import com.drarara.reocrd.tencent.AudioSinkPin;
import com.drarara.reocrd.tencent.OnAudioFrameProcess;
import com.drarara.reocrd.tencent.OnVideoImageFrameProcess;
import com.drarara.reocrd.tencent.VideoImageSinkPin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AIUtils {
    /**
     * 手势检测
     */
    private HandDetectionManager handDetectionManager;
    /**
     * 身份证OCR识别
     */
    private IdCardManager mIdCardManager;
    /**
     * 身份证OCR识别
     */
    private IDcardOCRManager mIDcardOCRManager;
    /**
     * 二维码识别
     */
    private QRManager mQRManager;
    /**
     * 人脸识别
     */
    private FaceManager mFaceManager;
    /**
     * 1V1人脸识别
     */
    private FaceCompareManager faceCompareManager;
    /**
     * 语音识别
     */
    private VoiceManager mVoiceManager;
    /**
     * 内容OCR识别
     */
    private OCRManager mOCRManager;
    /**
     * 活体人脸识别
     */
    private LiveFaceManager mLiveFaceManager;
    /**
     * Receiver for every recognition result and for the start and finish notices; the start and
     * stop methods here call it before touching their manager, so it must be set by initAIRecord
     * first.
     */
    private AIRecordCallback mAIRecordCallback;

    /**
     * 远处视频设备标识
     */
    private TrtcRemoteType trtcRemoteType;
    /**
     * When true, local microphone frames are dropped and remote audio frames go to voice
     * recognition; when false, the reverse. Set only by setTrtcRemoteType.
     */
    private boolean bRecognizeAudioRemote;
    /**
     * When true, only remote video frames are recognized and local camera frames are dropped; when
     * false, the reverse. Alternating face recognition toggles it after each processed frame.
     */
    private boolean bRecognizeVideoRemote;
    /**
     * Copy of bRecognizeVideoRemote taken when alternating face recognition starts, written back
     * by stopFaceRecognize so the toggling leaves no lasting change.
     */
    private boolean blastRecognizeVideoRemote;
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile AIUtils aiUtils;

    /**
     * Held weakly so this process-wide singleton does not keep the activity alive; initAIRecord
     * reads it straight after setting it, while the caller still holds the activity.
     */
    private WeakReference<Activity> mcontext;

    private AIUtils() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static AIUtils getInstance() {
        if (aiUtils == null) {
            synchronized (AIUtils.class) {
                if (aiUtils == null) {
                    aiUtils = new AIUtils();
                }
            }
        }
        return aiUtils;
    }

    /**
     * 初始化活体人脸识别
     *
     * @param context
     */
    public void initFaceManager(Context context) {
        initLiveFace(context);
    }

    /**
     * 初始化所有AI模块
     * <p>
     * 将录像模块采集到的音视频数据分发给各识别模块
     *
     * @param activity
     * @param record
     * @param mAIRecordCallback
     */
    public void initAIRecord(Activity activity, DrararaRecord record, AIRecordCallback mAIRecordCallback) {
        //在录像模块中新建一个分支，在采集到的摄像头数据进行分发，可处理所有视频识别类任务
        VideoImageSinkPin videoImageSinkPin = new VideoImageSinkPin(onVideoImageFrameProcess);
        // The camera branch fires onVideoImageFrameProcess for every captured frame and the audio
        // branch fires onAudioFrameProcess, so recognition runs on the recorder's own data once
        // the managers below exist.
        record.getmCameraCapture().mImgBufSrcPin.connect(videoImageSinkPin);
        //在录像模块中新建一个分支，可处理所有音频识别类任务
        AudioSinkPin audioSinkPin = new AudioSinkPin(onAudioFrameProcess);
        record.getmAudioCapture().mSrcPin.connect(audioSinkPin);
        mcontext = new WeakReference<Activity>(activity);
        this.mAIRecordCallback = mAIRecordCallback;
        // The callback field is set before the managers are built, since their result listeners
        // forward to it.
        initVoice(mcontext.get());
        initIdCard(mcontext.get());
        initIDcardOCR(mcontext.get());
        initQR(mcontext.get());
        initFace(mcontext.get());
        initFaceCompare();
        initOCR(mcontext.get());
        //初始化手势检测
        initAliHandDetection(mcontext.get());
    }

    //手势检测

    private void initAliHandDetection(Activity activity) {
        handDetectionManager = HandDetectionManager.init();
        // Reports the detected hand types and the bounding box corners (min x, min y, max x, max
        // y) straight to the record callback.
        handDetectionManager.initHandDetection(activity.getApplicationContext(), new HandDetectionCallback() {
            @Override
            public void onHandDetected(ArrayList<String> handType, int miniHandx, int miniHandy, int maxHandx, int maxHandy) {
                mAIRecordCallback.onHandDetection(handType, miniHandx, miniHandy, maxHandx, maxHandy);
            }
        });
    }

    /**
     * 开启手势检测
     *
     */
    public void startHandDetection() {
        // Unlike the other start methods, this one sends no onRecongnizeStart notice.
        handDetectionManager.startRecongnize();
    }

    /**
     * 停止手势检测
     */
    public void stopHandDetection() {
        handDetectionManager.stopRecongnize();
    }

    //二维码扫描
    private void initQR(Activity activity) {
        // The scan listener passed here is the field below; field initializers run at
        // construction, so it is already set when initQR is called.
        mQRManager = new QRManager(activity, Constant.REQUEST_SCAN_MODE_ALL_MODE, mScanListener);
    }

    private ScanListener mScanListener = new ScanListener() {
        @Override
        public void scanResult(Result rawResult, Bundle bundle) {
            // The decoded text is trimmed before it is passed on; scan errors are ignored.
            mAIRecordCallback.onQRRecognized(rawResult.getText().trim());
        }

        @Override
        public void scanError(Exception e) {

        }
    };

    /**
     * 开启二维码扫描
     *
     */
    public void startQRScan() {
        mAIRecordCallback.onRecongnizeStart();
        mQRManager.startScan();
    }

    /**
     * 停止二维码扫描
     */
    public void stopQRScan() {
        mAIRecordCallback.onRecongnizeFinish();
        mQRManager.stopScan();
    }

    /**
     * 获取二维码扫描状态
     *
     */
    public boolean getQRScanState() {
        return mQRManager.isScanning();
    }

    //身份证OCR识别
    private void initIdCard(Context context) {
        // AssestUtils.init runs with the same context before the manager is created; initIDcardOCR
        // repeats the same step.
        AssestUtils assestUtils = new AssestUtils(context);
        assestUtils.init();
        mIdCardManager = IdCardManager.init();
        mIdCardManager.initIdCardRecognize(context, new IdCardCallback() {
            @Override
            public void onIdCardRecognized(String result) {
                mAIRecordCallback.onIdCardRecognized(result);
            }
        });
    }

    /**
     * 开启身份证识别
     *
     */
    public void startIdCardRecognize() {
        mAIRecordCallback.onRecongnizeStart();
        mIdCardManager.startRecongnize();
    }

    /**
     * 停止身份证识别
     */
    public void stopIdCardRecognize() {
        mAIRecordCallback.onRecongnizeFinish();
        mIdCardManager.stopRecongnize();
    }

    public boolean getIdCardRecognizeState() {
        return mIdCardManager.getState();
    }

    //纯身份证OCR识别
    private void initIDcardOCR(Context context) {
        AssestUtils assestUtils = new AssestUtils(context);
        assestUtils.init();
        mIDcardOCRManager = IDcardOCRManager.init();
        // The package name is passed along with the context; results arrive as a head and a body
        // string.
        mIDcardOCRManager.initIDcardOCRRecognize(context, context.getPackageName(), new IDcardOCRCallback() {
            @Override
            public void onIDcardOCRRecognized(String head, String body) {
                mAIRecordCallback.onIDcardOCRRecognized(head, body);
            }
        });
    }

    /**
     * 开启纯身份证识别
     *
     */
    public void startIDcardOCRRecognize() {
        mAIRecordCallback.onRecongnizeStart();
        mIDcardOCRManager.startRecongnize();
    }

    /**
     * 停止纯身份证识别
     */
    public void stopIDcardOCRRecognize() {
        mAIRecordCallback.onRecongnizeFinish();
        mIDcardOCRManager.stopRecongnize();
    }

    public boolean getIDcardOCRRecognizeState() {
        return mIDcardOCRManager.getState();
    }

    /**
     * Returns the height in pixels from the context's current display metrics.
     */
    public int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        return outMetrics.heightPixels;
    }

    //语音识别
    private void initVoice(Activity activity) {
        // The voice manager's audio init runs once here and again on every startVoiceRecognize
        // call.
        mVoiceManager = VoiceManager.init();
        mVoiceManager.initBaiDuAudio(activity);
        mVoiceManager.setVoiceCallback(new VoiceCallback() {
            @Override
            public void onVoiceRecognizedInited() {
                mAIRecordCallback.onVoiceRecognizedInited();
            }

            @Override
            public void onVoiceRecognized(String printCheckText) {
                mAIRecordCallback.onVoiceRecognized(printCheckText);
            }

            @Override
            public void onVoiceRecognizedNotEquel(String userVoiceResult) {
                mAIRecordCallback.onVoiceRecognizedNotEquel(userVoiceResult);
            }
        });
    }

    /**
     * 开启语音识别
     *
     * @param activity
     * @param printCheckText(需要验证的语音内容)
     */
    public void startVoiceRecognize(Activity activity, String printCheckText) {
        mAIRecordCallback.onRecongnizeStart();
        // The audio init is repeated before each start, and the given text is what the recognized
        // speech is checked against; a match or a mismatch comes back through the voice callback.
        mVoiceManager.initBaiDuAudio(activity);
        mVoiceManager.aiAudioStart(printCheckText, true);
    }

    /**
     * Cancels the voice session without sending onRecongnizeFinish, unlike stopVoiceRecognize.
     */
    public void cancelVoiceRecognize() {
        mVoiceManager.aiAudioCancel();
    }

    /**
     * 停止语音识别
     */
    public void stopVoiceRecognize() {
        mAIRecordCallback.onRecongnizeFinish();
        mVoiceManager.aiAudioStop();
    }

    /**
     * Stops first, which sends the finish notice, then destroys the voice manager's audio
     * resources.
     */
    public void destroyVoiceRecognize() {
        stopVoiceRecognize();
        mVoiceManager.destoryBaiDuAudio();
    }

    /**
     * 获取语音识别状态
     */
    public boolean getVoiceRecognizeState() {
        return mVoiceManager.getState();
    }

    //活体人脸识别
    private void initLiveFace(Context context) {
        // Builds the live face manager from a context, independently of initAIRecord.
        mLiveFaceManager = LiveFaceManager.getInstance(context);
        mLiveFaceManager.init();
    }

    /**
     * 开启活体人脸识别
     *
     */
    public void startLiveFaceRecognize() {
        mLiveFaceManager.startRecongnize();
    }

    /**
     * 停止活体人脸识别
     */
    public void stopLiveFaceRecognize() {
        mLiveFaceManager.stopRecongnize();
    }

    public LiveFaceManager getLiveFaceRecognize() {
        return mLiveFaceManager;
    }

    //人脸识别
    private void initFace(Context context) {
        mFaceManager = FaceManager.init();
        mFaceManager.initFaceRecognize(context, new FaceCallback() {
            @Override
            public void onFaceRecognized(String base64, SeetaRect[] seetaRect, boolean remoting) {
                // The latest face boxes are kept for getDebugFacePoints, and only the box count is
                // forwarded.
                faceResult = Arrays.asList(seetaRect);
                mAIRecordCallback.onFaceRecognized(base64, seetaRect.length, remoting);
            }

            @Override
            public void getLesenceFail(int errCode) {
                mAIRecordCallback.getLesenceFail(errCode);
            }

            @Override
            public void initEngineFail(int errCode) {
                mAIRecordCallback.initEngineFail(errCode);
            }
        });
    }

    /**
     * Set by startFaceRecognize; when true, the local and remote video paths each flip
     * bRecognizeVideoRemote after handing a frame to face recognition, so the two sources take
     * turns.
     */
    boolean bFacesize;

    /**
     * 开启人脸识别
     *
     * @param facesize(是否在本地与远端视频之间交替识别)
     */
    public void startFaceRecognize(boolean facesize) {
        bFacesize = facesize;
        mAIRecordCallback.onRecongnizeStart();
        mFaceManager.startRecongnize();

        if (facesize) {
            //保存当前的RecongnizeVideoRemote模式
            blastRecognizeVideoRemote = bRecognizeVideoRemote;
        }
    }

    /**
     * 设置人脸识别过程中存在base64文件输出
     * @param needbase64
     */
    public void setFacceRecongnizeBase64Need(boolean needbase64) {
        mFaceManager.setbFaceNeedBase64(needbase64);
    }

    /**
     * 停止人脸识别
     */
    public void stopFaceRecognize() {
        mAIRecordCallback.onRecongnizeFinish();
        mFaceManager.stopRecongnize();
        //人脸识别结束后直接恢复
        if (bFacesize) {
            //恢复开启人脸识别前保存的RecongnizeVideoRemote模式
            bRecognizeVideoRemote = blastRecognizeVideoRemote;
        }

    }

    public boolean getFaceRecognizeState() {
        return mFaceManager.getState();
    }

    //内容OCR识别
    private void initOCR(Context context) {
        mOCRManager = OCRManager.init();
        // Only the package name is passed, not the context itself.
        mOCRManager.initOCRRecognize(context.getPackageName(), new OCRCallback() {
            @Override
            public void onOCRRecognized(String result) {
                mAIRecordCallback.onOCRRecognized(result);
            }
        });
    }

    /**
     * 开启内容OCR识别
     *
     */
    public void startOCRRecognize() {
        mAIRecordCallback.onRecongnizeStart();
        mOCRManager.startRecongnize();
    }

    /**
     * 停止内容OCR识别
     */
    public void stopOCRRecognize() {
        mAIRecordCallback.onRecongnizeFinish();
        mOCRManager.stopRecongnize();

    }

    public boolean getOCRRecognizeState() {
        return mOCRManager.getState();
    }

    private void initFaceCompare() {
        // Takes the shared compare manager; it is handed out as is by getFaceCompareManager and is
        // not fed frames here.
        faceCompareManager = FaceCompareManager.getInstance();
    }

    /**
     * 获取1:1人脸对比管理器
     *
     */
    public FaceCompareManager getFaceCompareManager() {
        return faceCompareManager;
    }

    /**
     * A null type means recognize local streams only; any non-null type switches both audio and
     * video recognition to remote streams. Alternating face recognition can later change the video
     * flag.
     */
    public void setTrtcRemoteType(TrtcRemoteType trtcType) {
        trtcRemoteType = trtcType;
        if (trtcRemoteType == null) {
            bRecognizeVideoRemote = false;
            bRecognizeAudioRemote = false;
        } else {
            bRecognizeVideoRemote = true;
            bRecognizeAudioRemote = true;
        }

    }

    /**
     * Entry point for remote stream data: video frames with their size, and raw audio buffers,
     * each tagged with the remote type they came from.
     */
    public interface IRemoteUserVideoCallback {
        void onVideoDateComeIn(byte[] buffer, int width, int height, TrtcRemoteType trtcType);

        void onAudioDateComeIn(byte[] buffer, TrtcRemoteType trtcType);
    }

    public IRemoteUserVideoCallback getRemoteUserVideoCallback() {
        return remoteUserVideoCallback;
    }

    /**
     * Remote stream entry point. Local and remote handlers are mutually exclusive: each returns
     * early unless its video or audio remote flag matches its side.
     */
    private IRemoteUserVideoCallback remoteUserVideoCallback = new IRemoteUserVideoCallback() {
        // Any remote frame can feed face recognition, but the other recognizers only take frames
        // whose type equals the one set by setTrtcRemoteType. Hand detection is never fed from
        // this path.
        @Override
        public void onVideoDateComeIn(byte[] buffer, int width, int height,
                                      TrtcRemoteType trtcType) {

            if (buffer == null || mFaceManager == null) {
                return;
            }
            if (!bRecognizeVideoRemote) {
                return;
            }
            //人脸识别
            if (mFaceManager.getState()) {

                // Switching back to local here means, in alternation, the next frame recognized
                // comes from the camera branch.
                if (bFacesize) {
                    //交替识别时，下一帧切换为本地视频
                    bRecognizeVideoRemote = false;
                }
                mFaceManager.faceRecongnize(buffer, width, height, true);
            }
            // Frames from other remote types stop here, after face recognition has already seen
            // them.
            if (trtcType != trtcRemoteType) {
                return;
            }
            //纯身份证OCR识别
            if (mIDcardOCRManager.getState()) {
                mIDcardOCRManager.setIdcardOCRRecongnize(buffer, width, height);
            }
            //活体人脸识别
            if (mLiveFaceManager.isRecognizing()) {
                mLiveFaceManager.onLiveFaceRecongnize(buffer, width, height);
            }
            //内容OCR识别
            if (mOCRManager.getState()) {
                mOCRManager.ocrRecongnize(buffer, width, height);
            }
            //扫描二维码
            if (mQRManager.getPreviewDataHandler() != null) {
                Handler handler = mQRManager.getPreviewDataHandler();
                Message message = handler.obtainMessage(mQRManager.getPreviewMessage(), width, height, buffer);
                message.sendToTarget();
                // The handler is cleared after one message, so only one frame goes to the QR
                // decoder until the QR manager sets a handler again.
                mQRManager.setPreviewDataHandler(null);
            }
        }

        // Set when two remote audio buffers arrive less than 10 ms apart, and cleared once the 20
        // ms wait has run.
        private boolean bNeedDelay;
        private long lastAudioPackageTime;

        @Override
        public void onAudioDateComeIn(byte[] bytes, TrtcRemoteType trtcType) {
            if (!bRecognizeAudioRemote) {
                return;
            }
            // Bursts of buffers are slowed: if this one came within 10 ms of the last, the thread
            // sleeps 20 ms before forwarding.
            if (System.currentTimeMillis() - lastAudioPackageTime < 10) {
                bNeedDelay = true;
            }
            lastAudioPackageTime = System.currentTimeMillis();
            int processSize = bytes.length;
            // Keeps the first two bytes of every 12-byte group, placed side by side, so the output
            // is one sixth the size. Example: bytes 0,1,12,13 go to slots 0,1,2,3, and a 1200-byte
            // buffer yields 200 bytes; the index math assumes a length that is a multiple of 12.
            byte[] processData = new byte[processSize / 6];
            for (int i = 0; i < processSize; i++) {
                if (i % 12 == 0 || i % 12 == 1) {
                    processData[i / 6 + i % 6] = bytes[i];
                }
            }
            if (bNeedDelay) {
                bNeedDelay = false;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
            //录音识别
            if (mVoiceManager != null) {
                // The voice manager is checked for null because onDestory clears it while frames
                // may still arrive.
                mVoiceManager.getAudioDataCallBack().onAudioDataCallBack(processData, 0, processData.length);
            }
        }
    };
    //回调视频流
    private OnVideoImageFrameProcess onVideoImageFrameProcess = new OnVideoImageFrameProcess() {
        @Override
        public void onFrameAvailable(byte[] videodata, int frame_width, int frame_height) {
            if (videodata == null || mFaceManager == null) {
                return;
            }

            // In remote mode local frames are ignored; in alternating face mode this makes the
            // paths take turns.
            if (bRecognizeVideoRemote) {
                return;
            }

            //人脸识别
            if (mFaceManager.getState()) {
                // Switching to remote here means the next frame recognized in alternation comes
                // from the remote stream.
                if (bFacesize) {
                    //交替识别时，下一帧切换为远端视频
                    bRecognizeVideoRemote = true;
                }
                mFaceManager.faceRecongnize(videodata, frame_width, frame_height, false);
            }
            //纯身份证OCR识别
            if (mIDcardOCRManager.getState()) {
                mIDcardOCRManager.setIdcardOCRRecongnize(videodata, frame_width, frame_height);
            }
            //活体人脸识别
            if (mLiveFaceManager.isRecognizing()) {
                mLiveFaceManager.onLiveFaceRecongnize(videodata, frame_width, frame_height);
            }
            //内容OCR识别
            if (mOCRManager.getState()) {
                mOCRManager.ocrRecongnize(videodata, frame_width, frame_height);
            }
            //扫描二维码
            if (mQRManager.getPreviewDataHandler() != null) {
                Handler handler = mQRManager.getPreviewDataHandler();
                Message message = handler.obtainMessage(mQRManager.getPreviewMessage(), frame_width, frame_height, videodata);
                message.sendToTarget();
                mQRManager.setPreviewDataHandler(null);
            }
            //手势识别
            if (handDetectionManager.getState()) {
                handDetectionManager.setHandDetection(videodata, frame_width, frame_height);
            }
        }
    };
    //回调音频流
    private OnAudioFrameProcess onAudioFrameProcess = new OnAudioFrameProcess() {
        @Override
        public void onFrameAvailable(TRTCCloudDef.TRTCAudioFrame audioFrame) {
            // Frames without data are dropped before any splitting.
            if (audioFrame.data == null) {
                return;
            }
            // Local audio is skipped whenever remote recognition is selected; audio uses its own
            // flag, so alternating face recognition does not switch the audio source.
            if (bRecognizeAudioRemote) {
                return;
            }
            int mDataSize = audioFrame.data.length;
            // The frame is split into halves, and from each half the first two bytes of every
            // 6-byte group are kept, packed together. Example: for 1920 bytes, bytes 0,1,6,7 of
            // the first half go to left slots 0,1,2,3, byte 960 goes to right slot 0, and each
            // output is 320 bytes.
            byte[] audioDataLeft = new byte[mDataSize / 6];
            byte[] audioDataRight = new byte[mDataSize / 6];
            for (int i = 0; i < mDataSize; i++) {
                if (i % 6 == 0 || i % 6 == 1) {
                    if (i < mDataSize / 2) {
                        audioDataLeft[i / 3 + i % 3] = audioFrame.data[i];
                    } else {
                        audioDataRight[i / 3 + i % 3 - (mDataSize / 6)] = audioFrame.data[i];
                    }
                }
            }
            //录音识别
            if (mVoiceManager != null) {
                mVoiceManager.getAudioDataCallBack().onAudioDataCallBack(audioDataLeft, 0, audioDataLeft.length);
            }
            // The halves go to voice recognition as two chunks with a 20 ms pause between them, on
            // the capture callback's thread.
            try {
                Thread.sleep(20);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            if (mVoiceManager != null) {
                mVoiceManager.getAudioDataCallBack().onAudioDataCallBack(audioDataRight, 0, audioDataRight.length);
            }
        }
    };
    /**
     * Written by the face result callback and read by getDebugFacePoints; starts empty, so no
     * boxes are drawn before the first result.
     */
    private List<SeetaRect> faceResult = new ArrayList<>();
    /**
     * Reused list: cleared and refilled on each getDebugFacePoints call, so callers see its
     * contents change on the next call.
     */
    ArrayList<Rect> rects = new ArrayList<>();
    /**
     * Draws face boxes only while face recognition is running, using the latest boxes from the
     * face callback.
     */
    private OnFacePointsListener mFacePointsListener = new OnFacePointsListener() {
        @Override
        public boolean showFacePoints() {
            return mFaceManager.getState();
        }

        @Override
        public ArrayList<Rect> getDebugFacePoints() {
            rects.clear();
            List<SeetaRect> faces = faceResult;
            for (int i = 0; i < faces.size(); i++) {
                // Each box is turned from origin plus size into left, top, right, bottom; e.g.
                // x=10, y=20, width=50, height=40 gives Rect(10, 20, 60, 60).
                rects.add(new Rect(faces.get(i).x, faces.get(i).y, faces.get(i).x + faces.get(i).width, faces.get(i).y + faces.get(i).height));
            }
            return rects;
        }
    };

    /**
     * Pass activity lifecycle events to the QR manager; both are no-ops if initAIRecord has not
     * run.
     */
    public void onResume() {
        if (mQRManager != null) {
            mQRManager.onResume();
        }
    }

    public void onPaused() {
        if (mQRManager != null) {
            mQRManager.onPause();
        }
    }

    public void onDestory() {
        if (mVoiceManager != null) {
            // Voice is torn down first because its stop step sends onRecongnizeFinish, which needs
            // the callback before it is cleared below.
            destroyVoiceRecognize();
            mVoiceManager = null;
        }
        if (mIdCardManager != null) {
            mIdCardManager.stopRecongnize();
            mIdCardManager = null;
        }
        if (mFaceManager != null) {
            mFaceManager.stopRecongnize();
            mFaceManager.release();
            mFaceManager = null;
        }
        if (mOCRManager != null) {
            mOCRManager.stopRecongnize();
            mOCRManager = null;
        }
        if (mQRManager != null) {
            mQRManager.stopScan();
            mQRManager = null;

        }
        if (handDetectionManager != null) {
            handDetectionManager.release();
            handDetectionManager = null;
        }
        if (mLiveFaceManager != null) {
            // The live face manager is released but its reference is kept, unlike the others.
            mLiveFaceManager.release();
        }
        if (mAIRecordCallback != null) {
            mAIRecordCallback = null;
        }

        if (mIDcardOCRManager != null) {
            mIDcardOCRManager.stopRecongnize();
            mIDcardOCRManager = null;
        }
        // Dropping the callback means later frame callbacks must not reach code that reports
        // results; the managers that would report are already stopped.
        mAIRecordCallback = null;
    }
}
