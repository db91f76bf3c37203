package com.drarara.kit.vcs.utils;

import android.text.TextUtils;
import android.util.Log;

import com.belsatra.repository.utils.Base64;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.drarara.kit.common.bean.DownloadBean;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.reocrd.AIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a PDF or video through HttpTool and forwards each download's events to the callback
 * passed with it.
 */
public class PDFdownloadUtil {
    private static final String TAG = "PDFdownloadUtil";
    /**
     * One process-wide instance; each download reports to the callback passed with it.
     */
    private static volatile PDFdownloadUtil pdFdownloadUtil;
    /**
     * Raised by releaseCallback; a download delivers events only while this still equals the value
     * it started with.
     */
    private int mReleaseCount;

    public static PDFdownloadUtil getInstance() {
        if (null == pdFdownloadUtil) {
            // Locks on AIUtils.class rather than this class, so it shares the lock with whatever
            // else locks on that class.
            synchronized (AIUtils.class) {
                if (null == pdFdownloadUtil) {
                    pdFdownloadUtil = new PDFdownloadUtil();
                }
            }
        }
        return pdFdownloadUtil;
    }

    /**
     * Stops delivery: downloads started before this call deliver no further events.
     */
    public void releaseCallback() {
        mReleaseCount++;
    }

    /**
     * nohttp pdf下载
     *
     * @param fileFolder  文件下载存放的文件路径
     * @param fileUrl     文件下载url
     * @param fileName    文件名
     * @param type        文件类型 0 代表视频，其他代表pdf文档
     * @param pdfCallBack PDF下载回调
     */
    public void downLoadPdf(final String fileFolder, final String fileUrl, String fileName, String
            type, final PdfDownloadCallBack pdfCallBack) {
        Log.d(TAG, "downLoadPdf: pdfUrl ->" + fileUrl);
        // Each listener below reports to its own caller's callback until releaseCallback runs.
        final int releaseCount = mReleaseCount;
        DownloadBean bean = new DownloadBean();
        bean.setUrl(fileUrl);
        bean.setFileFolder(fileFolder);
        // Only type "0" gets ".mp4"; any other value, including null, gets ".pdf".
        if ("0".equals(type)) {
            if (TextUtils.isEmpty(fileName)) {
                // With no name given, the current millisecond timestamp is used, e.g.
                // 1700000000000.mp4; two calls in the same millisecond share a name.
                bean.setFilename(System.currentTimeMillis() + ".mp4");
            } else {
                bean.setFilename(fileName + ".mp4");
            }
        } else {
            if (TextUtils.isEmpty(fileName)) {
                bean.setFilename(System.currentTimeMillis() + ".pdf");
            } else {
                bean.setFilename(fileName + ".pdf");
            }
        }

        bean.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                //下载失败的回调
                if (releaseCount == mReleaseCount) pdfCallBack.onDownloadOrSaveFail(exception.getMessage());
            }

            @Override
            public void onStart(int what, boolean isResume, long resumePosition, Headers responseHeaders,
                                long
                                        allCount) {
                //请求网络开始的时候
                if (releaseCount == mReleaseCount) pdfCallBack.onDownloadStart();
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                //下载进度的回调
                if (releaseCount == mReleaseCount) pdfCallBack.onDownloadProgress(progress, fileCount, speed);
            }

            @Override
            public void onFinish(int what, String filePath) {
                //下载完成的回调
                if (releaseCount == mReleaseCount) pdfCallBack.onDownloadAndSaveSuccess(filePath);
            }

            // Cancellation is not forwarded, so the callback never learns the download stopped.
            @Override
            public void onCancel(int what) {
                //取消下载的回调
            }
        });
        HttpTool.download(bean);
    }


    public interface PdfDownloadCallBack {
        void onDownloadStart();

        void onDownloadProgress(int progress, long fileCount, long speed);

        void onDownloadAndSaveSuccess(String filePath);

        void onDownloadOrSaveFail(String errorMsg);
    }

    // 将Base64编码的字符串还原成文件
    public static void readIoStringToFile(String src, String dest) {
        FileOutputStream fos = null;
        try {
            // Any existing file at dest is deleted before the decoded bytes are written in its
            // place.
            File destFile = new File(dest);
            if (destFile.exists()) {
                destFile.delete();
            }
            // 将Base64字符串转换为byte[]字节数组
            byte[] data = Base64.decode(src);
            fos = new FileOutputStream(destFile);
            // 将byte[]字节数组写入文件
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            // Errors are only printed; the caller gets no signal, and dest may already be deleted
            // or partly written.
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }


}
