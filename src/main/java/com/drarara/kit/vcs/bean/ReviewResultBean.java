/*
 * Holds one review result shown to the user: a tips state that starts as UNREAD, the verdict text,
 * whether it is a subtitle pushed by the server, optional AI action description, type and result,
 * and whether voice playback has finished. Only plain getters and setters; nothing is validated.
 */
package com.drarara.kit.vcs.bean;

import com.drarara.kit.vcs.type.TipsType;

/**
 * Describe:审查后返回的结果
 */
public class ReviewResultBean {
    //结果信息
    private TipsType tipsType = TipsType.UNREAD;

    /**
     * The field is 0 until set, which is the not-finished state in the field comment.
     */
    public int getVoicePlayFinished() {
        return voicePlayFinished;
    }

    public void setVoicePlayFinished(int voicePlayFinished) {
        this.voicePlayFinished = voicePlayFinished;
    }

    //语音播放完成后是否发送完按钮
    private int voicePlayFinished;//0 -- 播放语音未结束，发送完按钮不显示   1 -- 播放语音结束，发送完按钮可点击

    public TipsType getTipsType() {
        return tipsType;
    }

    public void setTipsType(TipsType tipsType) {
        this.tipsType = tipsType;
    }

    //判决结果数据
    private String Content;

    //是否为服务器推送的字幕信息
    private boolean subTitle;

    //动作描述 :当为AI检测时存在
    private String aiActionDesc;

    //动作类型类型：0 未知 1正面 2异常 :当为AI检测时存在
    private int aiActionType;

    //动作结果:1-正常 2-异常: 当为AI检测时存在
    private int aiActionResult;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public boolean isSubTitle() {
        return subTitle;
    }

    public void setSubTitle(boolean subTitle) {
        this.subTitle = subTitle;
    }

    public String getAiActionDesc() {
        return aiActionDesc;
    }

    public void setAiActionDesc(String aiActionDesc) {
        this.aiActionDesc = aiActionDesc;
    }

    /**
     * Returns the raw int with no check against the listed codes; it is 0 when never set.
     */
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
