/*
 * Carries one tip row: an id, the transaction and file it belongs to, its text, a start and end
 * time, and a list of sub-steps. There are two constructors: a full one that sets every field, and
 * an empty one that leaves objects null and times at zero. The getters and setters hold no checks,
 * so an end time before the start time, or a null list, is kept as given.
 */
package com.drarara.kit.common.bean;

import com.belsatra.repository.bean.Domain;

import java.util.List;

/**
 * One script tip shown while a file was recorded, with its time span and the steps under it;
 * stored in yc_t_file_tips through FileTipsBeanDao.
 */
public class FileTipsBean extends Domain {

    /**
     * Boxed Long, so it can be null, unlike the primitive times below.
     */
    private Long tipsid;

    private String transactionId;

    private String fileId;

    private String tip;

    private long startTime;

    private long endTime;

    /**
     * Held as passed, not copied, so changes to the caller's list show here too.
     */
    private List<SecondTipsBean> secondTipsBeans;

    public FileTipsBean(Long tipsid, String transactionId, String fileId, String tip, long startTime,
                        long endTime, List<SecondTipsBean> secondTipsBeans) {
        this.tipsid = tipsid;
        this.transactionId = transactionId;
        this.fileId = fileId;
        this.tip = tip;
        this.startTime = startTime;
        this.endTime = endTime;
        this.secondTipsBeans = secondTipsBeans;
    }

    public FileTipsBean() {
    }

    public Long getTipsid() {
        return tipsid;
    }

    public void setTipsid(Long tipsid) {
        this.tipsid = tipsid;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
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

    public List<SecondTipsBean> getSecondTipsBeans() {
        return secondTipsBeans;
    }

    public void setSecondTipsBeans(List<SecondTipsBean> secondTipsBeans) {
        this.secondTipsBeans = secondTipsBeans;
    }
}
