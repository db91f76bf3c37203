/*
 * The layout is built in code: a centered spinner beside a message view, with 32 px padding. The
 * timeout is armed in show and cleared in dismiss, both on a main-looper handler, so a dialog
 * closed by hand never reports a timeout later. setTimeout only takes effect on the next show.
 */
package com.belsatra.repository.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsatra.repository.R;

/**
 * Loading dialog: a spinner and a message. With a timeout set, a dialog still showing that many
 * seconds after show() dismisses itself and tells its ProgressDialogTimeOutListener.
 */
public class MProgressDialog extends Dialog {

    private final TextView tvMessage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeoutSeconds;
    private ProgressDialogTimeOutListener timeOutListener;

    /**
     * This runs on the main thread. The isShowing check skips a dialog that has already closed,
     * and the listener is told only after the dialog is dismissed.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
                if (timeOutListener != null) {
                    timeOutListener.onTimeOut(true);
                }
            }
        }
    };

    public MProgressDialog(Activity activity) {
        super(activity, R.style.Theme_Dialog);
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER);
        content.setPadding(32, 32, 32, 32);
        content.addView(new ProgressBar(activity));
        tvMessage = new TextView(activity);
        content.addView(tvMessage);
        setContentView(content);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public void setWindowSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    public void setOnProgressDialogTimeOutListener(ProgressDialogTimeOutListener listener) {
        this.timeOutListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Any pending timeout is cleared first, so calling show again restarts the countdown
        // instead of scheduling a second one.
        handler.removeCallbacks(timeoutRunnable);
        if (timeoutSeconds > 0) {
            // The delay is computed in long milliseconds: 30 gives 30000. A zero or negative
            // timeout schedules nothing.
            handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000L);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeoutRunnable);
        super.dismiss();
    }
}
