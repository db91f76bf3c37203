package com.drarara.kit.common.tool.http;

import com.yanzhenjie.nohttp.BasicRequest;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * HTTPS settings of every request HttpTool makes: the system's TLS context (its trusted
 * certificates) and a hostname check against the certificate's names.
 */
public class SSLContextUtil {

    public static void httpsVerifier(BasicRequest request) {
        try {
            request.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            // no TLS context here: the request keeps the client's own
        }
        request.setHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }
}
