/*
 * Puts plain text on the system clipboard under the fixed label "Label" and reports success as a
 * boolean.
 */
package com.drarara.kit.vcs.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

public class ClipboardUtils {
    private static final String TAG = "ClipboardUtils";

    /**
     * 複製文字到剪切板
     *
     * @param context
     * @param text
     */
    public static boolean copy(Context context, String text) {
        boolean copySuccess = false;
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData textData = ClipData.newPlainText("Label", text);
            // Returns true only when the clipboard service was found and setting the clip threw
            // nothing; any exception is logged and yields false.
            if (cm != null) {
                cm.setPrimaryClip(textData);
                copySuccess = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "copy to Clipboard: ", ex);
        }
        return copySuccess;
    }

}
