/*
 * Holds one tip entry: its text, subtitle, AI action code and result code, voice-play state and
 * action time. Unlike the other beans it does not extend Domain; SecondTipsConverter stores lists
 * of it as JSON.
 */
package com.drarara.kit.common.bean;

/**
 * A new instance reads aiActionType 0, outside the listed codes 1 to 5, and aiActionResult 0,
 * which the listed codes mark as no result.
 */
public class SecondTipsBean {

    /**
     * 语音播报完成
     */
    private int voicePlayFinished;

    /**
     * 动作开始时间
     */
    private long aiActionTime;

    /**
     * 展示的文本
     */
    private String content;

    /**
     * 标题下面的副标题
     */
    private String subTitle;

    /**
     * 1-点头 2-眨眨眼 3-点头或眨眨眼 4-伸出手掌 5-人脸比对
     */
    private int aiActionType;

    /**
     * 1-该动作有结果 0-动作没结果 2-人脸识别结果为通过 3-人脸识别结果为失败
     */
    private int aiActionResult;

    public int getVoicePlayFinished() {
        return voicePlayFinished;
    }

    /**
     * Kept as an int, not a boolean, and the setter accepts any value.
     */
    public void setVoicePlayFinished(int voicePlayFinished) {
        this.voicePlayFinished = voicePlayFinished;
    }

    public long getAiActionTime() {
        return aiActionTime;
    }

    public void setAiActionTime(long aiActionTime) {
        this.aiActionTime = aiActionTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getAiActionType() {
        return aiActionType;
    }

    public void setAiActionType(int aiActionType) {
        this.aiActionType = aiActionType;
    }

    public int getAiActionResult() {
        return aiActionResult;
    }

    public void setAiActionResult(int aiActionResult) {
        this.aiActionResult = aiActionResult;
    }
}
