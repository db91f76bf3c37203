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
package com.drarara.kit.vcs.modular.main.view.activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.artifex.mupdf.viewer.ReaderView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.SizeUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.cameralibrary.engine.model.Size;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.PreviewLocationBean;
import com.drarara.kit.vcs.bean.TextureDescBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.utils.BatteryUtils;
import com.drarara.kit.vcs.utils.DateUtils;
import com.drarara.kit.vcs.utils.PDFdownloadUtil;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.reocrd.AIUtils;
import com.drarara.reocrd.DrararaRecord;
import com.drarara.reocrd.tencent.TencentCallRecord;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {
    /**
     * Shared by the give-up confirmation, the low battery prompt and the location warning. Each
     * new prompt overwrites the reference, so closeGiveUp and onDestroy dismiss whichever prompt
     * was created last.
     */
    private BaseDialog dialog;
    ProgressDialog videoDownloadProgressDialog;


    private List<ChildTipsBean> secondList;
    private List<TransactionTipsBean> tipsBeanList;
    List<TextureDescBean> textureDescBeans;

    private TextureView localTextureView;
    private TextureView remoteTextureViewInsured;
    private TextureView remoteTextureViewPolicyholder;
    /**
     * Set from SystemClock.uptimeMillis() when recording starts. This clock only moves forward and
     * ignores wall-clock changes.
     */
    private long startTime = 0L;
    /**
     * This field and the next both hold the same wall-clock epoch milliseconds, taken back to back
     * in startRecorder.
     */
    private long cameraVideoStartTime;
    private long remoteVideoStartTime;

    //Handlers and Runnable
    private Handler customHandler = new Handler();
    private Handler mHandler;
    private Handler mRecongnizeHandler;
    private HandlerThread mRecongnizeHanlerThread;
    Handler showWarnToastHandler;
    String cameraRecordUrl = null;


    private LinearLayout webLayout;
    private BridgeWebView webView;

    private ImageView btnFullScreen;
    private TextView btnRecord;
    private DrararaRecord drararaRecord;
    private TencentCallRecord tencentCallRecord;
    private AIUtils mAIUtils;
    private String fullPath;
    /**
     * These three flags pick which located city each role is compared against in the non-local
     * branch of startRecorder. Holder: locationCity or policyHolderCity. Insured: locationCity,
     * then policyHolderCity, then insuredCity.
     */
    private boolean agentWithPolicyholder;// 展业人员是否与投保人为同一人，
    private boolean agentWithInsured;// 展业人员是否与被保人为同一人，
    private boolean policyWithInsured;// 投保人是否与被保人为同一人，

    private PDFdownloadUtil pdFdownloadUtil;
    private ReaderView pdfReadView;
    private Handler pdfHandler;

    /*
     * 每秒从服务器获取时间
     **/
    private Handler mSecondHandler;
    /**
     * Reschedules itself every 1000 ms after asking for the server time, so it keeps running until
     * something removes it. onDestroy removes it before nulling mSecondHandler, which stops a
     * pending run from reaching a null handler.
     */
    private Runnable mSecondRunnable = new Runnable() {
        @Override
        public void run() {
            getRealTimeFromServer();
            mSecondHandler.postDelayed(mSecondRunnable, 1000);
        }
    };
    private Handler faceSizeRecongHandler;

    private Bitmap frontBitmap = null;
    private Bitmap reverseBitmap = null;


    private TextView tvTime;
    private RelativeLayout tipsRelative;
    /**
     * Set to true each time startRecorder begins a recording.
     */
    private boolean isLive = true;
    private boolean isFullScreen = false;
    //上次检查电量时的录制时长
    private long lastTimeMillis = 0;

    /**
     * When true, startRecorder stops instead of starting, and giveUpStop stops the recording
     * instead of finishing the screen.
     */
    private boolean isRecord = false;
    /**
     * When true, startRecorder returns without changing any state.
     */
    private boolean isCessation = false;
    private boolean recognizing = false;
    BaseDialog idCardConfirmDialog = null;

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
     * Static, so its value is shared by every instance and outlives the screen. It chooses the
     * local or the remote branch of the location check in startRecorder.
     */
    public static boolean localRecord;

    private Bitmap myBitmap;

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
        if (SdFreeSize < 1024 * 1024 * 300) {
            stopRecording();
            Toast.makeText(this, "储存容量太少，录制已经结束!", Toast.LENGTH_SHORT).show();
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
            return;
        }
        // Calls under one second return here, so the battery is never checked at time zero.
        if (timeMillis < 1000) {
            return;
        }

        // The battery is checked on the first call at or after 1000 ms, then again each time 20 s
        // have passed. For example, checks happen at 1000 and next at 21000 or later. If isLow20
        // is true, only the prompt is shown and the stop check waits for the next window.
        if (timeMillis - lastTimeMillis >= 1000 * 20 || lastTimeMillis == 0) {
            lastTimeMillis = timeMillis;
            if (BatteryUtils.isLow20()) {
                isLowDialog();
                return;
            }
            // 检查电量
            if (BatteryUtils.isLowBatteryLevel()) {
                Toast.makeText(this, "电量低，录制已经结束！", Toast.LENGTH_SHORT).show();
                stopRecording();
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

    PreviewLocationBean leftPreviewLoction;
    PreviewLocationBean rightTopPreviewLoction;
    PreviewLocationBean rightMiddlePreviewLoction;
    PreviewLocationBean rightBottomPreviewLoction;
    PreviewLocationBean rightTopRightPreviewLoction;
    PreviewLocationBean rightTopLeftPreviewLoction;

    private String locationCity = "";
    private String policyHolderCity = "";
    private String insuredCity = "";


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


}
