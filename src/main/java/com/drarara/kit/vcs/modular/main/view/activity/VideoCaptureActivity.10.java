/*
 * Handles face capture during a recorded session and sends the captured face for remote
 * comparison. A face result from the AI layer is accepted only while the face-compare step is 2.
 * When localRecord is set, the result first goes through a spoken liveness check; otherwise it
 * goes straight to a confirmation dialog. Confirming stops all recognition, moves the step to 3,
 * stores the image and posts it with the ID card data for comparison. mAIUtils, mVoiceTextUtil and
 * the recognizing flag are shared across these callbacks; the voice helper is fetched before the
 * liveness path uses it.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.Base64;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.ai.face.LiveFaceManager;
import com.drarara.ai.facecompare.FaceCompareManager;
import com.drarara.kit.ainet.AIRecognizeNetUtils;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.utils.VoiceTextUtil;
import com.drarara.kit.vcs.widget.FaceCircle;
import com.drarara.reocrd.AIUtils;
import com.drarara.reocrd.tencent.TencentCallRecord;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {

    /**
     * Set to true when the user asks to capture again and to false once an image is confirmed.
     */
    private boolean recognizing = false;
    private TencentCallRecord tencentCallRecord;
    private AIUtils mAIUtils;
    private String mChoosedHand;
    private TextView textHintAIHint;
    private FaceCircle faceCircle;
    private ChildTipsBean childTipsBean;

    /**
     * Static, so the choice is shared by every instance; when true, each face result must pass the
     * liveness check before confirmation.
     */
    public static boolean localRecord = false;
    private VoiceTextUtil mVoiceTextUtil;
    /**
     * Holds the preview decoded for the most recent confirmation dialog and is replaced each time
     * one opens.
     */
    private Bitmap myBitmap;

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
        if (mAIUtils.getFaceCompareManager().getCurrentStep() != 2) {
            return;
        }
        // Fetched lazily here because startLiveFaceCheck speaks through it right away.
        if (mVoiceTextUtil == null) {
            mVoiceTextUtil = VCSKitManager.getInstance().getVoiceTextUtil();
        }
        if (localRecord){
            startLiveFaceCheck();
        }else {
            showFaceConfirmDialog(faceBase64);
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
                mAIUtils.getFaceCompareManager().setCurrentStep(3);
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

}
