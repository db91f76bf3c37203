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
package com.drarara.kit.vcs.modular.main.view.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdf.viewer.ReaderView;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.type.PlayType;
import com.drarara.kit.vcs.type.TipsType;
import com.drarara.kit.vcs.widget.CustomScrollView;
import com.drarara.kit.vcs.widget.FaceCircle;
import com.drarara.reocrd.AIUtils;
import java.util.List;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {
    /**
     * Static, so every instance sees the same value. When false, action types 1, 24, 25 and 26
     * advance without the unfinished-recognition dialog, and types 24, 25 and 26 also hide their
     * card preview on advance.
     */
    public static boolean localRecord;
    /**
     * Read as milliseconds and divided by 1000 wherever a tip's start, end or action time is
     * stamped; for example 125400 is stored as 125.
     */
    public long timeMillis;
    /**
     * 允许开启手势识别
     */
    private boolean enableVoiceSpeak = true;
    /**
     * Cleared whenever newCardView is hidden here (types 22, 23, 25, 26).
     */
    private boolean showNewIdCardTip = false;
    /**
     * Cleared whenever cardView is hidden for action type 24.
     */
    private boolean showAgentCardTip = false;
    /**
     * Top-level tip at topIndex. endCurrentTime and nextStep set its start and end times and its
     * READ/UNREAD state.
     */
    private TransactionTipsBean currentTip;
    /**
     * True between stamping currentTip's start time and its end time, so endCurrentTime writes the
     * end time and READ state at most once per start.
     */
    private boolean isTopRecord;
    /**
     * Top-level tips, walked by topIndex up to topSize - 1; nextStep assumes topSize does not
     * exceed this list's size.
     */
    private List<TransactionTipsBean> tipsBeanList;
    /**
     * Child tip being performed; its aiActionType picks every branch in nextStepRecognize, which
     * dereferences it without a null check.
     */
    private ChildTipsBean childTipsBean;
    /**
     * topIndex indexes tipsBeanList; secondIndex is compared with secondSize - 1 to decide whether
     * the current top tip has more children.
     */
    private int topIndex, secondIndex;
    private int topSize;
    private int secondSize;
    /**
     * Replaced by each new dialog built here, so it only refers to the most recent one.
     */
    private BaseDialog dialog;
    /**
     * When true and recognition is pending, nextStepRecognize tears down the recognizers and
     * advances without asking the operator.
     */
    private boolean bHandDetectionSuccess;


    /**
     * Card preview for action types 9 and 24. Advancing is blocked while its first child is taller
     * than it and it is not scrolled to the end.
     */
    private CustomScrollView cardView;
    /**
     * Card preview for action types 22, 23, 25 and 26. It is hidden on advance, for 25 and 26 only
     * when localRecord is false.
     */
    private CustomScrollView newCardView;
    /**
     * Hint row, with textHintAIType and textHintAIHint. It is hidden and both texts are cleared on
     * every path that reaches nextStep.
     */
    private LinearLayout linearHint;
    private TextView textHintAIType;
    private TextView textHintAIHint;
    private FrameLayout mIdCardView;
    private FaceCircle faceCircle;
    private FrameLayout idCardLayout;
    /**
     * Owns face, ID card OCR, OCR, voice and hand detection recognizers. Each advance path stops
     * only the ones the current action type started.
     */
    private AIUtils mAIUtils;
    /**
     * true-新流程 false-老流程
     */
    private boolean isNewChinaApp = false;
    private Button btnRetryDownloadPdf;
    private Button btnPdfAutoScroll;
    private FrameLayout pdfFrameSurface;
    private ReaderView pdfReadView;
    /**
     * Together with bPDFLastPage and bPDFScrollToEnd, gates type 8. If the download failed, the
     * read check is skipped and the step may advance.
     */
    private boolean bPDFDownloadSucess;
    private boolean bPDFLastPage;
    private boolean bPDFScrollToEnd;

    /**
     * Set to null whenever the PDF reader is released, after its mPdfRunnable and all its messages
     * are removed.
     */
    private Handler pdfHandler;


    /**
     * 控制播报
     */
    private PlayType playType = PlayType.COMPLETE;

    /**
     * 是否正在识别中
     */
    private boolean recognizing = false;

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
}
