package com.drarara.kit.common.tool.http;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * Result of a request sent through HttpTool, on the main thread: onSucceed when a reply was parsed
 * (whatever its HTTP status), onFailed when no usable reply came.
 */
public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
