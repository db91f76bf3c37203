/*
 * Thin wrapper that delegates Base64 encoding to the utilcode library's EncodeUtils.
 */
package com.drarara.ai.utils;

import com.blankj.utilcode.util.EncodeUtils;

/**
 * Base64编码
 */
public class Base64EncodeUtils {

    /**
     * 字节数组编码为Base64字符串（不换行）
     */
    public static String base64Encode2String(byte[] input) {
        return EncodeUtils.base64Encode2String(input);
    }
}
