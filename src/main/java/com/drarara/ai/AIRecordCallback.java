package com.drarara.ai;

import java.util.ArrayList;

/**
 * 所有AI识别结果的回调，由AIUtils.initAIRecord传入。多数方法在识别线程上调用，更新界面前需切回主线程。
 */
public interface AIRecordCallback {

    /**
     * 开始一项识别
     */
    void onRecongnizeStart();

    /**
     * 结束一项识别
     */
    void onRecongnizeFinish();

    /**
     * 语音识别引擎就绪
     */
    void onVoiceRecognizedInited();

    /**
     * 语音识别结果与关键词之一相同
     */
    void onVoiceRecognized(String content);

    /**
     * 语音识别结果与关键词都不相同
     */
    void onVoiceRecognizedNotEquel(String content);

    /**
     * 本地身份证号识别结果
     */
    void onIdCardRecognized(String content);

    /**
     * 二维码内容（已去掉首尾空白）
     */
    void onQRRecognized(String content);

    /**
     * 人脸识别引擎授权失败
     */
    void getLesenceFail(int error);

    /**
     * 人脸识别引擎初始化失败
     */
    void initEngineFail(int error);

    /**
     * 一帧中的人脸数量；base64为该帧的JPEG（不需要时为null），remoting为远端视频帧
     */
    void onFaceRecognized(String base64, int count, boolean remoting);

    /**
     * 内容OCR所用的帧已保存到path
     */
    void onOCRRecognized(String path);

    /**
     * 身份证帧已保存到path，base64为其缩小后的JPEG
     */
    void onIDcardOCRRecognized(String path, String base64);

    /**
     * 一帧中识别到的手势名称
     */
    void onHandDetection(ArrayList<String> labels, int x, int y, int width, int height);
}
