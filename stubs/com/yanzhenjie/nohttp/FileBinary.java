/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.FileBinary (not served by Maven Central): a file
 * sent as one multipart part, under its own name, with the type guessed from that name
 * (application/octet-stream when the name tells none).
 */
package com.yanzhenjie.nohttp;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FileBinary {

    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    String getFileName() {
        return file.getName();
    }

    RequestBody toRequestBody() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file);
    }
}
