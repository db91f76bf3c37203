/*
 * Captures one camera frame each time recognition is started and hands it to a callback, using a
 * single shared instance. setIdcardOCRRecongnize clears the flag, then on a new thread encodes the
 * NV21 frame as a full-quality JPEG and writes it under the package's data folder. It then shrinks
 * the image with ImageUtils, re-encodes it at quality 40 and Base64-encodes that. The file path
 * and the Base64 text go to the callback. initIDcardOCRRecognize must run before any frame so that
 * the path prefix and callback are set.
 */
package com.drarara.ai.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.drarara.ai.utils.Base64EncodeUtils;
import com.drarara.ai.utils.FileIOUtils;
import com.drarara.ai.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

/**
 *@desc 身份证识别入口
 */
public class IDcardOCRManager {


    private static volatile IDcardOCRManager idcardOCRManager;

    private Context mContext;
    private String packageName;
    private IDcardOCRCallback mOCRCallback;

    /**
     * Set by startRecongnize and cleared by the first frame taken, so each start yields at most
     * one capture.
     */
    private boolean recongnizing = false;//是否正在识别;

    static final String DEFAULT_LANGUAGE = "eng";

    public static IDcardOCRManager init() {
        if (idcardOCRManager == null) {
            synchronized (IDcardOCRManager.class) {
                if (idcardOCRManager == null) {
                    idcardOCRManager = new IDcardOCRManager();
                }
            }
        }
        return idcardOCRManager;
    }

    public boolean getState() {
        return recongnizing;
    }

    private IDcardOCRManager() {

    }


    public void setIdcardOCRRecongnize(final byte[] data, final int width, final int height) {
        if(!recongnizing)
        {
            return;
        }
        // Cleared before the worker starts, so frames that arrive while it runs are ignored.
        recongnizing = false;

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
                // packageName comes from initIDcardOCRRecognize. A fresh UUID per capture keeps
                // file names from colliding.
                String imagePath = "/sdcard/Android/data/"+packageName+File.separator+".AIRecord/idcard/"+ UUID.randomUUID() + ".png";
                FileIOUtils.writeFileFromBytesByStream(imagePath,rawImage);
                // 将rawImage转换成bitmap
                Bitmap bitmap = ImageUtils.getSmallBitmap(rawImage);
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos2);
                byte[] resultImage = baos2.toByteArray();
                String base64 = Base64EncodeUtils.base64Encode2String(resultImage);
                // The callback runs on the worker thread, not the thread that delivered the frame.
                // The bitmap is recycled only after the callback returns.
                mOCRCallback.onIDcardOCRRecognized(imagePath,base64);
                bitmap.recycle();
            }
        }).start();
    }


    /**
     * Copies into a mutable ARGB_8888 bitmap and reads a single text line limited to digits and X.
     * A new Tesseract engine is built and ended on every call. This needs mContext, which
     * stopRecongnize sets to null.
     */
    private String recognizeIdNumber(Bitmap bitmap) {
        Bitmap destBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        TessBaseAPI baseApi = new TessBaseAPI();
        baseApi.init("/sdcard/Android/data/"+mContext.getPackageName(), DEFAULT_LANGUAGE);

        baseApi.setPageSegMode(TessBaseAPI.PageSegMode.PSM_SINGLE_LINE);
        baseApi.setImage(destBitmap);
        baseApi.setVariable(TessBaseAPI.VAR_CHAR_WHITELIST, "0123456789Xx");
        String idCode = baseApi.getUTF8Text();
        baseApi.clear();
        baseApi.end();
        return idCode;
    }

    /**
     * Rounds dp to pixels; at density 3, 300 dp gives 900.
     */
    private int dip2px(int dpVal) {
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density + 0.5);
    }


    public void startRecongnize() {
        this.recongnizing = true;
    }

    public void stopRecongnize() {
        this.recongnizing = false;
        // The context is dropped here, so initIDcardOCRRecognize must run again before dip2px or
        // recognizeIdNumber.
        this.mContext = null;
    }

    /**
     *@desc 初始化身份证识别
     */
    public void initIDcardOCRRecognize(Context mContext, String packageName, IDcardOCRCallback mOCRCallback) {
        this.mContext = mContext;
        this.packageName = packageName;
        this.mOCRCallback = mOCRCallback;
    }
}
