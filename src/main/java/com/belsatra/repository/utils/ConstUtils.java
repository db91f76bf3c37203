package com.belsatra.repository.utils;

/**
 * Shared constants.
 */
public class ConstUtils {

    /**
     * Units of memory and file sizes, each 1024 times the one before.
     */
    public enum MemoryUnit {
        BYTE, KB, MB, GB
    }
}
