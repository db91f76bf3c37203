/*
 * Contract pairing a textual error code with its human-readable description.
 */
package com.aliyun.idrs.IDRSSDK.exception;

public interface ErrorCode {
    String getCode();
    String getDescription();
}
