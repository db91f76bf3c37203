/*
 * Three fields filled by setters and read back unchanged, with no checks.
 */
package com.drarara.kit.vcs.bean;

/**
 * One uploaded transaction in the server's search reply; uploadTime is in milliseconds.
 */
public class TransactionDealsBean {

    private String insuranceNo;
    private String auditState;
    /**
     * Primitive, so when never set it reads 0, the start of the epoch, rather than null.
     */
    private long uploadTime;

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
