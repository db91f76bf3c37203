package com.belsatra.repository.utils;

import android.content.Context;

/**
 * Holds the application context that the app's toasts are shown with; set once by init.
 */
public class DisplayToast {

    private static final DisplayToast instance = new DisplayToast();

    private Context context;

    private DisplayToast() {
    }

    public static DisplayToast getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
