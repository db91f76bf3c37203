package com.drarara.collect.type;

import java.io.Serializable;

/**
 * Screens UserCenterActivity hosts; the value is the screen's title.
 */
public enum UserCenterType implements Serializable {
    LOGIN("登录"),
    SETTING("设置"),
    ;

    UserCenterType(String value) {
        this.value = value;
    }

    /**
     * 名称
     */
    private String value;

    public String getValue() {
        return value;
    }
}
