/*
 * Maps numeric response codes to named constants, each with a message, and looks a constant up
 * from a raw code.
 */
package com.drarara.kit.common.type;

public enum HttpCodeType {
    SUCCESS(0, "SUCCESS"),
    UNKNOWN_ERROR(1, "Unknown Error"),
    NOT_FOUND(404, "Not Found"),
    TOKEN_TIMEOUT(401, "cms token timeout"),
    INTERNAL_SERVER_ERROR(500, "Internal Server Error"),
    FILE_TYPE_EXCEPTION(501, "File Type Not Supported"),
    MERGE_UPLOAD_ID_NOT_FOUND(902, "上传的文件uploadId丢失");

    HttpCodeType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    private int code;
    private String value;

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans the seven constants in declaration order and compares their codes. Any code not
     * listed, for example 403 or 200, yields UNKNOWN_ERROR rather than null.
     */
    public static HttpCodeType byCodeToObj(int code) {
        for (HttpCodeType httpCodeType : HttpCodeType.values()) {
            if (httpCodeType.getCode() == code) {
                return httpCodeType;
            }
        }
        return UNKNOWN_ERROR;
    }
}
