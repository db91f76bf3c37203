package com.drarara.kit.vcs.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * Reply of the form page's submitTransactionInfo: a code ("error" on failure) and the form's key/value
 * entries.
 */
public class WebResultBean {

    private String code;
    private JSONArray result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public JSONArray getResult() {
        return result;
    }

    public void setResult(JSONArray result) {
        this.result = result;
    }
}
