/*
 * Plain data holder for one message-centre entry; every field, including the time and the read
 * flag, is kept as a string.
 */
package com.drarara.collect.bean;

/**
 * One message of the server's message centre; createTime is in milliseconds, isRead is "1" once
 * read.
 */
public class PushListBean {

    private String id;
    private String title;
    private String content;
    /**
     * Millisecond count held as text; numeric comparison needs parsing first.
     */
    private String createTime;
    /**
     * Text flag rather than a boolean; it stays null when the field was never set.
     */
    private String isRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
