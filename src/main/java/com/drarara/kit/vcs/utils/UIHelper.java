/*
 * Gives pixel sizes from the context's current display metrics.
 */
package com.drarara.kit.vcs.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the context's display metrics.
 */
public class UIHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dpValue * metrics.density + 0.5f);
    }
}
