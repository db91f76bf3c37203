/*
 * Maps audit state codes, given as strings, to constants that carry a readable description.
 * getStateDescription scans every constant and returns the one whose state equals the argument:
 * for example, "reject" gives REJECT and an unknown code gives null. A null argument throws
 * NullPointerException because equals is called on it.
 */
package com.drarara.kit.vcs.type;

import java.io.Serializable;

/**
 * @Describe 审核状态
 */
public enum AuditStatus implements Serializable {
    //等待抽检
    WAITING("waiting", "等待抽检"),

    //待质检
    AUDITING("auditing", "待质检"),

    //被抓取
    GRABBED("grabbed", "被抓取"),

    //驳回
    REJECT("reject", "驳回"),

    //不通过改为通过，待复核
    NOPASS_REVIEW("nopassReview", "不通过改为通过，待复核"),

    //通过改为不通过，待复核
    PASS_REVIEW("passReview", "通过改为不通过，待复核"),

    //通过
    PASS("pass", "通过"),

    //免检
    EXEMPTION("exemption", "免检"),

    //无法识别件
    UNRECOGNIZED("unrecognized", "无法识别件"),

    //补录上传
    ADDSTATE("addState", "补录上传"),

    //抽检失败
    SAMPLINGFAILED("samplingFailed", "抽检失败");

    /**
     * 审核状态
     */
    private String state;
    private String description;

    public String getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    AuditStatus(String state, String description) {
        this.state = state;
        this.description = description;
    }

    public static AuditStatus getStateDescription(String state) {
        for (AuditStatus auditStatus : AuditStatus.values()) {
            // Matching is case-sensitive, so "Reject" does not match REJECT.
            if (state.equals(auditStatus.getState())) {
                return auditStatus;
            }
        }
        return null;
    }
}
