package com.drarara.kit.common.bean;

import com.belsatra.repository.bean.Domain;

/**
 * Storage (CMS) location from the server config: the storage address, the buckets for photos and
 * videos, and the VCS URL the storage server calls back once a merged file is stored.
 */
public class CmsLocationBean extends Domain {

    private String ipAddr;

    private String photoBucket;

    private String videoBucket;

    private String vcsCommitUrl;

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getPhotoBucket() {
        return photoBucket;
    }

    public void setPhotoBucket(String photoBucket) {
        this.photoBucket = photoBucket;
    }

    public String getVideoBucket() {
        return videoBucket;
    }

    public void setVideoBucket(String videoBucket) {
        this.videoBucket = videoBucket;
    }

    public String getVcsCommitUrl() {
        return vcsCommitUrl;
    }

    public void setVcsCommitUrl(String vcsCommitUrl) {
        this.vcsCommitUrl = vcsCommitUrl;
    }
}
