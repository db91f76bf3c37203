/*
 * Handles the closing and return flow of a guided recording screen. It hides the identity-card
 * panels and starts face liveness checks against stored name, ID number and Base64 front image,
 * and it shows the current script text in a dialog. Returning tears down the web view, PDF reader,
 * recognizers and speech before going back to the top list. The views' visibility and the
 * `recognizing` flag act as shared state that decides which cleanup steps run. Every face check
 * needs `setCurrentStep(2)` and `setIdcardInfo` before `startFaceRecognize`, and `returnClick`
 * resets the step to 0.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.artifex.mupdf.viewer.ReaderView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.type.PlayType;
import com.drarara.kit.vcs.utils.VoiceTextUtil;
import com.drarara.kit.vcs.widget.CustomScrollView;
import com.drarara.kit.vcs.widget.FaceCircle;
import com.drarara.kit.vcs.widget.MiddleView;
import com.drarara.reocrd.AIUtils;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {
    /**
     * Used by `returnClick`, which removes `mPdfRunnable` and all pending messages from it and
     * then drops it, so nothing is posted to the PDF reader after it is cleared.
     */
    private Handler pdfHandler;
    private String newInsuredName, newPolicyName;
    private BridgeWebView webView;
    private FrameLayout pdfFrameSurface;
    private ReaderView pdfReadView;
    private CustomScrollView cardView, newCardView;
    private TextView textTopTitle;
    private LinearLayout linearHint, webLayout;
    private FaceCircle faceCircle;
    private MiddleView textSecondTipContent;
    private TextView textHintAIType;
    private TextView textHintAIHint;
    /**
     * Each flag is reset to false whenever its card panel (`cardView` or `newCardView`) is hidden
     * by the close or return paths.
     */
    private boolean showAgentCardTip = false, showNewIdCardTip = false;
    private String agentName, agentIdCard, agentBase64;

    private String newPolicyIdCard;
    /**
     * Base64 front images handed to the face comparison as reference data: `policyFrontStr` for
     * action type 25, `insuredFrontStr` for type 26.
     */
    private String insuredFrontStr, policyFrontStr;
    private String newInsuredIdCard;
    private Button btnPdfAutoScroll;
    private AIUtils mAIUtils;
    private ChildTipsBean childTipsBean;
    private BaseDialog dialog;
    /** 播放模式 */
    private PlayType playType = PlayType.COMPLETE;
    /**
     * Set true each time a face check is started here; the close paths test it to decide whether
     * voice recognition must be stopped, and clear it so stop calls are not repeated.
     */
    private boolean recognizing = false;//是否正在识别中
    private VoiceTextUtil mVoiceTextUtil;//语音播报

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
                            mAIUtils.getFaceCompareManager().setCurrentStep(2);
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
            mAIUtils.getFaceCompareManager().setCurrentStep(2);
            mAIUtils.getFaceCompareManager().setIdcardInfo(newPolicyName, newPolicyIdCard, policyFrontStr);
            mAIUtils.startFaceRecognize(false);
            mAIUtils.setFacceRecongnizeBase64Need(true);
            recognizing = true;
            faceCircle.setVisibility(View.VISIBLE);
        }
        if (26 == childTipsBean.getAiActionType()) {
            mAIUtils.getFaceCompareManager().setCurrentStep(2);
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
}
