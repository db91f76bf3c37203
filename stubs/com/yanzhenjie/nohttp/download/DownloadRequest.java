/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.download.DownloadRequest (not served by Maven
 * Central): a GET whose body is saved as fileFolder/filename (the URL's last path segment when no
 * name is given). isRange resumes a broken download from its partial file; isDeleteOld replaces an
 * existing file, otherwise an existing file counts as already downloaded.
 */
package com.yanzhenjie.nohttp.download;

import android.text.TextUtils;

import java.io.File;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

import okhttp3.HttpUrl;

public class DownloadRequest extends BasicRequest {

    private final String fileFolder;
    private final String filename;
    private final boolean isRange;
    private final boolean isDeleteOld;

    public DownloadRequest(String url, String fileFolder, String filename, boolean isRange, boolean isDeleteOld) {
        super(url, RequestMethod.GET);
        this.fileFolder = fileFolder;
        this.filename = filename;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    File targetFile() {
        String name = filename;
        if (TextUtils.isEmpty(name)) {
            HttpUrl parsed = url() == null ? null : HttpUrl.parse(url());
            name = parsed == null ? "" : parsed.pathSegments().get(parsed.pathSize() - 1);
        }
        return new File(fileFolder, TextUtils.isEmpty(name) ? "download" : name);
    }

    boolean isRange() {
        return isRange;
    }

    boolean isDeleteOld() {
        return isDeleteOld;
    }
}
