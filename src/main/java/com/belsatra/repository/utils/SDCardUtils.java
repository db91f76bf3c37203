package com.belsatra.repository.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * External storage figures.
 */
public class SDCardUtils {

    /**
     * Space free for the app on external storage, in the unit.
     */
    public static double getFreeSpace(ConstUtils.MemoryUnit unit) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return FileUtils.byte2Size(stat.getAvailableBytes(), unit);
    }
}
