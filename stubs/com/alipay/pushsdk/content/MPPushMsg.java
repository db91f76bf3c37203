/*
 * Stand-in for the mPaaS push SDK's MPPushMsg: a message handed to the app's message service. The
 * id is the message key; title, content and params are read from the payload JSON (BDataBean),
 * getData is the payload JSON itself.
 */
package com.alipay.pushsdk.content;

import com.alipay.pushsdk.data.BDataBean;

public class MPPushMsg {
    private final String id;
    private final String data;
    private final BDataBean bean;

    public MPPushMsg(String id, String data) {
        this.id = id;
        this.data = data;
        this.bean = BDataBean.create(data);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return bean.getTitle();
    }

    public String getContent() {
        return bean.getContent();
    }

    public String getParams() {
        return bean.getParams();
    }

    public String getData() {
        return data;
    }
}
