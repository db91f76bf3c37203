/*
 * Wraps the utilcode library's byte-writing call.
 */
package com.drarara.ai.utils;

/**
 * 文件读写
 */
public class FileIOUtils {

    /**
     * 把字节写入文件（覆盖），需要时创建上级目录；成功时返回true
     */
    public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
        // Fully qualified because this class has the same simple name.
        return com.blankj.utilcode.util.FileIOUtils.writeFileFromBytesByStream(filePath, bytes);
    }
}
