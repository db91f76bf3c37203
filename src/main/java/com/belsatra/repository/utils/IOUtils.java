package com.belsatra.repository.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Stream and directory helpers.
 */
public class IOUtils {

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Makes the directory and its parents; true when it is there afterwards.
     */
    public static boolean makeDirs(File dir) {
        return dir.mkdirs() || dir.isDirectory();
    }
}
