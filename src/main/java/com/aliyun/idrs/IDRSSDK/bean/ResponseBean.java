package com.aliyun.idrs.IDRSSDK.bean;

/**
 * Result of a synchronous service call: whether the server answered HTTP 200, and its body.
 */
public class ResponseBean {

    private boolean success;
    private String json;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
