package com.drarara.kit.vcs.type;

/**
 * 功能描述 话术状态: read (recorded, can be recorded again) or not yet read, with the label of the
 * row's button.
 */
public enum TipsType {
    READ("重新录制"),
    UNREAD("开始录制"),
    ;

    TipsType(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
