/*
 * Runs a video recording session that records camera and screen, optionally publishes to a TRTC
 * room, and overlays time and location watermarks. getExtraData turns the intent into tips, room
 * parameters and output paths; afterInitView starts a background thread for OCR requests and sets
 * up the watermarks; onResume creates the AI recorder on first use. Ending goes through normalStop
 * or stopNoSendTrtcMsg: both require every tip read and the minimum duration met unless reject is
 * set, then share the same teardown of recorders, flags, timer and recognition thread. Only
 * stopNoSendTrtcMsg builds a FileBean and posts a RECODE_COMPLETED event; leaving the screen while
 * recording tears down without saving.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.android.internal.telephony.ITelephony;
import com.tencent.trtc.TRTCCloudDef;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.TimeUtils;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.VideoType;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.listener.HomeWatcherReceiver;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.type.TipsType;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.reocrd.AIUtils;
import com.drarara.reocrd.DrararaRecord;
import com.drarara.reocrd.tencent.TencentCallRecord;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {

    /**
     * Main-thread handler carrying recordingTimerRunnable; both teardown paths remove that
     * callback from it.
     */
    private Handler customHandler = new Handler();

    private long cameraVideoStartTime;

    private long remoteVideoStartTime;

    /**
     * Read here as elapsed recording milliseconds: checkRecordTime divides it by 1000 and saveFile
     * stores it unchanged as the duration string, e.g. 75000 gives 75 seconds and "75000".
     */
    public long timeMillis;

    /**
     * When true, stopping skips the minimum-time check and discards unread tips instead of
     * refusing to stop.
     */
    private boolean reject = false;

    private String sendCode;

    /**
     * Number of tips left after getExtraData drops those with an empty main title.
     */
    private int topSize;

    private TencentCallRecord tencentCallRecord;

    private DrararaRecord drararaRecord;

    private AIUtils mAIUtils;

    private HomeWatcherReceiver mHomeKeyReceiver;

    private TelephonyManager telephonyManager;

    private List<TransactionTipsBean> tipsBeanList;

    private HandlerThread mRecongnizeHanlerThread;
    /**
     * Handler running on the background recognition thread.
     */
    private Handler mRecongnizeHandler;

    /**
     * Both paths are built in getExtraData from one UUID, so a local and remote pair share the
     * same suffix.
     */
    String cameraRecordUrl = null;

    String remoteRecordUrl = null;
    private String transactionId;
    private boolean isNewChinaApp;
    /**
     * Selects the saveFile branch; being static, its value carries over to later instances of this
     * activity.
     */
    public static boolean localRecord;

    private ChildTipsBean childTipsBean;

    private TextView textLocation;

    private TextView textTimeStamp;

    private Handler mSecondHandler;

    /**
     * Defaults to empty so the label and FileBean get no null unless getExtraData replaces it with
     * an absent extra, which getStringExtra returns as null.
     */
    private String locationCity = "";
    private String policyHolderCity = "";
    private String insuredCity = "";

    // Refreshes the time watermark once per second
    private Runnable mSecondRunnable = new Runnable() {
        @Override
        public void run() {
            getRealTimeFromServer();
            // Re-posting from inside run keeps a one-second loop going on mSecondHandler, so this
            // runnable only works once initLocationAndTimeStamp has created that handler.
            mSecondHandler.postDelayed(mSecondRunnable, 1000);
        }
    };

    /**
     * Copied as is into every FileBean; nothing in this class changes it from "0".
     */
    private String isPracticeVideo = "0";
    private boolean bUserClickPlayTipVoice = false;

    private String userSig;
    private String userId;
    private String remoteFileName;

    private boolean isLive = true;
    /**
     * isRecord gates both stop methods and onPause; each teardown clears it (and isLive) and sets
     * isCessation, so a later onPause does not tear down a second time.
     */
    private boolean isRecord = false;
    private boolean isCessation = false;
    /**
     * Set to true just before an OCR or ID card OCR request is started on the recognition thread.
     */
    private boolean recognizing = false;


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
     * message and builds no FileBean.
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
            FileBean fileBean1 = new FileBean();
            fileBean1.setFileId(VideoUtils.getUUID());
            fileBean1.setVideoStartTime(cameraVideoStartTime);
            fileBean1.setRemoteVideoStartTime(remoteVideoStartTime);
            fileBean1.setVideoDuration(String.valueOf(timeMillis));
            fileBean1.setTransactionId(transactionId);
            fileBean1.setFilePath(cameraRecordUrl);
            fileBean1.setCreateTime(Calendar.getInstance().getTime());
            fileBean1.setRemoteRecordName(remoteFileName);
            fileBean1.setFileType(FileType.VIDEO);
            fileBean1.setVideoType(VideoType.REMOTE);
            fileBean1.setUserClickPlayTipVoice(bUserClickPlayTipVoice);
            // Record type is "3" when the isNewChinaApp extra was true, otherwise "2".
            if (isNewChinaApp) {
                fileBean1.setRecordType("3");
            } else {
                fileBean1.setRecordType("2");
            }
            fileBean1.setAgentLocation(locationCity);
            fileBean1.setPolicyLocation(policyHolderCity);
            fileBean1.setInsuredLocation(insuredCity);
            fileBean1.setTransactionType("0");
            fileBean1.setIsPracticeVideo(isPracticeVideo);
            // notify listeners that recording has completed
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.setEventBusType(EventBusType.RECODE_COMPLETED);
            eventBusBean.setObject(fileBean1);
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
                    case 0:// OCR recognition
                        // what 0 starts OCR only for aiActionType 3; both cases skip once
                        // aiActionResult is 1.
                        if (childTipsBean.getAiActionType() == 3 && childTipsBean.getAiActionResult() != 1) {
                            recognizing = true;
                            mAIUtils.startOCRRecognize();
                        }
                        break;
                    case 1:// ID card OCR recognition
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

    int sdkAppId;

    private TRTCCloudDef.TRTCParams mTRTCParams;
    private TextView mTvRoomId;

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
            return telephony.endCall();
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

}
