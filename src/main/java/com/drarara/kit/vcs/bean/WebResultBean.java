package com.drarara.kit.vcs.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * Reply of the form page's submitTransactionInfo: the form's key/value entries (its code is read
 * from the raw reply before this bean is made).
 */
public class WebResultBean {

    private JSONArray result;

    public JSONArray getResult() {
        return result;
    }

    public void setResult(JSONArray result) {
        this.result = result;
    }
}
