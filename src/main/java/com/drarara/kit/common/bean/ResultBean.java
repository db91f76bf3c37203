package com.drarara.kit.common.bean;

/**
 * The server's reply envelope {code, message, content}: code 0 is success (see HttpCodeType);
 * content is whatever the call returns (text, object or list).
 */
public class ResultBean {

    private int code;

    private String message;

    private Object content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
