/*
 * Handles the outcome of a face comparison during a recording step and decides what the recorder
 * does next. A score above 0.70 is stored as a success, the face compare manager is reset and the
 * step advances. Anything else opens a dialog that must be answered. It offers manual review when
 * the error text contains "5006". Otherwise it offers cancel or retry, and retry chooses its path
 * from the current bean's AI action type. The flow shares state across calls through
 * childTipsBean, the AIUtils face compare manager and the recognizing, aiFaceCanSkip,
 * showNewIdCardTip and showAgentCardTip flags.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.widget.CustomScrollView;
import com.drarara.reocrd.AIUtils;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {
    /**
     * 代理人卡片
     */
    private CustomScrollView cardView;
    /**
     * AI动作提示文本
     */
    private TextView textHintAIHint;
    /**
     * AI动作类型
     */
    private TextView textHintAIType;
    /**
     * Hidden or shown by other code; the retry path for action types 25 and 26 makes it visible
     * together with the new ID card view.
     */
    private Button startLiveBtn;
    /**
     * 身份证卡片
     */
    private CustomScrollView newCardView;
    /**
     * 身份证图片
     */
    private ImageView newIdcardFrontImage;
    /**
     * Receives reverseBitmap, the back side decoded from policyReverseStr or insuredReverseStr.
     */
    private ImageView newIdcardBackImage;
    /**
     * 提示布局
     */
    private LinearLayout linearHint;
    /**
     * AI工具类
     */
    private AIUtils mAIUtils;
    /**
     * Milliseconds, stored as whole seconds through integer division: 65999 becomes 65.
     */
    public long timeMillis;
    /**
     * The current step. Its action type selects the retry branch, and its AI result code and time
     * are written here: 1 for a match, 2 for manual review.
     */
    private ChildTipsBean childTipsBean;
    // 身份证图片数据
    private Bitmap frontBitmap = null;
    private Bitmap reverseBitmap = null;
    /**
     * Set only after a card is shown and voice recognition has started: this one for the new ID
     * card (types 25 and 26), the next one for the agent card (type 24).
     */
    private boolean showNewIdCardTip = false;
    private boolean showAgentCardTip = false;
    // 人脸识别环节是否可跳过
    private boolean aiFaceCanSkip = true;
    // 是否在识别中
    private boolean recognizing = false;
    //-----新增信息
    private String newPolicyName;
    /**
     * Type 25 needs all four policyholder values to be non-empty; if any one is missing, the flow
     * falls back to live ID card OCR.
     */
    private String newPolicyIdCard;
    private String policyFrontStr;
    private String policyReverseStr;
    /**
     * These insured values play the same role for type 26.
     */
    private String newInsuredName;
    private String newInsuredIdCard;
    private String insuredFrontStr;
    private String insuredReverseStr;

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
                                mAIUtils.getFaceCompareManager().setCurrentStep(1);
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
                                    mAIUtils.getFaceCompareManager().setCurrentStep(1);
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
                                        byte[] intToByteArray = Base64.decode(policyFrontStr, Base64.DEFAULT);
                                        frontBitmap = BitmapFactory.decodeByteArray(intToByteArray, 0, intToByteArray.length);
                                        newIdcardFrontImage.setImageBitmap(frontBitmap);
                                        byte[] intToByteArray1 = Base64.decode(policyReverseStr, Base64.DEFAULT);
                                        reverseBitmap = BitmapFactory.decodeByteArray(intToByteArray1, 0, intToByteArray1.length);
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
                                    mAIUtils.getFaceCompareManager().setCurrentStep(1);
                                    mAIUtils.startIDcardOCRRecognize();
                                } else {
                                    //处理化界面
                                    changeUIOnLeftOpen();
                                    newCardView.scrollTo(0, 0);
                                    newCardView.setVisibility(View.VISIBLE);
                                    startLiveBtn.setVisibility(View.VISIBLE);
                                    //初始化界面展示证件
                                    try {
                                        byte[] intToByteArray = Base64.decode(insuredFrontStr, Base64.DEFAULT);
                                        frontBitmap = BitmapFactory.decodeByteArray(intToByteArray, 0, intToByteArray.length);
                                        newIdcardFrontImage.setImageBitmap(frontBitmap);
                                        byte[] intToByteArray1 = Base64.decode(insuredReverseStr, Base64.DEFAULT);
                                        reverseBitmap = BitmapFactory.decodeByteArray(intToByteArray1, 0, intToByteArray1.length);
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

}
