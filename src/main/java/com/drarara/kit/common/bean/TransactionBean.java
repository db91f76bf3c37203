/*
 * Holds the data of one transaction as a mutable bean that extends Domain: identifiers, create and
 * update dates, a DataState, user and business key, a metadata string, an UploadType,
 * remote-record fields and upload progress figures. Values go in either through the 16-argument
 * constructor or through the no-argument constructor plus setters, and come out through matching
 * getters. No accessor validates, copies or derives anything, so every field holds null, zero or
 * whatever was last set.
 */
package com.drarara.kit.common.bean;

import com.belsatra.repository.bean.Domain;
import com.drarara.kit.common.type.DataState;
import com.drarara.kit.common.type.UploadType;

import java.util.Date;

public class TransactionBean extends Domain {

    private String transactionId;

    /**
     * Dates are stored by reference in the constructor and setters, so changing the Date object
     * passed in also changes this bean's value.
     */
    private Date createTime;

    private Date updateTime;

    private DataState dataState;

    private String userName;

    private String businessKey;

    private String transactionMeta;

    private UploadType uploadType;

    private String waitTaskId;

    private String rejectTransaction;

    private String isBQ;

    private String originTransactionId;

    private String remoteRecordId;

    private String remoteFileName;

    private String remoteRecordUrl;

    private String auditState;

    /**
     * Boxed Long, so it stays null until setCountSize is called; the constructor never sets it,
     * nor auditState or posterPath.
     */
    private Long countSize;

    private String posterPath;

    /**
     * Primitive, so it reads 0.0 rather than null until set; only setProgress writes it, and no
     * range is enforced.
     */
    private double progress;

    /**
     * Primitive long defaulting to 0; like progress it is written only through its setter.
     */
    private long speed;

    public String getRemoteFileName() {
        return remoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        this.remoteFileName = remoteFileName;
    }

    public String getRemoteRecordUrl() {
        return remoteRecordUrl;
    }

    public void setRemoteRecordUrl(String remoteRecordUrl) {
        this.remoteRecordUrl = remoteRecordUrl;
    }

    public String getRemoteRecordId() {
        return remoteRecordId;
    }

    public void setRemoteRecordId(String remoteRecordId) {
        this.remoteRecordId = remoteRecordId;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    /**
     * Returns the boxed value as stored; assigning the result to a primitive long unboxes it and
     * throws NullPointerException while the field is still null.
     */
    public Long getCountSize() {
        return countSize;
    }

    public void setCountSize(Long countSize) {
        this.countSize = countSize;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getIsBQ() {
        return isBQ;
    }

    public void setIsBQ(String isBQ) {
        this.isBQ = isBQ;
    }

    public String getOriginTransactionId() {
        return originTransactionId;
    }

    public void setOriginTransactionId(String originTransactionId) {
        this.originTransactionId = originTransactionId;
    }

    public String getIsPracticeVideo() {
        return isPracticeVideo;
    }

    public void setIsPracticeVideo(String isPracticeVideo) {
        this.isPracticeVideo = isPracticeVideo;
    }

    /**
     * Declared after its accessors, but filled by the last constructor argument like the other
     * constructor-backed fields.
     */
    private String isPracticeVideo;

    /**
     * Sets 16 of the 21 fields in argument order; auditState, countSize, posterPath, progress and
     * speed keep their defaults and need their setters.
     */
    public TransactionBean(String transactionId, Date createTime, Date updateTime, DataState dataState, String userName, String businessKey, String transactionMeta, UploadType uploadType, String waitTaskId, String rejectTransaction, String isBQ, String originTransactionId, String recordId, String remoteFileName, String remoteRecordUrl, String isPracticeVideo) {
        this.transactionId = transactionId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.dataState = dataState;
        this.userName = userName;
        this.businessKey = businessKey;
        this.transactionMeta = transactionMeta;
        this.uploadType = uploadType;
        this.waitTaskId = waitTaskId;
        this.rejectTransaction = rejectTransaction;
        this.isBQ = isBQ;
        this.originTransactionId = originTransactionId;
        // The argument is named recordId but fills remoteRecordId, the field read by
        // getRemoteRecordId.
        this.remoteRecordId = recordId;
        this.remoteFileName = remoteFileName;
        this.remoteRecordUrl = remoteRecordUrl;
        this.isPracticeVideo = isPracticeVideo;
    }

    /**
     * Leaves every reference field null and progress and speed at zero, for callers that fill the
     * bean through setters.
     */
    public TransactionBean() {
    }

    public String getTransactionMeta() {
        return transactionMeta;
    }

    public void setTransactionMeta(String transactionMeta) {
        this.transactionMeta = transactionMeta;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns null when the bean came from the no-argument constructor and setDataState was never
     * called.
     */
    public DataState getDataState() {
        return dataState;
    }

    public void setDataState(DataState dataState) {
        this.dataState = dataState;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public void setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
    }

    public String getWaitTaskId() {
        return waitTaskId;
    }

    public void setWaitTaskId(String waitTaskId) {
        this.waitTaskId = waitTaskId;
    }

    public String getRejectTransaction() {
        return rejectTransaction;
    }

    public void setRejectTransaction(String rejectTransaction) {
        this.rejectTransaction = rejectTransaction;
    }
}
