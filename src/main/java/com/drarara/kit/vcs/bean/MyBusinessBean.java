package com.drarara.kit.vcs.bean;

/**
 * Holds one business record: string fields for codes, names, risk names, states and creation time,
 * plus a nested MyBusinessDetailsInfoBean for its details list. Every field is exposed through a
 * getter and setter with no checks.
 */
public class MyBusinessBean {

    /**
     * These fields are package-private, so other classes in this package can read and write them
     * without going through the accessors.
     */
    String acceptCode;
    String insuranceNo;
    /**
     * Kept as a String, so no date parsing or validation happens here.
     */
    String createTime;
    String orderStateIv;
    String riskMainName;
    String auditState;
    String name;
    String riskName;

    /**
     * Stays null until set, so callers must check it before reading its info list.
     */
    MyBusinessDetailsInfoBean details;

    public String getAcceptCode() {
        return acceptCode;
    }

    public void setAcceptCode(String acceptCode) {
        this.acceptCode = acceptCode;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public String getOrderStateIv() {
        return orderStateIv;
    }

    public void setOrderStateIv(String orderStateIv) {
        this.orderStateIv = orderStateIv;
    }

    public String getRiskMainName() {
        return riskMainName;
    }

    public void setRiskMainName(String riskMainName) {
        this.riskMainName = riskMainName;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRiskName() {
        return riskName;
    }

    public void setRiskName(String riskName) {
        this.riskName = riskName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public MyBusinessDetailsInfoBean getDetails() {
        return details;
    }

    public void setDetails(MyBusinessDetailsInfoBean details) {
        this.details = details;
    }
}
