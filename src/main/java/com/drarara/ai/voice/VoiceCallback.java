package com.drarara.ai.voice;

/**
 * VoiceManager的识别事件，在主线程上调用
 */
public interface VoiceCallback {

    /**
     * 识别引擎就绪
     */
    void onVoiceRecognizedInited();

    /**
     * 识别结果（去掉标点）与关键词之一相同
     */
    void onVoiceRecognized(String printCheckText);

    /**
     * 识别结果（去掉标点）与关键词都不相同
     */
    void onVoiceRecognizedNotEquel(String userVoiceResult);
}
