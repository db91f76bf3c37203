package com.drarara.kit.common.tool.cms;

import java.util.Map;

/**
 * One file queued for the chunked upload: where it is, its MD5 and bucket, the user's VCS token
 * (to fetch a new storage token) and the storage token itself, which a refresh replaces.
 */
public class FileInfo {

    private final UploadListener listener;
    private final String fileId;
    private final String filePath;
    private final String fileMd5;
    private final String vcsToken;
    private String cmsToken;
    private final String bucket;
    private Object object;
    private Map<String, String> mergeHeader;

    public FileInfo(UploadListener listener, String fileId, String filePath, String fileMd5, String vcsToken,
                    String cmsToken, String bucket) {
        this.listener = listener;
        this.fileId = fileId;
        this.filePath = filePath;
        this.fileMd5 = fileMd5;
        this.vcsToken = vcsToken;
        this.cmsToken = cmsToken;
        this.bucket = bucket;
    }

    public UploadListener getListener() {
        return listener;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getVcsToken() {
        return vcsToken;
    }

    public String getCmsToken() {
        return cmsToken;
    }

    public void setCmsToken(String cmsToken) {
        this.cmsToken = cmsToken;
    }

    public String getBucket() {
        return bucket;
    }

    /**
     * The caller's own record of the file (CMSTool keeps the FileBean here).
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Sent as the JSON body of the merge request.
     */
    public Map<String, String> getMergeHeader() {
        return mergeHeader;
    }

    public void setMergeHeader(Map<String, String> mergeHeader) {
        this.mergeHeader = mergeHeader;
    }

    @Override
    public String toString() {
        return "FileInfo{fileId='" + fileId + "', filePath='" + filePath + "', fileMd5='" + fileMd5
                + "', bucket='" + bucket + "'}";
    }
}
