package com.belsatra.repository.utils;

import java.io.File;
import java.util.Locale;

/**
 * MD5 digests as hex text, over blankj's EncryptUtils: upper-case hex, except getFileMd5
 * (lower-case); "" for a file that cannot be read.
 */
public class EncryptUtils {

    public static String encryptMD5ToString(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data);
    }

    public static String encryptMD5File2String(File file) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5File2String(file);
    }

    public static String encryptMD5File2String(String filePath) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5File2String(filePath);
    }

    public static String getFileMd5(File file) {
        return encryptMD5File2String(file).toLowerCase(Locale.ROOT);
    }
}
