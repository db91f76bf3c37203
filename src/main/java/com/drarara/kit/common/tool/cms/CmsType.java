package com.drarara.kit.common.tool.cms;

import java.io.Serializable;

/**
 * Enumerates the CMS upload steps, each carrying a URL, an error code, a what number and the
 * description and exception message reported for that step. The error codes and what numbers rise
 * by one per constant in declaration order.
 */
public enum CmsType implements Serializable {
    CMS_TOKEN("", "1000", 256, "获取cmsToken",
            "获取token异常,请联系管理员"),
    UPLOADS("", "1001", 257, "获取上传任务uploadId", "获取uploadId异常,请联系管理员"),
    PROFILE("", "1002", 258, "获取断点上传状态profile", "获取profile异常," +
            "请联系管理员"),
    UPLOAD_FILE("", "1003", 259, "开始上传文件", "上传文件异常," +
            "请联系管理员"),
    MERGE("", "1004", 260, "合并文件请求", "合并文件异常," +
            "请联系管理员"),
    MERGE_RESULT("", "1005", 261, "合并结果", "合并结果异常," +
            "请联系管理员"),
    STOP("", "1006", 262, "停止上传", ""),;

    private String url;
    private String errorCode;
    private int what;
    private String desc;
    private String exception;

    CmsType(String url, String errorCode, int what, String desc, String exception) {
        this.url = url;
        this.errorCode = errorCode;
        this.what = what;
        this.desc = desc;
        this.exception = exception;
    }

    /**
     * Leaves exception null; no constant uses this constructor.
     */
    CmsType(String url, String errorCode, int what, String desc) {
        this.url = url;
        this.errorCode = errorCode;
        this.what = what;
        this.desc = desc;
    }

    public String getException() {
        return exception;
    }

    /**
     * Enum constants are single shared instances, so these setters change the values seen by every
     * user of that constant for the rest of the run.
     */
    public void setException(String exception) {
        this.exception = exception;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the per-step number given at declaration unless setWhat has replaced it.
     */
    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
