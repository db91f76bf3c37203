/*
 * Plain data holder for client details; all five fields are strings with matching getters and
 * setters, and any field left unset stays null.
 */
package com.drarara.kit.common.bean;

/**
 * Client information sent as JSON with requests (header x-cms-object-meta-client-info) and logs.
 */
public class AppLogBean {

    private String appVersion;

    private String company;

    private String messages;

    /**
     * Held as text, so its format is whatever the caller writes.
     */
    private String date;

    private String phoneType;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }
}
