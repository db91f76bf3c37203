package com.drarara.kit.vcs.type;

/**
 * 功能描述 业务单列表操作: delete and export (with the toast shown when they succeed) and the two
 * list reloads (no toast).
 */
public enum OperationType {
    DELETE("删除成功"),
    EXPORT("导出成功"),
    ONREFRESH(""),
    ONLOADERMORE(""),
    ;

    OperationType(String success) {
        this.success = success;
    }

    private String success;

    public String getSuccess() {
        return success;
    }
}
