package cn.cloudwalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.FrameInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;
import cn.cloudwalk.jni.FaceInfo;
import standin.Pictures;
import standin.SkinRegions;

/**
 * Stand-in for the CloudWalk face and liveness engine (cn.cloudwalk.CloudwalkSDK). Faces are the
 * skin regions of standin.SkinRegions in the NV21 frames given to cwPushFrame (read as NV21
 * whatever the format argument; with mirror 1 left and right swap). Callbacks come on the pushing
 * thread.
 *
 * cwInit is the engine's licence check: it stays in force, so this stand-in accepts no licence and
 * always returns 20007 (licence invalid); then every pushed frame only reports detectInfo(20007).
 * What follows describes the engine behind that check. Operator and liveness level are accepted
 * with no effect.
 *
 * Face check (setWorkType(LIVE_DETECT) then setStageflag(1)): each frame reports
 * detectFrameInfo(n) and detectFaceInfo(faces, count), then a hint for the largest face: 20002 no
 * face, 2 closer (narrower than a fifth of the frame), 3 farther (wider than four fifths), 8 to the
 * middle (its centre outside the middle half across or down); three good frames in a row report
 * detectReady() and end the check.
 *
 * Action (cwStartLivess(code)), measured from the face in the action's first frame with a face:
 * 1002 head up / 1003 head down - its centre moves up / down by a tenth of the frame height;
 * 1004 left / 1005 right - by a tenth of the width to the left / right; 1000 mouth open - the face
 * grows a tenth taller; 1001 blink - its mean luma falls by a fifth. Done: detectLivess(600 + code -
 * 1000, JPEG of the frame) then detectFinished(), and the action ends. The opposite move reports
 * OnActionNotStandard (704 up, 720 down, 700 left, 701 right) and the action starts again from
 * there. A frame without a face reports detectInfo(20002). cwStopLivess pauses (frames are not
 * read) until the next cwStartLivess or setStageflag(1); cwDestory ends everything.
 */
public class CloudwalkSDK {
    private static final int STAGE_NONE = 0;
    private static final int STAGE_FACE_CHECK = 1;
    private static final int STAGE_ACTION = 2;

    private FaceInfoCallback faceInfoCallback;
    private LivessCallBack livessCallBack;
    private FrameInfoCallback frameInfoCallback;
    private int initResult = -1;
    private DetectType workType;
    private int stage = STAGE_NONE;
    private int goodFrames;
    private int frameIndex;
    private int action;
    private SkinRegions.Region baseline;

    public enum DetectType {
        LIVE_DETECT
    }

    public void setOperator(int operator) {
    }

    public void cwSetLivessLevel(int level) {
    }

    public synchronized int cwInit(Context context, String licence) {
        initResult = 20007;
        return initResult;
    }

    public synchronized void cwFaceInfoCallback(FaceInfoCallback callback) {
        faceInfoCallback = callback;
    }

    public synchronized void cwLivessInfoCallback(LivessCallBack callback) {
        livessCallBack = callback;
    }

    public synchronized void setFrameInfoCallback(FrameInfoCallback callback) {
        frameInfoCallback = callback;
    }

    public synchronized void setWorkType(DetectType type) {
        workType = type;
    }

    public synchronized void setStageflag(int flag) {
        stage = flag == 1 && workType == DetectType.LIVE_DETECT ? STAGE_FACE_CHECK : STAGE_NONE;
        goodFrames = 0;
    }

    public synchronized void cwStartLivess(int actionCode) {
        action = actionCode;
        baseline = null;
        stage = STAGE_ACTION;
    }

    public synchronized void cwStopLivess() {
        stage = STAGE_NONE;
    }

    public synchronized void cwDestory() {
        stage = STAGE_NONE;
        workType = null;
        initResult = -1;
    }

    public synchronized void cwPushFrame(byte[] data, int width, int height, int format, int angle, int mirror) {
        if (initResult == 20007) {
            hint(20007);
            return;
        }
        if (initResult != 0 || stage == STAGE_NONE) {
            return;
        }
        if (frameInfoCallback != null) {
            frameInfoCallback.detectFrameInfo(++frameIndex);
        }
        SkinRegions faces = SkinRegions.ofNv21(data, width, height);
        if (faceInfoCallback != null) {
            FaceInfo[] infos = new FaceInfo[faces.regions.size()];
            for (int i = 0; i < infos.length; i++) {
                Rect bounds = faces.regions.get(i).bounds;
                infos[i] = new FaceInfo();
                infos[i].x = bounds.left;
                infos[i].y = bounds.top;
                infos[i].width = bounds.width();
                infos[i].height = bounds.height();
            }
            faceInfoCallback.detectFaceInfo(infos, infos.length);
        }
        if (faces.regions.isEmpty()) {
            goodFrames = 0;
            hint(20002);
        } else if (stage == STAGE_FACE_CHECK) {
            checkFace(faces.regions.get(0).bounds, width, height);
        } else {
            checkAction(faces.regions.get(0), data, width, height, mirror == 1);
        }
    }

    private void checkFace(Rect face, int width, int height) {
        int hint = face.width() * 5 < width ? 2
                : face.width() * 5 > width * 4 ? 3
                : face.centerX() * 4 < width || face.centerX() * 4 > width * 3
                || face.centerY() * 4 < height || face.centerY() * 4 > height * 3 ? 8 : 0;
        if (hint != 0) {
            goodFrames = 0;
            hint(hint);
        } else if (++goodFrames == 3) {
            stage = STAGE_NONE;
            if (livessCallBack != null) {
                livessCallBack.detectReady();
            }
        }
    }

    private void checkAction(SkinRegions.Region face, byte[] data, int width, int height, boolean mirror) {
        if (baseline == null) {
            baseline = face;
            return;
        }
        float across = (face.bounds.centerX() - baseline.bounds.centerX()) / (float) width * (mirror ? -1 : 1);
        float down = (face.bounds.centerY() - baseline.bounds.centerY()) / (float) height;
        int move;
        switch (action) {
            case 1000:
                move = face.bounds.height() * 10 >= baseline.bounds.height() * 11 ? 1 : 0;
                break;
            case 1001:
                move = face.meanLuma * 5 <= baseline.meanLuma * 4 ? 1 : 0;
                break;
            case 1002:
                move = direction(-down);
                break;
            case 1003:
                move = direction(down);
                break;
            case 1004:
                move = direction(-across);
                break;
            case 1005:
                move = direction(across);
                break;
            default:
                move = 0;
                break;
        }
        if (move > 0) {
            stage = STAGE_NONE;
            if (livessCallBack != null) {
                livessCallBack.detectLivess(600 + action - 1000, jpeg(data, width, height));
                livessCallBack.detectFinished();
            }
        } else if (move < 0) {
            baseline = face;
            int[] notStandard = {704, 720, 700, 701};
            if (livessCallBack != null) {
                livessCallBack.OnActionNotStandard(notStandard[action - 1002]);
            }
        }
    }

    /** 1 for a move of a tenth or more the asked way, -1 the other way, else 0. */
    private static int direction(float move) {
        return move >= 0.1f ? 1 : move <= -0.1f ? -1 : 0;
    }

    private void hint(int code) {
        if (faceInfoCallback != null) {
            faceInfoCallback.detectInfo(code);
        }
    }

    private static byte[] jpeg(byte[] nv21, int width, int height) {
        Bitmap frame = Bitmap.createBitmap(Pictures.nv21ToArgb(nv21, width, height), width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }
}
