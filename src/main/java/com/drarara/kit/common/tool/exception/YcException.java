/*
 * Checked exception holding a second message, userMessage, next to the detail message;
 * constructors without an explicit one copy the detail message into it.
 */
package com.drarara.kit.common.tool.exception;

/**
 * @Description : 统一异常
*/


public class YcException extends Exception {

    private String userMessage;

    public YcException(String detailMessage) {
        super(detailMessage);
        userMessage = detailMessage;
    }

    public YcException(Throwable throwable){
        // userMessage stays null here, so getUserMessage returns null for exceptions built from a
        // throwable alone.
        super(throwable);
    }

    public YcException(String detailMessage,String userMessage) {
        super(detailMessage);
        this.userMessage = userMessage;
    }


    public YcException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.userMessage = detailMessage;
    }

    public YcException(String detailMessage, Throwable throwable,String userMessage) {
        super(detailMessage, throwable);
        this.userMessage = userMessage;
    }


    public String getUserMessage() {
        return userMessage;
    }
}
