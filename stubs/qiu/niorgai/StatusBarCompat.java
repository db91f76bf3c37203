/*
 * Stand-in for StatusBarCompat (qiu.niorgai.StatusBarCompat), which Maven Central does not serve:
 * colours the status bar through the window (the app's minimum SDK, 21, has Window.setStatusBarColor).
 */
package qiu.niorgai;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }
}
