/*
 * Saves a single camera preview frame as a JPEG file on a background thread and reports its path
 * through an OCRCallback. A process-wide instance comes from init, and initOCRRecognize must
 * supply the package name and callback before frames arrive. startRecongnize arms a flag, and each
 * armed ocrRecongnize call clears it and spawns a worker, so later frames are dropped until the
 * next start. The callback runs on that worker thread, not on the caller's thread.
 */
package com.drarara.ai.ocr;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.drarara.ai.utils.FileIOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

public class OCRManager {

    //单例模式
    private static volatile OCRManager ocrManager;

    private String packageName;
    private OCRCallback mOCRCallback;

    //控制识别开关
    private boolean recognizing;

    private OCRManager() {
    }

    /**
     * Double-checked creation; the field is volatile, so the instance is seen fully built.
     */
    public static OCRManager init() {
        if (ocrManager == null) {
            synchronized (OCRManager.class) {
                if (ocrManager == null) {
                    ocrManager = new OCRManager();
                }
            }
        }
        return ocrManager;
    }

    /**
     * True while the next frame passed to ocrRecongnize will be saved.
     */
    public boolean getState(){
        return recognizing;
    }

    //实现识别逻辑
    public void ocrRecongnize(final byte[] data, final int width, final int height) {
        //判断是否在识别
        if (!recognizing) {
            // Frames are ignored while disarmed; the flag is cleared before the thread starts, so
            // later frames stop here until startRecongnize is called again.
            return;
        }
        //将识别开关设置为false
        recognizing = false;
        //开启子线程进行下一步图片处理
        new Thread(new Runnable() {

            // Compresses the whole NV21 frame at quality 100, writes the bytes to a random
            // UUID-named file under the package's .AIRecord/ocr folder, then hands that path to
            // the callback.
            @Override
            public void run() {
                //对于surfaceview传过来的原始数据，需要经过一下步骤进行处理
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //获取YuvImage对象
                YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
                //创建字节数组输出流
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                //将识别的预览区域设为整个屏幕
                Rect rect = new Rect(0, 0, width, height);
                //将预览帧的区域转化为图片格式（JPEG）
                image.compressToJpeg(rect, 100, stream);
                //最终得到byte数组
                byte[] jpeg = stream.toByteArray();
                //存储图片
                //1、定义文件路径
                String path = "/sdcard/Android/data/" + packageName + File.separator + ".AIRecord/ocr/" + UUID.randomUUID() + ".png";
                //2、存储到本地
                FileIOUtils.writeFileFromBytesByStream(path, jpeg);
                //返回识别的路径
                mOCRCallback.onOCRRecognized(path);
            }
        }).start();
    }

    //启动识别
    public void startRecongnize() {
        //修改成员变量控制开关
        recognizing = true;
    }

    //停止识别
    public void stopRecongnize() {
        // A worker that has already started still writes its file and calls back.
        recognizing = false;
    }

    //初始化识别参数
    public void initOCRRecognize(String packageName, OCRCallback mOCRCallback) {
        // Call before startRecongnize, because the worker builds its path from packageName and
        // reports to this callback.
        this.packageName = packageName;
        this.mOCRCallback = mOCRCallback;
    }

}
