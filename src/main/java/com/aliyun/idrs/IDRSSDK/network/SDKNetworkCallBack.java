/*
 * Receives a request's outcome: response text on success, otherwise a message.
 */
package com.aliyun.idrs.IDRSSDK.network;

public interface SDKNetworkCallBack {

    void success(String response);
    void fail(String msg);

}
