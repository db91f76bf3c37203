/*
 * Reads an ID number from one camera frame each time recognition is started, using a single shared
 * instance. idCardRecongnize clears the flag, then on a new thread encodes the NV21 frame as JPEG
 * and decodes it to a bitmap. It crops a card-sized box around the centre, then a strip near the
 * bottom of that box, and runs single-line Tesseract OCR restricted to digits and X. The text goes
 * to the callback on that worker thread. initIdCardRecognize must run first, because the worker
 * needs both the context and the callback.
 */
package com.drarara.ai.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.ByteArrayOutputStream;

/**
 *@desc 身份证识别入口
 */
public class IdCardManager {


    private static final String TAG = "IdCardManager";
    private static volatile IdCardManager idCardManager;

    private Context mContext;

    private IdCardCallback mIdCardCallback;

    /**
     * Set by startRecongnize and cleared by the first frame handled, so each start yields at most
     * one recognition.
     */
    private boolean recognizing = false;//是否正在识别;

    static final String DEFAULT_LANGUAGE = "eng";

    public static IdCardManager init() {
        if (idCardManager == null) {
            synchronized (IdCardManager.class) {
                if (idCardManager == null) {
                    idCardManager = new IdCardManager();
                }
            }
        }
        return idCardManager;
    }

    public boolean getState() {
        return recognizing;
    }

    private IdCardManager() {

    }


    public void startRecongnize() {
        this.recognizing = true;
    }

    public void stopRecongnize() {
        this.recognizing = false;
    }





    public void idCardRecongnize(final byte[] data, final int width, final int height) {
        if (!recognizing) {
            return;
        }
        // Cleared before the thread starts, so later frames are ignored while OCR runs.
        recognizing = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true;
                YuvImage yuvimage = new YuvImage(
                        data,
                        ImageFormat.NV21,
                        width,
                        height,
                        null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);// JPG图片的质量[0-100],100最高
                byte[] rawImage = baos.toByteArray();
                // 将rawImage转换成bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding to RGB_565 uses half the memory of ARGB_8888; recognizeIdNumber makes
                // its own ARGB_8888 copy for OCR.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);

                // A failed decode only logs. No callback fires, and the flag stays cleared until
                // startRecongnize is called again.
                if (bitmap == null) {
                    Log.d(TAG, "idcard bitmap is nlll");
                } else {
                    int bitmawidth = bitmap.getWidth();
                    int bitmawheight = bitmap.getHeight();

                    // Crops a 300 by 185 dp box centred on the frame, shrunk and shifted to stay
                    // inside smaller frames; at density 3 a 1280 by 720 frame gives x 190, y 84,
                    // size 900 by 555.
                    int cropW = Math.min(dip2px(300), bitmawidth);
                    int cropH = Math.min(dip2px(185), bitmawheight);
                    int cropX = Math.max(0, Math.min(bitmawidth / 2 - dip2px(150), bitmawidth - cropW));
                    int cropY = Math.max(0, Math.min(bitmawheight / 2 - dip2px(92), bitmawheight - cropH));
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, cropX, cropY, cropW, cropH);
                    // Takes the strip from 34% across and 80% down, 60% wide and 12% tall. For a
                    // 900 by 555 box that gives x 306, y 444, size 540 by 67.
                    Bitmap resizeBmp2 = Bitmap.createBitmap(resizeBmp, (int) (resizeBmp.getWidth() * 0.34), (int) (resizeBmp.getHeight() * 0.80), (int) (resizeBmp.getWidth() * 0.6 + 0.5), (int) (resizeBmp.getHeight() * 0.12 + 0.5));
                    if (resizeBmp2 != null) {
                        String idCode = recognizeIdNumber(resizeBmp2);
                        Log.e(TAG, "idcard result: " + idCode);
                        // The callback runs on the worker thread, not the thread that delivered
                        // the frame.
                        mIdCardCallback.onIdCardRecognized(idCode);
                    }
                }
            }
        }).start();
    }


    /**
     * Builds and ends a Tesseract engine on every call, using the eng data under the package's
     * folder in /sdcard/Android/data. It reads one line whose characters are limited to digits, X
     * and x.
     */
    private String recognizeIdNumber(Bitmap bitmap) {
        Bitmap destBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        TessBaseAPI baseApi = new TessBaseAPI();
        baseApi.init("/sdcard/Android/data/" + mContext.getPackageName(), DEFAULT_LANGUAGE);

        baseApi.setPageSegMode(TessBaseAPI.PageSegMode.PSM_SINGLE_LINE);
        baseApi.setImage(destBitmap);
        baseApi.setVariable(TessBaseAPI.VAR_CHAR_WHITELIST, "0123456789Xx");
        String idCode = baseApi.getUTF8Text();
        baseApi.clear();
        baseApi.end();
        return idCode;
    }

    /**
     * Rounds dp to pixels; at density 3, 150 dp gives 450 and 92 dp gives 276.
     */
    private int dip2px(int dpVal) {
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density + 0.5);
    }


    /**
     *@desc 初始化身份证识别
     */
    public void initIdCardRecognize(Context mContext, IdCardCallback mIdCardCallback) {
        // Both fields are read on the worker thread, so this must run before idCardRecongnize.
        this.mContext = mContext;
        this.mIdCardCallback = mIdCardCallback;
    }
}
