/*
 * Holds a receiver and page data that are set only in the constructor. Both are exposed only
 * through toString, since there are no getters.
 */
package com.drarara.reocrd.tencent;

/**
 * TRTC自定义消息内容（JSON）：targetId为接收方（TrtcRemoteType的name），html为要打开的页面数据
 */
public class CustomMessageBean {

    private String targetId;
    private String html;

    public CustomMessageBean(String targetId, String html) {
        this.targetId = targetId;
        this.html = html;
    }

    @Override
    public String toString() {
        return "CustomMessageBean{targetId='" + targetId + "', html='" + html + "'}";
    }
}
