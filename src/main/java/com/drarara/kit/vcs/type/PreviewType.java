/*
 * Names the video preview sources, each with a display description; setDesc changes the shared
 * constant for every user of it.
 */
package com.drarara.kit.vcs.type;

/**
 * 功能描述 预览视频类型
 */

public enum PreviewType {
    PREVIEW_LOCAL("销售人员(本地)"),
    PREVIEW_INSURED("被保险人(远端)"),
    PREVIEW_POLICYHOLDER("投保人(远端)"),
    PREVIEW_BOTH("投、被保人"),
    PREVIEW_OTHER("远端视频");

    PreviewType(String desc) {
        this.desc = desc;
    }

    String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
