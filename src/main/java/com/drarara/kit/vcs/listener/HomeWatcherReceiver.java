package com.drarara.kit.vcs.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the system's close-system-dialogs broadcast and tells by its "reason" extra whether the
 * home key was pressed ("homekey"), the recent apps were opened ("recentapps") or the screen was
 * locked ("lock").
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private OnHomeEventListener listener;

    public void setListener(OnHomeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (listener == null || reason == null) {
            return;
        }
        switch (reason) {
            case "homekey":
                listener.onHomeClick();
                break;
            case "recentapps":
                listener.onHomeLongClick();
                break;
            case "lock":
                listener.onScreenLocked();
                break;
            default:
                break;
        }
    }

    /**
     * The three events the receiver tells apart.
     */
    public interface OnHomeEventListener {
        void onHomeClick();

        void onHomeLongClick();

        void onScreenLocked();
    }
}
