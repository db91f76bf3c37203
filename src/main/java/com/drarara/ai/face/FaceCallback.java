package com.drarara.ai.face;

import com.seeta.sdk.SeetaRect;

/**
 * FaceManager的识别结果，在识别线程上调用
 */
public interface FaceCallback {

    /**
     * 一帧中的人脸框；base64为该帧的JPEG（不需要时为null），remoting为远端视频帧
     */
    void onFaceRecognized(String base64, SeetaRect[] seetaRect, boolean remoting);

    /**
     * 引擎授权失败
     */
    void getLesenceFail(int errCode);

    /**
     * 引擎初始化失败
     */
    void initEngineFail(int errCode);
}
