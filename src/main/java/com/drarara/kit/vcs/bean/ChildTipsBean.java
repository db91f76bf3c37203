/*
 * Holds the data for one tip and extends Domain, with plain getters and setters and no checks. It
 * carries subtitle and content text, a voiceFinish int, and a group of aiAction fields giving the
 * action's type, parameter, parameter tip, result, time and description.
 */
package com.drarara.kit.vcs.bean;

import com.belsatra.repository.bean.Domain;

public class ChildTipsBean  extends Domain {

    private String subtitle;
    private String content;
    /**
     * No range is enforced here; it holds 0 until set.
     */
    private int voiceFinish;

    /**
     * The int and long aiAction fields start at 0 while the String fields start as null, so a
     * reader cannot tell an unset number from an explicit 0.
     */
    private int aiActionType;
    private String aiActionParam;
    private String aiActionParamTip;
    private int aiActionResult;
    /**
     * Stored as a raw long; this class fixes no unit or epoch.
     */
    private long aiActionTime;
    private String aiActionDesc;


    public int getVoiceFinish() {
        return voiceFinish;
    }

    public void setVoiceFinish(int voiceFinish) {
        this.voiceFinish = voiceFinish;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAiActionType() {
        return aiActionType;
    }

    public void setAiActionType(int aiActionType) {
        this.aiActionType = aiActionType;
    }

    public String getAiActionParam() {
        return aiActionParam;
    }

    public void setAiActionParam(String aiActionParam) {
        this.aiActionParam = aiActionParam;
    }

    public int getAiActionResult() {
        return aiActionResult;
    }

    public void setAiActionResult(int aiActionResult) {
        this.aiActionResult = aiActionResult;
    }

    public String getAiActionDesc() {
        return aiActionDesc;
    }

    public void setAiActionDesc(String aiActionDesc) {
        this.aiActionDesc = aiActionDesc;
    }

    public long getAiActionTime() {
        return aiActionTime;
    }

    public void setAiActionTime(long aiActionTime) {
        this.aiActionTime = aiActionTime;
    }

    public String getAiActionParamTip() {
        return aiActionParamTip;
    }

    public void setAiActionParamTip(String aiActionParamTip) {
        this.aiActionParamTip = aiActionParamTip;
    }
}
