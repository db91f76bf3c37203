package com.aliyun.idrs.IDRSSDK;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Common {

    public static String TAG = "AliNNJava";

    /**
     * Overwrites outputfile if it exists. If read or write throws, both streams are closed, and a
     * partial file can be left behind.
     */
    public static void copyAssetResource2File(Context context, String assetFileName,
                                              String outputfile) throws IOException {
        InputStream is = context.getAssets().open(assetFileName);
        File of = new File(outputfile);
        try {
            FileOutputStream os = new FileOutputStream(of);
            try {
                byte[] data = new byte[1024];
                int len = 0;
                while (-1 != (len = is.read(data))) {
                    os.write(data, 0, len);
                }
                os.flush();
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
        // Marks the copied file readable, so the file stays readable for other callers.
        of.setReadable(true);
    }
}
