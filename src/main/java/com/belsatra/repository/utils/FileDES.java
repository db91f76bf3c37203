package com.belsatra.repository.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Overwrites the first bytes of a file, which is how a recorded video's original header (kept
 * aside when it was recorded) is put back.
 */
public class FileDES {

    /**
     * Writes newHeader over the start of the file, leaving its length and the rest as they are;
     * false when there is no header, no such file, or it cannot be written.
     */
    public static boolean replaceFileHeader(String filePath, byte[] newHeader) {
        if (newHeader == null || !new File(filePath).isFile()) {
            return false;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "rw");
            file.seek(0);
            file.write(newHeader);
            return true;
        } catch (IOException e) {
            LogUtil.e("replace header of " + filePath, e);
            return false;
        } finally {
            IOUtils.close(file);
        }
    }
}
