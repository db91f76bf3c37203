package com.aliyun.idrs.IDRSSDK.network;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature of the service's RPC requests (SignatureMethod HMAC-SHA1, SignatureVersion 1.0): the
 * parameters sorted by name and percent-encoded as name=value pairs joined by "&" make the
 * canonical query; the string to sign is METHOD&%2F&encode(canonical query); the signature is the
 * Base64 of its HMAC-SHA1 under the key secret + "&".
 */
public class SdkSignature {

    private static final String ENCODING = "UTF-8";
    private static final String ALGORITHM = "HmacSHA1";

    public static String calculateSignature(String method, Map<String, String> params, String secret)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        StringBuilder canonicalQuery = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (canonicalQuery.length() > 0) {
                canonicalQuery.append('&');
            }
            canonicalQuery.append(percentEncode(entry.getKey())).append('=').append(percentEncode(entry.getValue()));
        }
        String stringToSign = method.toUpperCase(Locale.ROOT) + "&" + percentEncode("/") + "&"
                + percentEncode(canonicalQuery.toString());
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec((secret + "&").getBytes(ENCODING), ALGORITHM));
        byte[] signature = mac.doFinal(stringToSign.getBytes(ENCODING));
        return Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    /**
     * UTC time in ISO 8601, e.g. 2020-06-30T08:00:00Z.
     */
    public static String formatIso8601Date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return format.format(date);
    }

    private static String percentEncode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, ENCODING)
                .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
