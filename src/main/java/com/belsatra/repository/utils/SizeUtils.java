package com.belsatra.repository.utils;

import android.content.Context;

/**
 * Size units.
 */
public class SizeUtils {

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
