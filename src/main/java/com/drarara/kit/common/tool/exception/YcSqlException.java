/*
 * Checked exception shaped like YcException but not a subclass of it, so catching YcException does
 * not catch it; every constructor takes a detail message, which becomes userMessage unless one is
 * passed separately.
 */
package com.drarara.kit.common.tool.exception;

/**
 * @Description : sql exception
*/


public class YcSqlException extends Exception {
    private String userMessage;
    @SuppressWarnings("unused")
    public YcSqlException(String detailMessage) {
        super(detailMessage);
        userMessage = detailMessage;
    }

    /**
     * Keeps getUserMessage's text apart from getMessage().
     */
    public YcSqlException(String detailMessage,String userMessage) {
        super(detailMessage);
        this.userMessage = userMessage;
    }


    public YcSqlException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.userMessage = detailMessage;
    }

    public YcSqlException(String detailMessage, Throwable throwable,String userMessage) {
        super(detailMessage, throwable);
        this.userMessage = userMessage;
    }

    @SuppressWarnings("unused")
    public String getUserMessage() {
        return userMessage;
    }
}
