package com.belsatra.repository.utils;

import java.io.File;

/**
 * File helpers over blankj's FileUtils, taking a path or a File.
 */
public class FileUtils {

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * True when the directory is there afterwards.
     */
    public static boolean createOrExistsDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dirPath);
    }

    public static boolean createOrExistsDir(File dir) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
    }

    /**
     * True when the file is there afterwards (its directories are made as needed).
     */
    public static boolean createOrExistsFile(String filePath) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsFile(filePath);
    }

    public static boolean createOrExistsFile(File file) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsFile(file);
    }

    /**
     * True when the file is gone afterwards (also when it never existed).
     */
    public static boolean deleteFile(String filePath) {
        return com.blankj.utilcode.util.FileUtils.delete(filePath);
    }

    public static boolean deleteFile(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }

    /**
     * The last part of the path.
     */
    public static String getFileName(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileName(filePath);
    }

    /**
     * The file's length in the unit (0 for a missing file).
     */
    public static double getFileSize(String filePath, ConstUtils.MemoryUnit unit) {
        return byte2Size(new File(filePath).length(), unit);
    }

    /**
     * A byte count in the unit: 1536 bytes is 1.5 KB.
     */
    public static double byte2Size(long byteNum, ConstUtils.MemoryUnit unit) {
        return (double) byteNum / (1L << (10 * unit.ordinal()));
    }
}
