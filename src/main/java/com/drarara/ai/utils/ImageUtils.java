/*
 * Decodes JPEG bytes into a Bitmap in two passes: the first reads only the dimensions, the second
 * decodes with a power-of-two sample size.
 */
package com.drarara.ai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理
 */
public class ImageUtils {

    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;

    /**
     * 解码JPEG时按2的幂缩小，直到宽高都不超过480x800；无法解码时返回null
     */
    public static Bitmap getSmallBitmap(byte[] jpeg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass that fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        int sampleSize = 1;
        // Example: for 1920x1080, 1920/2=960 is still over 480 but 1920/4=480 is not, and
        // 1080/4=270 fits, so sampleSize ends at 4.
        while (options.outWidth / sampleSize > SMALL_WIDTH || options.outHeight / sampleSize > SMALL_HEIGHT) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }
}
