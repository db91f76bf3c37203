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
package com.drarara.kit.vcs.modular.main.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.ReviewResultBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.modular.main.view.adapter.KeyPointAdapter;
import com.drarara.kit.vcs.type.PlayType;
import com.drarara.kit.vcs.type.TipsType;
import com.drarara.kit.vcs.utils.VoiceTextUtil;
import com.drarara.kit.vcs.widget.CustomScrollView;
import com.drarara.kit.vcs.widget.MiddleView;
import com.drarara.reocrd.AIUtils;
import com.drarara.reocrd.DrararaRecord;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {

    /**
     * Static flag read by both card-frame handlers: only when it is true does closing the frame
     * start ID card OCR.
     */
    public static boolean localRecord;

    /**
     * 操作步骤容器
     */
    private LinearLayout linearTipDetail, linearNextTop, linearTipListView;
    private LinearLayout linearHint;
    /**
     * 语音播放
     */
    private ImageView btnHorn;
    private MiddleView textSecondTipContent;
    private TextView textHintAIHint, textSubTitle;
    private TextView mReviewResult;
    /**
     * 外框
     */
    private CustomScrollView newCardView, cardView;
    private ScrollView scrollView;

    private VoiceTextUtil mVoiceTextUtil;
    private AIUtils mAIUtils;
    private DrararaRecord drararaRecord;
    private KeyPointAdapter mKeyPointAdapter;
    private String mChoosedHand;

    /**
     * Set to false in initVoiceTextUtil when the config turns tip voice off; in that mode hand
     * detection is started and stopped with the detail and review views.
     */
    private boolean enableVoiceSpeak = true;
    /**
     * True only while the warning dialog is open; onSpeechFinish checks it, so clearing it in the
     * OK handler stops the chain of warning lines.
     */
    private boolean speakOther = false;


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

    private List<TransactionTipsBean> tipsBeanList;

    /**
     * Position of the current top tip in tipsBeanList; setMainTitle shows it 1-based.
     */
    private int topIndex;

    /**
     * Position in secondList; reset to 0 for each top tip and set to -1 when the tip has no
     * children.
     */
    private int secondIndex = 0;

    private int secondSize;

    private List<ChildTipsBean> secondList;

    private ChildTipsBean childTipsBean;

    private Button btnPdfAutoScroll;

    private boolean pdfAutoScroll;

    private Handler pdfHandler;

    /**
     * Recording time in milliseconds; stored times are timeMillis / 1000, so 83500 ms becomes 83 s
     * because integer division truncates.
     */
    public long timeMillis;

    private boolean isTopRecord;

    private boolean isRecord = false;

    private boolean recognizing = false;

    /**
     * PLAYBACK blocks the four card-frame buttons in onClick; the warning dialog's OK button sets
     * it back to COMPLETE.
     */
    private PlayType playType = PlayType.COMPLETE;

    /**
     * 记录第一次人脸采集是否被拒绝过
     */
    private boolean hasRecordReject = false;

    /**
     * 第一个特殊标识，显示外框
     */
    private boolean showNewIdCardTip = false;
    /**
     * 第一个特殊标识，显示信返业务的身份证采集框架
     */
    private boolean showAgentCardTip = false;

    /**
     * 通过接口配置，true——跳过人脸识别时可进行后续操作
     */
    private boolean aiFaceCanSkip = true;

    /**
     * 展示步骤序号
     */
    private TextView textTopTitle;

    private TransactionTipsBean currentTip;

    /**
     * 提醒客户的话术列表
     */
    private List<String> warnInfoList = new ArrayList<>();
    /**
     * Index of the warning line being spoken; advanced only by the speech listener.
     */
    private int warnIndex = 0;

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
                "yyyy-MM-dd_HH.mm.ssss");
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

    /**
     * Shared by the warning dialog and the clear-memory dialog; each of them overwrites this
     * reference.
     */
    private BaseDialog dialog;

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
                    mAIUtils.getFaceCompareManager().setCurrentStep(1);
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
                    mAIUtils.getFaceCompareManager().setCurrentStep(1);
                    mAIUtils.startIDcardOCRRecognize();
                    recognizing = true;
                }
            }
        }
    }

}
