/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.rest.StringRequest (not served by Maven Central):
 * decodes a body with the charset its Content-Type names, UTF-8 when it names none.
 */
package com.yanzhenjie.nohttp.rest;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import com.yanzhenjie.nohttp.Headers;

import okhttp3.MediaType;

public class StringRequest {

    public static String parseResponseString(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        String contentType = responseHeaders == null ? null : responseHeaders.getValue("Content-Type", 0);
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        Charset charset = mediaType == null ? null : mediaType.charset();
        return new String(responseBody, charset != null ? charset : StandardCharsets.UTF_8);
    }
}
