/*
 * Four string fields, set and read as they are with no checks or conversion. mediaType is free
 * text, not an enum, and any field never set stays null.
 */
package com.drarara.kit.vcs.bean;

/**
 * One file of an exported transaction: its name, id, media type and storage address.
 */
public class RecordBean {

    private String fileName;
    private String fileId;
    private String mediaType;
    /**
     * Held as a plain string; nothing here checks that it is a valid address.
     */
    private String cmsUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }
}
