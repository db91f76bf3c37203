package com.belsatra.repository.utils;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Gives every view that is not null the same click listener.
     */
    public static void viewClick(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
