package com.drarara.kit.common.type;

/**
 * Kind of a captured file, stored by name (FileTypeConverter). The bucket is set from the
 * config's cmsLocation before an upload; it lives on the shared constant.
 */
public enum FileType {
    PHOTO("照片", 1),
    VIDEO("视频", 2);

    FileType(String value, int status) {
        this.value = value;
        this.status = status;
    }

    private String value;
    private int status;
    private String bucket;

    public int getStatus() {
        return status;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
