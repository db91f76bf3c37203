/*
 * Carries six string values for remote recording as a plain Domain bean, one getter and setter per
 * field. ConfigBean holds an instance through its remoteRecord field.
 */
package com.drarara.kit.common.bean;

import com.belsatra.repository.bean.Domain;

public class RemoteRecordBean extends Domain {
    /**
     * Fields come in pairs, appletsBusiType with appletsState and palmBusiType with palmState; all
     * are null until set.
     */
    private String appletsBusiType;
    private String appletsState;
    private String id;
    private String orgId;
    private String palmBusiType;
    private String palmState;

    public String getAppletsBusiType() {
        return appletsBusiType;
    }

    public void setAppletsBusiType(String appletsBusiType) {
        this.appletsBusiType = appletsBusiType;
    }

    public String getAppletsState() {
        return appletsState;
    }

    public void setAppletsState(String appletsState) {
        this.appletsState = appletsState;
    }

    public String getId() {
        return id;
    }

    /**
     * Stored as given; id is separate from orgId, and neither is checked.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getPalmBusiType() {
        return palmBusiType;
    }

    public void setPalmBusiType(String palmBusiType) {
        this.palmBusiType = palmBusiType;
    }

    public String getPalmState() {
        return palmState;
    }

    public void setPalmState(String palmState) {
        this.palmState = palmState;
    }
}
