/*
 * init checks for the target file and returns if it is already there; otherwise it streams the
 * asset into it. Failures are only logged, and init returns normally either way.
 */
package com.drarara.ai.idcard;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把Tesseract的识别数据tessdata/eng.traineddata从assets复制到/sdcard/Android/data/<包名>/tessdata/，
 * 即TessBaseAPI.init("/sdcard/Android/data/<包名>", "eng")读取的位置；已存在时不再复制。
 */
public class AssestUtils {

    private static final String TAG = "AssestUtils";
    private static final String TRAINED_DATA = "tessdata/eng.traineddata";

    private final Context context;

    public AssestUtils(Context context) {
        this.context = context;
    }

    public void init() {
        File target = new File("/sdcard/Android/data/" + context.getPackageName(), TRAINED_DATA);
        if (target.exists()) {
            return;
        }
        // try-with-resources closes the asset stream whether or not the write succeeds.
        try (InputStream in = context.getAssets().open(TRAINED_DATA)) {
            if (!FileIOUtils.writeFileFromIS(target, in)) {
                Log.w(TAG, "cannot write " + target);
            }
        } catch (IOException e) {
            // 没有识别数据时身份证号识别不可用
            Log.w(TAG, "no " + TRAINED_DATA + " in assets", e);
        }
    }
}
