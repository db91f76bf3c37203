/*
 * Public mutable tuning values for hand gesture detection, each with a default. Nothing validates
 * or clamps them, so callers assign fields directly.
 */
package com.aliyun.idrs.IDRSSDK;

public class HandDetectParamConfig {

    /**
     * 是否支持人体关键点
     */
    public boolean supportBodyKeypointDetect = false;

    public float PHONE_ACTION_SCROLL = 1.0f;

    public float PHONE_ACTION_SIGN = 0.05f;

    public float PHONE_ACTION_TIME = 0.0f;

    public float PHONE_ACTION_IOU = 0.0f;
    /**
     * 手势分类网络置信度阈值
     */
    public float CLASSIFY_THRESHOLD = 0.9f;
    /**
     * 手势检测图像输入尺寸
     */
    public int DETECT_IMG_SIZE = 480;

    public int PIXELAI_HAND_PARAM_DETECT_INTERVAL = 2;

    public float PIXELAI_HAND_PARAM_DETECT_THRESHOLD = 0.95f;

    /**
     * 关闭分类平滑，若调为0，表示需要前后两次出现任意一个相同手势判定为存在。
     */
    public int PIXELAI_HAND_PARAM_CLASSIFY_SMOOTH = 0;

    /**
     * 静默手势阈值
     */
    public float PIXELAI_HAND_PARAM_SILENCE_GESTURE = 0.25f;

    public float PIXELAI_HAND_PARAM_HELLO_GESTURE = 0.5f;

    public float PIXELAI_HAND_PARAM_MOTION_GESTURE = 0.25f;


}
