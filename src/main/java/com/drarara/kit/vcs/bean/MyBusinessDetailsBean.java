package com.drarara.kit.vcs.bean;

/**
 * Holds one detail entry of a business record: audit time, audit state, audit details,
 * organisation name and transaction id, all Strings. It has accessors and a toString that prints
 * every field.
 */
public class MyBusinessDetailsBean {

    /**
     * Package-private, so same-package code can bypass the setters.
     */
    String auditTime;
    String auditState;
    String auditDetails;
    String orgName;
    String transactionId;

    @Override
    public String toString() {
        // Wraps each field in single quotes. A null field prints as the text null, for example
        // auditTime='null'.
        return "MyBusinessDetailsBean{" +
                "auditTime='" + auditTime + '\'' +
                ", auditState='" + auditState + '\'' +
                ", auditDetails='" + auditDetails + '\'' +
                ", orgName='" + orgName + '\'' +
                ", transactionId='" + transactionId + '\'' +
                '}';
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    public String getAuditDetails() {
        return auditDetails;
    }

    public void setAuditDetails(String auditDetails) {
        this.auditDetails = auditDetails;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

}
