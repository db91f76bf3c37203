/*
 * Holds the flat set of text values listed in the Javadoc below, each behind a getter and setter
 * that store and return the value unchanged. Every field is a String that starts as null. Nothing
 * here validates, converts or links one field to another, so any required combination of values
 * has to be enforced by the code that fills the bean.
 */
package com.drarara.kit.vcs.bean;

/**
 * Only the implicit no-argument constructor exists, and no equals, hashCode or toString are
 * declared, so instances compare by identity.
 */
public class PracticeUploadBean {

    /**
     * insuranceNo :
     * param :
     * uploadUserId :
     * uploadTime :
     * channelId :
     * orgId :
     * policyNo
     * insuranceType :
     * additionalNo :
     * isRemoteRecording :
     * acceptCode :
     * preservationProject :
     * recordType :
     * agentLocation :
     * policyLocation :
     * insuredLocation :
     * transactionType :
     * tips :
     * riskMainName
     * riskName
     */

    String    insuranceNo;
    /**
     * param and the other fields are package-private, so code in the same package can set them
     * directly without going through the setters.
     */
    String    param;
    String    uploadUserId;
    /**
     * uploadTime is plain text; no time parsing or format check happens here.
     */
    String    uploadTime;
    String    channelId;
    String    orgId;
    /**
     * policyNo and insuranceNo are separate fields: setting one leaves the other unchanged.
     */
    String    policyNo;
    String    insuranceType;
    String    additionalNo;
    /**
     * isRemoteRecording is a String rather than a boolean, so callers compare its text and must
     * handle null when it was never set.
     */
    String    isRemoteRecording;
    String    acceptCode;
    String    preservationProject;
    String    recordType;
    String    agentLocation;
    String    policyLocation;
    String    insuredLocation;
    String    transactionType;
    String    tips;
    String    riskMainName; //主险险种 险种名称
    /**
     * riskName is a separate field from riskMainName, and neither is filled in from the other.
     */
    String    riskName;

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(String uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getAdditionalNo() {
        return additionalNo;
    }

    public void setAdditionalNo(String additionalNo) {
        this.additionalNo = additionalNo;
    }

    public String getIsRemoteRecording() {
        return isRemoteRecording;
    }

    public void setIsRemoteRecording(String isRemoteRecording) {
        this.isRemoteRecording = isRemoteRecording;
    }

    public String getAcceptCode() {
        return acceptCode;
    }

    public void setAcceptCode(String acceptCode) {
        this.acceptCode = acceptCode;
    }

    public String getPreservationProject() {
        return preservationProject;
    }

    public void setPreservationProject(String preservationProject) {
        this.preservationProject = preservationProject;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getAgentLocation() {
        return agentLocation;
    }

    public void setAgentLocation(String agentLocation) {
        this.agentLocation = agentLocation;
    }

    public String getPolicyLocation() {
        return policyLocation;
    }

    public void setPolicyLocation(String policyLocation) {
        this.policyLocation = policyLocation;
    }

    public String getInsuredLocation() {
        return insuredLocation;
    }

    public void setInsuredLocation(String insuredLocation) {
        this.insuredLocation = insuredLocation;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getRiskMainName() {
        return riskMainName;
    }

    public void setRiskMainName(String riskMainName) {
        this.riskMainName = riskMainName;
    }

    public String getRiskName() {
        return riskName;
    }

    /**
     * Stores the given value as is, null included, like every setter in this class.
     */
    public void setRiskName(String riskName) {
        this.riskName = riskName;
    }

}
