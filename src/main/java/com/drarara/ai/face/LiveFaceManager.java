/*
 * Wraps a face SDK for liveness checks. Callers run init() to create the SDK and register this
 * object as its face, liveness and frame listener, then startRecongnize() to enter live-detect
 * mode. Camera frames are fed through onLiveFaceRecongnize(), which forwards them only while the
 * recognizing flag is set. The SDK calls back into detectInfo, detectReady, detectLivess and
 * OnActionNotStandard, which turn numeric codes into Chinese prompts or action names for the one
 * registered LiveFaceCallBack. release() unregisters the listeners and destroys the SDK instance.
 */
package com.drarara.ai.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.cloudwalk.CloudwalkSDK;
import cn.cloudwalk.callback.FaceInfoCallback;
import cn.cloudwalk.callback.FrameInfoCallback;
import cn.cloudwalk.callback.LivessCallBack;
import cn.cloudwalk.jni.FaceInfo;

import com.drarara.ai.utils.Base64EncodeUtils;
import com.drarara.ai.utils.ImageUtils;

import java.io.ByteArrayOutputStream;

public class LiveFaceManager implements FaceInfoCallback,LivessCallBack,FrameInfoCallback {
    private static final String TAG = "LiveFaceManager";
    private CloudwalkSDK cloudwalkSDK;
    //初始化结果，为 0 时才进入活体检测模式
    private int initRet;
    /**
     * Gates frame pushing: set by startRecongnize, cleared by stopRecongnize and release. The SDK
     * callbacks never clear it, so after detectLivess pauses detection, frames still keep being
     * pushed.
     */
    private  boolean recognizing;
    /**
     * Set once by getInstance and never reset, even by release.
     */
    static LiveFaceManager INSTANCE;
    private Context context;

