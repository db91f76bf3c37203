/*
 * Plain holder of strings and the record list, filled by setters and read through getters with no
 * checks. The records list is kept as given, so the beans in it are the caller's own objects.
 */
package com.drarara.kit.vcs.bean;

import java.util.List;

/**
 * The transaction written as transaction.txt into an export zip.
 */
public class ExportTransactionBean {

    private String businessMeta;
    private String uploader;
    private String waitTaskId;
    private String transactionId;
    /**
     * One RecordBean per exported file; this stays null, not an empty list, when never set.
     */
    private List<RecordBean> records;

    public String getBusinessMeta() {
        return businessMeta;
    }

    public void setBusinessMeta(String businessMeta) {
        this.businessMeta = businessMeta;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getWaitTaskId() {
        return waitTaskId;
    }

    public void setWaitTaskId(String waitTaskId) {
        this.waitTaskId = waitTaskId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public List<RecordBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordBean> records) {
        this.records = records;
    }
}
