/*
 * Eleven string fields with plain getters and setters and no checks; unset fields stay null. The
 * class declares no serialVersionUID, so Java derives the id from the class's shape. Adding,
 * removing or retyping a field changes that id, and a cached copy written with the old shape then
 * fails to read back.
 */
package com.drarara.kit.vcs.bean;

import java.io.Serializable;

/**
 * The logged-in agent, as the login reply gives it (vcsToken comes from the reply's token header).
 * Kept in VCSKitManager and cached by Java serialization, so it must stay Serializable.
 */
public class UserBean implements Serializable {

    /**
     * id and account are separate fields; nothing here ties one to the other.
     */
    private String id;
    private String account;
    private String userName;
    /**
     * Not transient, so the token is written into the serialized copy along with the rest of the
     * bean.
     */
    private String vcsToken;
    private String orgId;
    private String channelId;
    private String agentIdCard;
    /**
     * idCardFront and idCardBack are plain strings; nothing here says whether they hold a path, a
     * URL or encoded data.
     */
    private String idCardFront;
    private String idCardBack;
    private String acquisitionCard;
    private String acquisitionCardSecond;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVcsToken() {
        return vcsToken;
    }

    public void setVcsToken(String vcsToken) {
        this.vcsToken = vcsToken;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAgentIdCard() {
        return agentIdCard;
    }

    public void setAgentIdCard(String agentIdCard) {
        this.agentIdCard = agentIdCard;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }

    public String getAcquisitionCard() {
        return acquisitionCard;
    }

    public void setAcquisitionCard(String acquisitionCard) {
        this.acquisitionCard = acquisitionCard;
    }

    public String getAcquisitionCardSecond() {
        return acquisitionCardSecond;
    }

    public void setAcquisitionCardSecond(String acquisitionCardSecond) {
        this.acquisitionCardSecond = acquisitionCardSecond;
    }
}
