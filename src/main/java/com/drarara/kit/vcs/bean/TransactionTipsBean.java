package com.drarara.kit.vcs.bean;

import com.drarara.kit.vcs.type.TipsType;

import java.util.List;

/**
 * One main step of a recording script with its sub-steps. startTime and endTime (seconds into the
 * recording) and tipsType (read or not) are filled while recording.
 */
public class TransactionTipsBean {

    private String mainTitle;
    private List<ChildTipsBean> tipsList;
    private long startTime;
    private long endTime;
    private TipsType tipsType = TipsType.UNREAD;

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public List<ChildTipsBean> getTipsList() {
        return tipsList;
    }

    public void setTipsList(List<ChildTipsBean> tipsList) {
        this.tipsList = tipsList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public TipsType getTipsType() {
        return tipsType;
    }

    public void setTipsType(TipsType tipsType) {
        this.tipsType = tipsType;
    }
}
