/*
 * Wraps two hand-gesture detection nets behind one shared instance and adds session-time
 * reporting. init asks the server whether the app is allowed. Only on an OK answer that is not
 * disabled does it load an interactive net and a static net from model files copied out of the
 * assets, record a begin timestamp in a local database and mark the SDK ready. startHandDetection
 * feeds NV21 camera frames to one of the two nets, adjusts the rotation by the angle that
 * detectScreenRotate tracks, and maps the reports to HandDetectionResult objects with readable
 * gesture names. release frees the nets and stores the end timestamp, then uploads every stored
 * begin/end pair on a background thread, deleting each row the server accepts.
 */
package com.aliyun.idrs.IDRSSDK;

import android.content.Context;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;

import com.aliyun.idrs.IDRSSDK.bean.DbBean;
import com.aliyun.idrs.IDRSSDK.bean.DetectionTimeBean;
import com.aliyun.idrs.IDRSSDK.bean.GetAppBean;
import com.aliyun.idrs.IDRSSDK.bean.ResponseBean;
import com.aliyun.idrs.IDRSSDK.db.DbUtils;
import com.aliyun.idrs.IDRSSDK.exception.FaceSdkException;
import com.aliyun.idrs.IDRSSDK.exception.FaceSdkResultEnum;
import com.aliyun.idrs.IDRSSDK.network.SDKNetworkCallBack;
import com.aliyun.idrs.IDRSSDK.network.SdkApiFactory;
import com.google.gson.Gson;
import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.core.MNNCVImageFormat;
import com.taobao.android.alinnkit.entity.HandDetectionReport;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.android.alinnkit.net.HandDetectionNet;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IdrsSdk {
    // 单例
    private static IdrsSdk sFaceSdk = new IdrsSdk();
    /**
     * Application context kept after a successful init; updataSdkTime reads the device id through
     * it, so it must be set before release reaches that call.
     */
    private Context sContext;
    /**
     * Credentials are stored statically on every init call, before the server answers, so a later
     * init overwrites them for every caller.
     */
    public static String SK;
    public static String AK;
    public static String Appid;
    private final FaceDetectionNet.FaceCreateConfig mConfig = new FaceDetectionNet.FaceCreateConfig();
    /**
     * Only one listener is live at a time; release disables it whether or not init succeeded.
     */
    private OrientationEventListener mOrientationListener;
    /**
     * Device rotation snapped to 0, 90, 180 or 270 by the orientation callback, then added to or
     * subtracted from the frame angle in startHandDetection; it stays 0 until the listener
     * reports.
     */
    private int rotateDegree;
    /**
     * Set once the server answered OK and both nets were requested; it does not mean the nets have
     * finished loading, which is why startHandDetection also checks them for null.
     */
    private boolean isInitSucdess;
    /**
     * Interactive net, used when isStatic is false; null until its asynchronous prepare succeeds,
     * and null again after release.
     */
    private HandDetectionNet mHandDetectionNet;
    /**
     * Static net, used when isStatic is true; same lifecycle as the interactive net.
     */
    private HandDetectionNet mStaticHandDetectionNet;

    
    /**
     * Built during init and read again by startHandDetection to choose the inference mode, so they
     * must match the nets that were loaded.
     */
    private HandDetectionNet.HandDetectionCreateConfig mHandDetectConfig;
    private HandDetectionNet.HandDetectionCreateConfig mStaticHandDetectConfig;



    /**
     * Formatted as yyyy-MM-dd HH:mm:ss; the begin time is what the database insert, update and
     * delete calls receive for the session.
     */
    private String mBeginTime, mEndTime;

    /**
     * Model-key to cached-file-path map; each init step rebuilds it, so after init it holds the
     * map from the static step.
     */
    private Map<String, String> localHandDetectModel;

    /**
     * Asset paths that prepareHandDetectModel copies into the cache directory; renaming an asset
     * means changing both the path here and the target file name there.
     */
    private static final String HandDetectModel = "HandDetection/1M_PixelAI_Hand_Detect_v3.mnn";
    private static final String HandRecognizeModel = "HandDetection/2M_PixelAI_Hand_Recognize_v3.mnn";
    private static final String KeypointModel = "HandDetection/3M_PixelAI_Hand_Keypoint_v2.mnn";
    private static final String DetectPhoneGestureModel = "HandDetection/4M_PixelAI_Hand_Detect_PhoneGesture_v1.mnn";
    private static final String RecognizePhoneGestureModel = "HandDetection/5M_PixelAI_Hand_Recognize_PhoneGesture_v1.mnn";
    private static final String BodyKeypointModel = "HandDetection/6M_PixelAI_Body_Keypoint_Mul_AliCloud_v4.mnn";

    //手势识别参数
    private HandDetectParamConfig handDetectParamConfig;
    
    /**
     * Receives the server's result code, the disabled message, or the network failure text, on
     * whatever thread SDKNetworkCallBack runs on.
     */
    public interface SdkInitCallBack
    {
        void result(String result);
    }


    private IdrsSdk() {
    }

    /**
     * Eagerly created single instance, so all callers share the nets, configs and timestamps
     * stored in its fields.
     */
    public static IdrsSdk getInstance() {
        return sFaceSdk;
    }


    /**
     * 授权与初始化
     *
     * @param appid   唯一表示应用的appid
     * @param context
     */
    public void init(String appid, String ak, String sk, final Context context, final SdkInitCallBack sdkInitCallBack) {
        // Only appid and context are checked; ak and sk may be null and are stored as given.
        if (appid == null || context == null) {
            throw new FaceSdkException(FaceSdkResultEnum.PARAM_ERROR);
        }
        // Device id sent with the app lookup; updataSdkTime reads it again the same way for the
        // time report.
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        Appid = appid;
        AK = ak;
        SK = sk;

        // The lookup is asynchronous: init returns at once, and everything below runs when the
        // server answers.
        SdkApiFactory.getNetwork().getApp(appid, androidId, context.getPackageName(), new SDKNetworkCallBack() {
            @Override
            public void success(String json) {
                GetAppBean getAppBean = new Gson().fromJson(json, GetAppBean.class);
                // Only an OK code leads to loading; any other code skips this block and goes
                // straight to the callback below.
                if (getAppBean.getCode().equals("OK")) {
                    // A disabled app returns before isInitSucdess is set, so release later only
                    // stops the orientation listener, and the callback never receives the OK code.
                    if (getAppBean.getData().isDisabled()) {
                        sdkInitCallBack.result("已被禁用");
                        return;
                    }
                    // Keeping the application context rather than the caller's avoids holding an
                    // activity past its lifetime.
                    sContext = context.getApplicationContext();
                    // 初始化交互手势检测模型
                    initHandDetection(context);
                    // 初始化静态手势检测模型
                    initStaticHandDetection(context);

                    // updataSdkTime uses the same pattern, so stored begin and end times format
                    // and parse the same way.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String date = simpleDateFormat.format(new Date());
                    mBeginTime = date;
                    // Opens the database and inserts a row for this session with only its begin
                    // time; release fills in the end.
                    DbUtils.getInstance().init(context);
                    DbUtils.getInstance().inster(date);

                    // Set while both nets may still be loading; see the null check in
                    // startHandDetection.
                    isInitSucdess = true;

                }
                // Reached for every response that is not disabled, so a caller sees OK only after
                // the block above has run.
                sdkInitCallBack.result(getAppBean.getCode());
            }

            @Override
            public void fail(String exception) {
                // A network failure leaves every field except the static credentials untouched.
                sdkInitCallBack.result(exception);
            }
        });
    }

    /**
     * Copies the models, builds a config whose body keypoint flag comes from the param config,
     * frees any previous net and asks the detection library to prepare a new one asynchronously.
     */
    private void initHandDetection(final Context context) {
        if (context == null) {
            throw new FaceSdkException(FaceSdkResultEnum.PARAM_ERROR);
        }
        // A config given through setHandDetectparam before init is kept; otherwise defaults are
        // used.
        if (handDetectParamConfig == null)
        {
            handDetectParamConfig = new HandDetectParamConfig();
        }

        // 准备NN模型资源
        localHandDetectModel = prepareHandDetectModel(context);
        mHandDetectConfig = new HandDetectionNet.HandDetectionCreateConfig();

        // 图片检测模式
        mHandDetectConfig.detectMode = HandDetectionNet.HandDetectMode.HAND_DETECT_MODE_IMAGE;
        // 手势识别类型： 交互手势
        mHandDetectConfig.gestureType = HandDetectionNet.HandGestureType.HAND_GESTURE_TYPE_INTERACTIVE;
        // 关闭手部关键点检测
        mHandDetectConfig.supportHandKeypointDetect = false;
        // Read once here, so changing the param config afterwards does not alter the loaded net;
        // startHandDetection picks mode 97 or 33 from this flag.
        mHandDetectConfig.supportBodyKeypointDetect = handDetectParamConfig.supportBodyKeypointDetect;

        // 释放旧的检测资源后重新加载模型
        if (mHandDetectionNet != null) {
            // Freed before the replacement is requested, so during a re-init startHandDetection
            // returns null until onSucceeded stores the new net.
            mHandDetectionNet.release();
            mHandDetectionNet = null;
        }
        // Preparation runs asynchronously on every call; the map passed in holds all six model
        // files.
        HandDetectionNet.prepareNet(context, localHandDetectModel,  mHandDetectConfig, "auth code", new NetPreparedListener<HandDetectionNet>() {
            @Override
            public void onProgressUpdate(final int percent) {

            }

            @Override
            public void onSucceeded(final HandDetectionNet net) {
                // 检测模型初始化成功
                Log.d("mmm","HandDetectionNet初始化成功");
                // The new net gets its thresholds right away, using handDetectParamConfig as it
                // stands at this moment.
                mHandDetectionNet = net;
                //设置阈值



                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_DETECT_INTERVAL, handDetectParamConfig.PIXELAI_HAND_PARAM_DETECT_INTERVAL);
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_DETECT_THRESHOLD, handDetectParamConfig.PIXELAI_HAND_PARAM_DETECT_THRESHOLD);
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_DETECT_IMG_SIZE, handDetectParamConfig.DETECT_IMG_SIZE);

                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_CLASSIFY_THRESHOLD,handDetectParamConfig.CLASSIFY_THRESHOLD);
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_CLASSIFY_SMOOTH,handDetectParamConfig.PIXELAI_HAND_PARAM_CLASSIFY_SMOOTH);
                
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_SILENCE_GESTURE,handDetectParamConfig.PIXELAI_HAND_PARAM_SILENCE_GESTURE);
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_HELLO_GESTURE,handDetectParamConfig.PIXELAI_HAND_PARAM_HELLO_GESTURE);
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_MOTION_GESTURE,handDetectParamConfig.PIXELAI_HAND_PARAM_MOTION_GESTURE);
                    //手机动作检测
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_PHONE_ACTION_IOU,handDetectParamConfig.PHONE_ACTION_IOU);
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_PHONE_ACTION_TIME,handDetectParamConfig. PHONE_ACTION_TIME);
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_PHONE_ACTION_SIGN,handDetectParamConfig.PHONE_ACTION_SIGN);
                    mHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_PHONE_ACTION_SCROLL,handDetectParamConfig.PHONE_ACTION_SCROLL);

            }

            // On failure the field stays null, so every later startHandDetection call returns
            // null.
            @Override
            public void onFailed(final Throwable throwable) {

            }
        });
    }

    /**
     * Same flow as initHandDetection, but for the static net; it differs in gesture type and in
     * always turning body keypoints off.
     */
    private void initStaticHandDetection(final Context context) {
        if (context == null) {
            throw new FaceSdkException(FaceSdkResultEnum.PARAM_ERROR);
        }
        // 准备NN模型资源
        localHandDetectModel = prepareHandDetectModel(context);


        if (handDetectParamConfig == null)
        {
            handDetectParamConfig = new HandDetectParamConfig();
        }

        mStaticHandDetectConfig = new HandDetectionNet.HandDetectionCreateConfig();



        // 图片检测模式
        mStaticHandDetectConfig.detectMode = HandDetectionNet.HandDetectMode.HAND_DETECT_MODE_IMAGE;
        // 手势识别类型： 静态或动态手势
        mStaticHandDetectConfig.gestureType = HandDetectionNet.HandGestureType.HAND_GESTURE_TYPE_STATIC_OR_DYNAMIC;

        // 关闭手部与身体关键点检测
        mStaticHandDetectConfig.supportHandKeypointDetect = false;
        // With both keypoint flags false, startHandDetection uses mode 7 for this net.
        mStaticHandDetectConfig.supportBodyKeypointDetect = false;


        // 释放旧的检测资源后重新加载模型
        if (mStaticHandDetectionNet != null) {
            mStaticHandDetectionNet.release();
            mStaticHandDetectionNet = null;
        }
        HandDetectionNet.prepareNet(context, localHandDetectModel,  mStaticHandDetectConfig, "auth code", new NetPreparedListener<HandDetectionNet>() {
            @Override
            public void onProgressUpdate(final int percent) {

            }

            @Override
            public void onSucceeded(final HandDetectionNet net) {
                // 检测模型初始化成功
                Log.d("mmm","静态HandDetectionNet初始化成功");
                // Gets the same threshold values as the interactive net, including the
                // phone-action ones.
                mStaticHandDetectionNet = net;
                //设置阈值



                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_DETECT_INTERVAL, handDetectParamConfig.PIXELAI_HAND_PARAM_DETECT_INTERVAL);
                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_DETECT_THRESHOLD, handDetectParamConfig.PIXELAI_HAND_PARAM_DETECT_THRESHOLD);
                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_DETECT_IMG_SIZE, handDetectParamConfig.DETECT_IMG_SIZE);

                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_CLASSIFY_THRESHOLD,handDetectParamConfig.CLASSIFY_THRESHOLD);
                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_CLASSIFY_SMOOTH,handDetectParamConfig.PIXELAI_HAND_PARAM_CLASSIFY_SMOOTH);

                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_SILENCE_GESTURE,handDetectParamConfig.PIXELAI_HAND_PARAM_SILENCE_GESTURE);
                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_HELLO_GESTURE,handDetectParamConfig.PIXELAI_HAND_PARAM_HELLO_GESTURE);
                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_MOTION_GESTURE,handDetectParamConfig.PIXELAI_HAND_PARAM_MOTION_GESTURE);
                //手机动作检测
                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_PHONE_ACTION_IOU,handDetectParamConfig.PHONE_ACTION_IOU);
                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_PHONE_ACTION_TIME,handDetectParamConfig. PHONE_ACTION_TIME);
                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_PHONE_ACTION_SIGN,handDetectParamConfig.PHONE_ACTION_SIGN);
                mStaticHandDetectionNet.setParamThreshold(HandDetectionNet.HandPramType.PIXELAI_HAND_PARAM_PHONE_ACTION_SCROLL,handDetectParamConfig.PHONE_ACTION_SCROLL);
            }

            @Override
            public void onFailed(final Throwable throwable) {

            }
        });
    }

    /**
     * 将手势检测模型复制到缓存目录
     * @param context
     * @return 模型键与缓存文件路径的映射
     */
    private Map<String, String> prepareHandDetectModel(Context context) {
        // Runs once per init step, so each init copies the six assets twice into the same cache
        // paths.
        Map<String, String> modelPathMap = new HashMap<String, String>();
        try {
            String targetPath = context.getCacheDir().getPath() + "/1M_PixelAI_Hand_Detect_v3.mnn";
            Common.copyAssetResource2File(context, HandDetectModel, targetPath);
            // Keys hr_00022_1 to hr_00022_6 follow the order of the six models.
            modelPathMap.put("hr_00022_1", targetPath);
        } catch (IOException e) {
            // An IOException aborts the whole copy and surfaces as a RuntimeException from init's
            // network callback, after the credentials were already stored.
            throw new RuntimeException(e);
        }
        try {
            String targetPath = context.getCacheDir().getPath() + "/2M_PixelAI_Hand_Recognize_v3.mnn";
            Common.copyAssetResource2File(context, HandRecognizeModel, targetPath);
            modelPathMap.put("hr_00022_2", targetPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            String targetPath = context.getCacheDir().getPath() + "/3M_PixelAI_Hand_Keypoint_v2.mnn";
            Common.copyAssetResource2File(context, KeypointModel, targetPath);
            modelPathMap.put("hr_00022_3", targetPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            String targetPath = context.getCacheDir().getPath() + "/4M_PixelAI_Hand_Detect_PhoneGesture_v1.mnn";
            Common.copyAssetResource2File(context, DetectPhoneGestureModel, targetPath);
            modelPathMap.put("hr_00022_4", targetPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            String targetPath = context.getCacheDir().getPath() + "/5M_PixelAI_Hand_Recognize_PhoneGesture_v1.mnn";
            Common.copyAssetResource2File(context, RecognizePhoneGestureModel, targetPath);
            modelPathMap.put("hr_00022_5", targetPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            String targetPath = context.getCacheDir().getPath() + "/6M_PixelAI_Body_Keypoint_Mul_AliCloud_v4.mnn";
            Common.copyAssetResource2File(context, BodyKeypointModel, targetPath);
            modelPathMap.put("hr_00022_6", targetPath);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Holds six entries when it returns; a failed copy never yields a partial map.
        return modelPathMap;
    }

    /**
     * 检测屏幕方向
     */
    public void detectScreenRotate(final Context context) {
        if (context == null) {
            throw new FaceSdkException(FaceSdkResultEnum.PARAM_ERROR);
        }
        // Only the last reported angle is kept in rotateDegree, and ORIENTATION_UNKNOWN leaves the
        // previous value unchanged. Calling this again disables the earlier listener first.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // SENSOR_DELAY_NORMAL sets how often the sensor reports; only the snapped angle is stored.
        mOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest multiple of 90: 44 gives 89/90*90 = 0, 45 gives 90, and
                // 350 gives 395/90*90 = 360, which the modulo below turns into 0.
                int orientation = (rotation + 45) / 90 * 90;
                rotateDegree = orientation % 360;
            }
        };

        // On a device without a usable sensor the listener stays disabled and rotateDegree keeps
        // its last value, which is 0 if it was never set.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * 手势检测，开始检测
     *
     * @param data    图片数据
     * @param width   宽度
     * @param height  高度
     * @param degrees  旋转角度
     * @param flipHorizontal 是否翻转
     * @param isStatic 是否使用静态手势检测
     * @return 手势检测结果，检测模型未就绪时为null
     */
    public ArrayList<HandDetectionResult> startHandDetection(final byte[] data, int width, int height, int degrees,final boolean flipHorizontal,boolean isStatic) {
        // Frames are read as NV21; width and height must describe that buffer.
        if (data == null) {
            throw new FaceSdkException(FaceSdkResultEnum.PARAM_ERROR);
        }

        long t1 = System.currentTimeMillis();
        HandDetectionReport[] results;
        // Returns null, not an empty list, until both nets have loaded, after a failed load and
        // after release; callers must treat null as not ready.
        if(mHandDetectionNet==null||mStaticHandDetectionNet==null){
            return null;
        }
        // Combines the frame angle with the device rotation, subtracting it for mirrored frames.
        // Example: degrees 270 with rotateDegree 90 gives (270+360-90)%360 = 180 when mirrored and
        // (270+90)%360 = 0 otherwise; with degrees in 0..359 the result stays in 0..359.
        if(flipHorizontal)
            degrees = (degrees + 360 - rotateDegree) % 360;
        else
            degrees = (degrees + rotateDegree) % 360;

        // 检测模式位掩码，取决于手势类型与关键点开关
        long mode = 1L;

        // With the configs built in init, the static branch ends in mode 7, and the interactive
        // branch ends in 97 or 33 depending on supportBodyKeypointDetect; the other cases apply
        // only if those configs change. A gesture type matching neither branch leaves mode at 1.
        if(isStatic) {


            if (HandDetectionNet.HandGestureType.HAND_GESTURE_TYPE_STATIC_OR_DYNAMIC == mStaticHandDetectConfig.gestureType) {
                if (mStaticHandDetectConfig.supportHandKeypointDetect == false) {
                    mode = 7L;
                } else {
                    mode = 15L;
                }
            } else if (HandDetectionNet.HandGestureType.HAND_GESTURE_TYPE_INTERACTIVE == mStaticHandDetectConfig.gestureType) {
                if (mStaticHandDetectConfig.supportBodyKeypointDetect == true) {
                    mode = 97L;
                } else {
                    mode = 33L;
                }
            }
        }else{
            if (HandDetectionNet.HandGestureType.HAND_GESTURE_TYPE_STATIC_OR_DYNAMIC == mHandDetectConfig.gestureType) {
                if (mHandDetectConfig.supportHandKeypointDetect == false) {
                    mode = 7L;
                } else {
                    mode = 15L;
                }
            } else if (HandDetectionNet.HandGestureType.HAND_GESTURE_TYPE_INTERACTIVE == mHandDetectConfig.gestureType) {
                if (mHandDetectConfig.supportBodyKeypointDetect == true) {
                    mode = 97L;
                } else {
                    mode = 33L;
                }
            }

        }
            // A mirrored frame also makes the net flip on the Y axis, in addition to the degree
            // adjustment above.
            if (isStatic) {

                results = mStaticHandDetectionNet.inference(data, width, height, MNNCVImageFormat.YUV_NV21, mode, degrees, 0,
                        flipHorizontal ? AliNNFlipType.FLIP_Y : AliNNFlipType.FLIP_NONE);
            } else {

                results = mHandDetectionNet.inference(data, width, height, MNNCVImageFormat.YUV_NV21, mode, degrees, 0,
                        flipHorizontal ? AliNNFlipType.FLIP_Y : AliNNFlipType.FLIP_NONE);
            }
        // An empty report array yields an empty list, which is distinct from the null returned
        // when the nets are not ready.
        ArrayList<HandDetectionResult> HandDetectionResults = new ArrayList<>();
        // Static results carry only the box and the pose name; touchphone, the touch point and
        // faceRect keep their defaults.
        if (isStatic) {
            for (int i = 0; i < results.length; i++) {
                HandDetectionResult result = new HandDetectionResult();
                result.left = results[i].rect.left;
                result.top = results[i].rect.top;
                result.bottom = results[i].rect.bottom;
                result.right = results[i].rect.right;
                result.action = staticGestureDesp(results[i].handStaticAction);
                HandDetectionResults.add(result);
            }
        }else{
            for (int i = 0; i < results.length; i++) {
                HandDetectionResult result = new HandDetectionResult();
                result.left = results[i].rect.left;
                result.top = results[i].rect.top;
                result.bottom = results[i].rect.bottom;
                result.right = results[i].rect.right;
                result.action = handInterActiveActionDesp(results[i].handInterActiveAction);
                // The phone-touch fields and the face box are copied only for the interactive net.
                result.touchphone = results[i].phoneTouched;
                result.phoneTouchedPointx = results[i].phoneTouchedPoint.x;
                result.phoneTouchedPointy = results[i].phoneTouchedPoint.y;
                result.faceRect = results[i].faceRect;
                HandDetectionResults.add(result);
            }
        }

        long te = System.currentTimeMillis();

        return HandDetectionResults;

    }

    /**
     * Maps an interactive action code to a name. Codes 0 to 2 have names, so 1 gives the page-turn
     * entry; any higher code gives an empty string.
     */
    String handInterActiveActionDesp(HandDetectionReport.HandInterActiveAction action) {
        String actionDesp = "";
        String[] interActionDesp = {
                "手持手机未知手势",
                "手持手机翻页手势",
                "手持手机签字手势",
        };
        if (action.action < interActionDesp.length) {
            actionDesp = interActionDesp[(int) action.action];
        }

        return actionDesp;
    }

    /**
     * Same lookup for static pose codes 0 to 25; for example, 2 gives the OK entry, and 26 or
     * above gives an empty string.
     */
    String staticGestureDesp(HandDetectionReport.HandStaticAction action) {
        String actionDesp = "";
        String[] staticActionDesp = {
                "未知手势",
                "模糊手势",
                "OK手势",
                "数字5/手掌手势",
                "数字1/食指手势",
                "数字8/手枪手势",
                "单手比心手势",
                "拳头手势",
                "托举手势",
                "抱拳作揖/拜托手势",
                "数字2/Yeah/剪刀手手势",
                "双手爱心手势",
                "点赞/拇指向上手势",
                "摇滚手势",
                "数字3手势",
                "数字4手势",
                "数字6手势",
                "数字7手势",
                "数字9手势",
                "拜年/恭贺手势",
                "祈祷手势",
                "拇指向下手势",
                "拇指向左手势",
                "拇指向右手势",
                "双手Hello手势",
                "安静手势",
        };
        if (action.action < staticActionDesp.length) {
            actionDesp = staticActionDesp[(int) action.action];
        }

        return actionDesp;
    }

    /**
     * 释放相关资源
     */
    public void release() {
        // Runs even if init never succeeded, since detectScreenRotate can be used on its own.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // The rest is a no-op unless init reached the server's OK. Without the guard, updataSdkTime
        // would run with a null sContext and no begin time.
        if (!isInitSucdess) {
            return;
        }
        // The nets are nulled after release so that a later startHandDetection returns null
        // instead of touching freed resources.
        if (mStaticHandDetectionNet != null) {
            mStaticHandDetectionNet.release();
            mStaticHandDetectionNet = null;
        }
        if (mHandDetectionNet != null) {
            mHandDetectionNet.release();
            mHandDetectionNet = null;
        }
        
        // isInitSucdess is not cleared here, so a second release calls updataSdkTime again with
        // the same begin time.
        updataSdkTime();
    }


    /**
     * Closes the current session row, then tries to upload every stored row, including rows left
     * from earlier sessions.
     */
    private void updataSdkTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String data = simpleDateFormat.format(new Date());
        mEndTime = data;

        DbUtils.getInstance().updata(mBeginTime, mEndTime);
        // The query runs on the calling thread; only the uploads move to a background thread.
        final ArrayList<DbBean> dbBeans = DbUtils.getInstance().query();
        final String  androidId = Settings.System.getString(sContext.getContentResolver(), Settings.System.ANDROID_ID);
        // With no stored rows, no thread is started.
        if (dbBeans.size() > 0) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (DbBean dbBean : dbBeans) {
                        // 未正常结束的记录按开始时间后30分钟补齐结束时间
                        if (dbBean.getEndTime().equals("0")) {
                            // A begin time of 10:00:00 gives an end of 10:30:00, since 1000*60*30
                            // is 1,800,000 ms. If parsing fails, the end stays "0" and the row is
                            // still uploaded.
                            try {
                                long time = simpleDateFormat.parse(dbBean.getBeginTime()).getTime();
                                long time1 = time + 1000 * 60 * 30;
                                dbBean.setEndTime(simpleDateFormat.format(new Date(time1)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The call returns its response directly, so each upload waits for the
                        // previous one on this thread.
                        ResponseBean responseBean = SdkApiFactory.getNetwork().detectionTime(androidId, dbBean.getBeginTime(), dbBean.getEndTime());

                        if (responseBean != null && responseBean.isSuccess()) {
                            DetectionTimeBean detectionTimeBean = new Gson().fromJson(responseBean.getJson(), DetectionTimeBean.class);
                            if (detectionTimeBean.getCode().equals("OK")) {
                                // Rows are removed only on an OK code; failed or non-OK uploads
                                // stay in the database and are sent again on the next release.
                                DbUtils.getInstance().delete(dbBean.getBeginTime());
                            }
                        }

                    }
                }
            }).start();


        }
    }

    /**
     * Affects only nets prepared afterwards, since the thresholds and the body keypoint flag are
     * read during init; a null argument falls back to defaults at the next init.
     */
    public void setHandDetectparam(HandDetectParamConfig handDetectParamConfig) {
        this.handDetectParamConfig = handDetectParamConfig;
    }

}
