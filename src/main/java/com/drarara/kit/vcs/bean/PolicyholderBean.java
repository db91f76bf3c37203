/*
 * Holds one flat record of text values keyed as in the Javadoc list below, with a getter and
 * setter for each field. Nothing is computed, checked or converted, and every field starts as null
 * until it is set.
 */
package com.drarara.kit.vcs.bean;

/**
 * No constructor is declared, so only the default no-argument one exists and values are filled in
 * through the setters. No equals, hashCode or toString are declared either, so instances compare
 * by identity.
 */
public class PolicyholderBean {

    /**
     * businessType :
     * addTime :
     * samePerson :
     * id :
     * roomId :
     * insuranceNo :
     * agentId :
     * agentInfo :
     * policyholderId :
     * insuredId :
     * agentPolicyTogether :
     * agentInsuredTogether :
     * policyInsuredTogether :
     * agentLocation :
     * policyLocation :
     * insuredLocation :
     * insuredAdult :
     */

    String id;
    /**
     * roomId and the other fields have no access modifier, so classes in the same package can read
     * and write them directly, bypassing the setters.
     */
    String roomId;
    String insuranceNo;
    String agentInfo;
    String agentId;
    String policyholderId;
    String insuredId;
    /**
     * samePerson, insuredAdult and the three ...Together fields are kept as Strings like the rest;
     * no boolean conversion happens here, so callers compare the text and must treat null as never
     * set.
     */
    String samePerson;
    String insuredAdult;
    String agentPolicyTogether;
    String agentInsuredTogether;
    String policyInsuredTogether;
    String agentLocation;
    /**
     * addTime is a String, not a date type, and is never parsed or checked, so ordering records by
     * it depends on the text format supplied.
     */
    String addTime;
    String businessType;
    String policyLocation;
    String insuredLocation;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public String getAgentInfo() {
        return agentInfo;
    }

    public void setAgentInfo(String agentInfo) {
        this.agentInfo = agentInfo;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getPolicyholderId() {
        return policyholderId;
    }

    public void setPolicyholderId(String policyholderId) {
        this.policyholderId = policyholderId;
    }

    public String getInsuredId() {
        return insuredId;
    }

    public void setInsuredId(String insuredId) {
        this.insuredId = insuredId;
    }

    public String getSamePerson() {
        return samePerson;
    }

    public void setSamePerson(String samePerson) {
        this.samePerson = samePerson;
    }

    public String getInsuredAdult() {
        return insuredAdult;
    }

    public void setInsuredAdult(String insuredAdult) {
        this.insuredAdult = insuredAdult;
    }

    public String getAgentPolicyTogether() {
        return agentPolicyTogether;
    }

    public void setAgentPolicyTogether(String agentPolicyTogether) {
        this.agentPolicyTogether = agentPolicyTogether;
    }

    public String getAgentInsuredTogether() {
        return agentInsuredTogether;
    }

    public void setAgentInsuredTogether(String agentInsuredTogether) {
        this.agentInsuredTogether = agentInsuredTogether;
    }

    public String getPolicyInsuredTogether() {
        return policyInsuredTogether;
    }

    public void setPolicyInsuredTogether(String policyInsuredTogether) {
        this.policyInsuredTogether = policyInsuredTogether;
    }

    public String getAgentLocation() {
        return agentLocation;
    }

    public void setAgentLocation(String agentLocation) {
        this.agentLocation = agentLocation;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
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

    /**
     * Stores the given reference as is, null included, like every setter in this class.
     */
    public void setInsuredLocation(String insuredLocation) {
        this.insuredLocation = insuredLocation;
    }



}
