/*
 * Feeds camera frames to the IDRS SDK's hand detection and reports the detected action strings to
 * one callback, through a single shared instance. Callers get the instance from init(), register a
 * callback and set up the SDK with initHandDetection, then turn processing on with
 * startRecongnize. Each frame given to setHandDetection is detected only while that flag is set.
 * release frees the SDK instance.
 */
package com.drarara.ai.handdetection;

import android.content.Context;
import android.util.Log;

import com.aliyun.idrs.IDRSSDK.HandDetectionResult;
import com.aliyun.idrs.IDRSSDK.IdrsSdk;

import java.util.ArrayList;

/**
 *@desc 手势识别入口
 */
public class HandDetectionManager {

    private static volatile HandDetectionManager handDetectionManager;

    private HandDetectionCallback handDetectionCallback;
    private boolean recognizing;//是否正在识别;

    private HandDetectionManager() {

    }

    public static HandDetectionManager init() {
        if (handDetectionManager == null) {
            synchronized (HandDetectionManager.class) {
                if (handDetectionManager == null) {
                    handDetectionManager = new HandDetectionManager();
                }
            }
        }
        return handDetectionManager;
    }
    public boolean getState() {
        return recognizing;
    }


    public void setHandDetection(final byte[] data, final int width, final int height) {
        // Frames that arrive before startRecongnize or after stopRecongnize are dropped without
        // touching the SDK.
        if (!recognizing) {
            return;
        }
        ArrayList<HandDetectionResult> result = IdrsSdk.getInstance().startHandDetection(data, width, height, 270, true, true);
        // A null result ends the call with no callback, but an empty list still reaches the
        // callback as an empty action list.
        if (result == null) {
            return;
        }
        ArrayList<String> actions = new ArrayList<>();
        for (HandDetectionResult handDetectionResult : result) {
            actions.add(handDetectionResult.action);
        }
        // The box reported is always the whole frame, for example 0, 0, 640, 480 for a 640 by 480
        // frame. This needs initHandDetection to have run first, since handDetectionCallback is
        // null until then.
        handDetectionCallback.onHandDetected(actions, 0, 0, width, height);
    }



    public void startRecongnize() {
        this.recognizing = true;
    }

    public void stopRecongnize() {
        this.recognizing = false;
    }

    /**
     *@desc 初始化手势识别
     */
    public void initHandDetection(Context mContext, HandDetectionCallback handDetectionCallback) {
        this.handDetectionCallback = handDetectionCallback;
        // The init outcome only reaches the log, and setHandDetection does not wait for or check
        // it.
        IdrsSdk.getInstance().init("YOUR_IDRS_APP_ID", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", mContext, new IdrsSdk.SdkInitCallBack() {
            @Override
            public void result(String s) {
                Log.d("mmm初始化", s);
            }
        });
        IdrsSdk.getInstance().detectScreenRotate(mContext);
    }

    public void release() {
        IdrsSdk instance = IdrsSdk.getInstance();
        if (instance != null) {
            instance.release();
        }
    }
}
