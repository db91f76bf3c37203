/*
 * Stand-in for the Xiaomi MiPush SDK's result codes.
 */
package com.xiaomi.mipush.sdk;

public final class ErrorCode {
    public static final int SUCCESS = 0;
}
