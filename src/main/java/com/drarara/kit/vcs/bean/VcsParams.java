package com.drarara.kit.vcs.bean;

/**
 * Start parameters the host app hands the kit: the backend's base address.
 */
public class VcsParams {

    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
