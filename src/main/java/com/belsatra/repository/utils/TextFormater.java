package com.belsatra.repository.utils;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Sizes as text.
 */
public class TextFormater {

    /**
     * A byte count in the largest fitting unit, two decimals: 1572864 gives "1.50MB".
     */
    public static String getDataSize(long size) {
        return ConvertUtils.byte2FitMemorySize(size, 2);
    }
}
