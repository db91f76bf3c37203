/*
 * Describes the main-screen tabs, each with a display label, a numeric status from 1 to 5 and a
 * target string, for example "uploading" for TAB_UPLOAD.
 */
package com.drarara.kit.vcs.type;

import java.io.Serializable;

/**
 * 功能描述 主页tab枚举
 */

public enum MainTabType implements Serializable {
    /**
     * 状态类型
     */
    TAB_DEFAULT("数据加载中", 1, "default"),
    TAB_MINE("我的业务单", 2, "mine"),
    TAB_BUSINESS("新建业务单", 3, "business"),
    TAB_WAITING("驳回单", 4, "waiting"),
    TAB_UPLOAD("业务单管理", 5, "uploading"),
    ;

    MainTabType(String value, int status, String target) {
        this.value = value;
        this.status = status;
        this.target = target;
    }

    /**
     * 名称
     */
    private String value;
    /**
     * 索引下标
     */
    private int status;

    /**
     * 跳转目标
     */
    private String target;

    public String getValue() {
        return value;
    }


    public int getStatus() {
        return status;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Changes the target on the shared enum constant, so every later reader of that tab sees the
     * new value.
     */
    public void setTarget(String target) {
        this.target = target;
    }
}
