/*
 * Stand-in for the mPaaS transport DownloadRequest: a URL and the file path to save it to.
 */
package com.alipay.mobile.common.transport.download;

import com.alipay.mobile.common.transport.Request;

public class DownloadRequest extends Request {
    private String path;

    public DownloadRequest(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
