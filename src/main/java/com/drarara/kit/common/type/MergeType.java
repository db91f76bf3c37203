/*
 * Defines three merge states, each with a display label and a status from 1 to 3, and resolves a
 * state from its constant name.
 */
package com.drarara.kit.common.type;

public enum MergeType {
    WAITING("等待", 1),
    SUCCESS("成功", 2),
    FAILED("失败", 3);

    MergeType(String value, int status) {
        this.value = value;
        this.status = status;
    }

    private String value;
    private int status;

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Compares the argument with the constant names, so "SUCCESS" matches but the label does not.
     * Null or unknown input yields FAILED.
     */
    public static MergeType byValueToObj(String value) {
        for (MergeType mergeType : MergeType.values()) {
            if (mergeType.name().equals(value)) {
                return mergeType;
            }
        }
        return MergeType.FAILED;
    }
}
