/*
 * Unchecked exception carrying an ErrorCode whose description becomes the message; the no-argument
 * form falls back to DEFAULT_ERROR.
 */
package com.aliyun.idrs.IDRSSDK.exception;

public class FaceSdkException extends RuntimeException {


    private static final long serialVersionUID = -7864604160297181941L;
    protected final ErrorCode errorCode;

    public FaceSdkException() {
        super(FaceSdkResultEnum.DEFAULT_ERROR.getDescription());
        this.errorCode = FaceSdkResultEnum.DEFAULT_ERROR;
    }

    public FaceSdkException(ErrorCode errorCode) {
        // A null errorCode fails here with NullPointerException before construction finishes.
        super(errorCode.getDescription());
        this.errorCode = errorCode;
    }
}