    final String licence = "YOUR_CLOUDWALK_LICENCE";
    private LiveFaceManager(Context context){
        // Keeps the application context rather than the caller's, because this singleton outlives
        // any one screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Both locks are on the same class monitor, so the inner check adds nothing beyond the outer
     * synchronized block. Only the first caller's application context is kept; later
     * contexts are ignored.
     */
    public static LiveFaceManager getInstance(Context context){
        synchronized(LiveFaceManager.class){
            if (INSTANCE == null){
                synchronized(LiveFaceManager.class){
                    if (INSTANCE == null){
                        INSTANCE = new LiveFaceManager(context);
                    }
                }
            }
            return INSTANCE;
        }
    }

    public void startRecongnize(){
        // The flag is set before prepare(), so frames flow even when prepare() skips the mode
        // switch because init failed.
        recognizing = true;
        prepare();
    }

    public void stopRecongnize(){
        recognizing = false;
    }

    /**
     * Dereferences cloudwalkSDK, so init() must have run first; after this, init() must run again
     * before detection can restart.
     */
    public void release(){
        recognizing = false;
        cloudwalkSDK.cwFaceInfoCallback(null);
        cloudwalkSDK.cwLivessInfoCallback(null);
        cloudwalkSDK.setFrameInfoCallback(null);
        cloudwalkSDK.cwDestory();//销毁释放
    }

    public boolean isRecognizing(){
        return recognizing;
    }

    /**
     * The SDK is created and initialised, with its result stored in initRet, before this object is
     * registered as its listener.
     */
    public void init() {
        initcloudwalkSDK();
        initCallBack();
    }

    //Cloudwalk SDK 初始化
    private void initcloudwalkSDK() {
        cloudwalkSDK = new CloudwalkSDK();
        cloudwalkSDK.setOperator(4070);//设置操作符
        //设置活体等级
        cloudwalkSDK.cwSetLivessLevel(0);
        // The result is read later by prepare(); only 0 enables live-detect mode.
        initRet = cloudwalkSDK.cwInit(context.getApplicationContext(),
                licence);
        Log.i(TAG, "应用版本号：" + "4.2.7.20180523"
                + " 算法版本号：" + "3.4.7.20180515  4.4.4.20180118");

    }

    //callBack 注册
    private void initCallBack() {
        cloudwalkSDK.cwFaceInfoCallback(this);
        cloudwalkSDK.cwLivessInfoCallback(this);
        cloudwalkSDK.setFrameInfoCallback(this);
    }

    @Override
    public void detectFaceInfo(FaceInfo[] faceInfos, int i) {

    }

    /**
     * 人脸信息回调
     *
     * @param code 错误码
     */
    @Override
    public void detectInfo(int code) {
        Log.d(TAG, "detectInfo() called with: info = [" + code + "]");
        String errorInfo = "请勿遮挡人脸";
        // Each code maps to one prompt, and any code not listed falls to 未知错误. For example, code 2
        // yields 请再近一点, asking the user to move closer.
        switch (code) {
            case 0:
                errorInfo = "请保证人脸的完整";
                break;
            case 20002://没有检测到人脸
                errorInfo = "没有检测到人脸";
                break;

            case 20007://授权码无效
                errorInfo = "活体检测初始化失败,授权码无效";
                break;

            case 6:
                errorInfo = "请正对屏幕,确保光线充足";
                break;
            case 7:
                errorInfo = "请调整光线,避开强光";
                break;
            case 10:
                errorInfo = "请勿遮挡人脸";
                break;
            case 15:
                errorInfo = "请勿遮挡人脸";
                break;
            case 8:
                errorInfo = "请保持人脸在屏幕中间";
                break;
            case 4:
                errorInfo = "请正对屏幕";
                break;
            case 5:
                errorInfo = "请不要晃动";
                break;
            case 2://人脸离屏幕较远
                errorInfo = "请再近一点";
                break;
            case 3://人脸离屏幕较近
                errorInfo = "请再远一点";
                break;

            default:
                errorInfo = "未知错误";
                break;
        }

        // With no listener set, the prompt is dropped.
        if (liveFaceCallBack != null){
            liveFaceCallBack.onLiveFaceInfo(errorInfo);
        }
    }



    @Override
    public void detectReady() {
        // Detection is restarted 400 ms later on a new thread, so onLiveFaceReady runs on that
        // thread, not on the thread that delivered detectReady. The listener is told 点头 (nod) is
        // the required action.
        cloudwalkSDK.cwStopLivess();//先暂停，稍后再启动活体检测
        new Thread(new Runnable() {

            public void run() {
                try {
                    // If the thread is interrupted, the trace is printed and both the restart and
                    // the ready callback are skipped.
                    Thread.sleep(400);
                    cloudwalkSDK.cwStartLivess(1003);
                    if (liveFaceCallBack != null)
                        liveFaceCallBack.onLiveFaceReady("点头");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void detectFrameInfo(int frameIndex) {

    }

    @Override
    public void detectFinished() {

    }
    /**
     * 活体检测成功
     *
     * @param actionCode 表情
     * @param imageByte  图片字节数组
     */
    @Override
    public void detectLivess(int actionCode, byte[] imageByte) {

        cloudwalkSDK.cwStopLivess();//获取到照片后暂停活体检测

        // The captured image is downscaled, compressed to JPEG at quality 40 and Base64-encoded,
        // so the listener gets a small text payload.
        Bitmap faceBitmap = ImageUtils.getSmallBitmap(imageByte);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        faceBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);

        String faceBase64 = Base64EncodeUtils.base64Encode2String(baos.toByteArray());

        String actionStr = null;
        // Success codes run from 600 to 605; any other code leaves actionStr null, and the success
        // callback still fires with a null action.
        switch (actionCode) {
            case 600:
                actionStr = "张嘴";
                break;
            case 601:
                actionStr = "眨眼";
                break;
            case 602:
                actionStr = "抬头";
                break;
            case 603:
                actionStr = "低头";
                break;
            case 604:
                actionStr = "向左转头";
                break;
            case 605:
                actionStr = "向右转头";
                break;
        }
        if (liveFaceCallBack != null){
            liveFaceCallBack.onLiveFaceDetectSuccess(actionStr,faceBase64);
        }
    }

    /**
     * 活体检测失败
     *
     * @param actionCode 表情
     */
    @Override
    public void OnActionNotStandard(int actionCode) {
        String actionStr = null;
        // Failure codes use their own numbering: 618 and 720 both mean 低头, and unlisted codes pass
        // a null action to the failure callback.
        switch (actionCode) {
            case 703:
                actionStr = "张嘴";
                break;
            case 702:
                actionStr = "眨眼";
                break;
            case 704:
                actionStr = "抬头";
                break;
            case 618:
            case 720:
                actionStr = "低头";
                break;
            case 700:
                actionStr = "向左转头";
                break;
            case 701:
                actionStr = "向右转头";
                break;
        }
        if (liveFaceCallBack != null){
            liveFaceCallBack.onLiveFaceDetectFaile(actionStr);
        }
    }

    /**
     * 识别中时将预览帧推送给 SDK
     *
     * @param data   帧数据
     * @param width  宽度
     * @param height 高度
     */
    public void onLiveFaceRecongnize(byte[] data, int width, int height) {
        // Frames are dropped silently before init() and after stopRecongnize() or release().
        if (cloudwalkSDK != null && recognizing) {  //确认内存有值
            cloudwalkSDK.cwPushFrame(data, width, height, 5, 0, 1);
        }
    }

    /**
     * 准备工作
     */
    private void prepare() {
        // If init failed, the SDK mode is left unchanged, though recognizing stays true.
        if (initRet == 0) {
            cloudwalkSDK.setWorkType(CloudwalkSDK.DetectType.LIVE_DETECT);//活体检测模式
            cloudwalkSDK.setStageflag(1);
        }
    }

    /**
     * There is a single listener: setLiveFaceCallBack replaces it, and null turns off all
     * notifications.
     */
    private LiveFaceCallBack liveFaceCallBack;

    public void setLiveFaceCallBack(LiveFaceCallBack liveFaceCallBack) {
        this.liveFaceCallBack = liveFaceCallBack;
    }

    public interface LiveFaceCallBack{
        void onLiveFaceInfo(String info);
        void onLiveFaceReady(String action);
        void onLiveFaceDetectSuccess(String action, String faceBase64);
        void onLiveFaceDetectFaile(String action);
    }

}
