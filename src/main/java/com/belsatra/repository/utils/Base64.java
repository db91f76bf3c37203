package com.belsatra.repository.utils;

/**
 * Base64 without line breaks, over blankj's EncodeUtils.
 */
public class Base64 {

    public static byte[] encode(byte[] input) {
        return com.blankj.utilcode.util.EncodeUtils.base64Encode(input);
    }

    public static byte[] decode(String input) {
        return com.blankj.utilcode.util.EncodeUtils.base64Decode(input);
    }
}
