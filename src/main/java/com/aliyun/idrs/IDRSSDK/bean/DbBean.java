package com.aliyun.idrs.IDRSSDK.bean;

/**
 * One row of the local "time" table: a detection session's begin and end time ("0" while open).
 */
public class DbBean {

    private String beginTime;
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
