/*
 * Network operations: an app lookup answered through a callback, and a usage-time report returning
 * its result directly.
 */
package com.aliyun.idrs.IDRSSDK.network;

import com.aliyun.idrs.IDRSSDK.bean.ResponseBean;

public interface API {

    void getApp(String id, String deviceid, String packname, SDKNetworkCallBack callBack);
    ResponseBean detectionTime(String deviceId, String beginAt, String endAt);
}
