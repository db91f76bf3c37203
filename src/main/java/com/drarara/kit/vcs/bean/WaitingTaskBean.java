package com.drarara.kit.vcs.bean;

import java.util.Date;

/**
 * A pending task row of the waiting-task list: business number, creation time, state and description.
 */
public class WaitingTaskBean {

    private String businessNo;
    private Date createTime;
    private String businessState;
    private String decs;

    public String getBusinessNo() {
        return businessNo;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getBusinessState() {
        return businessState;
    }

    public String getDecs() {
        return decs;
    }
}
