/*
 * Receives an ErrorCode so callers can react to a reported failure.
 */
package com.aliyun.idrs.IDRSSDK.exception;

/**
 * 错误码Error处理接口
 *
 */
public interface ErrorHandler {

    void handleError(ErrorCode errorCode);
}
