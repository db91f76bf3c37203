package com.drarara.kit.vcs.type;

/**
 * 功能描述 业务单操作模式: a new order, an order being edited, or an order being recorded again.
 */
public enum ModelType {
    NEW,
    EDIT,
    RECORD,
}
