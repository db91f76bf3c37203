/*
 * Wraps LogUtil in static debug, error, info and warn methods, and uploads finished log files. A
 * static block sets up LogUtil and turns on writing to file before any method runs.
 * sendFileToServer lists the log directory on external storage and skips the file whose name
 * equals today's DateUtil.date2Str string. It posts each other file as a multipart POST, built in
 * a RequestBean and handed to HttpTool. A 200 response deletes the local copy. sendInfoToServer
 * writes its message at error level.
 */
package com.drarara.kit.common.tool.log;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.utils.DateUtil;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.LogUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;

import java.io.File;
import java.util.Date;

public class LogTool {
    private static final String logBaseUrl = "http://log.example:8888/log/";

    static {
        LogUtil.init();
        LogUtil.isWriteToFile = true;
    }

    /**
     * The directory that parseLogFile scans for uploads, resolved once at class load from the
     * external storage root.
     */
    private static String log_path_sdcard_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/drarara/log/";


    //    封装debug
    public static void debug(String msg) {
        LogUtil.d(msg);
    }

    public static void debug(String msg, Throwable throwable) {
        LogUtil.d(msg, throwable);
    }

    //    封装error
    public static void error(String msg) {
        LogUtil.e(msg);
    }

    public static void error(String msg, Throwable throwable) {
        LogUtil.e(msg, throwable);
    }

    //    封装info
    public static void info(String msg) {
        LogUtil.i(msg);
    }

    public static void info(String msg, Throwable throwable) {
        LogUtil.i(msg, throwable);
    }


    //    封装warn
    public static void warn(String msg) {
        LogUtil.w(msg);
    }

    public static void warn(String msg, Throwable throwable) {
        LogUtil.w(msg, throwable);
    }

    public static void warn(Throwable throwable) {
        LogUtil.w(throwable);
    }


    public static void sendInfoToServer(String msg) {
        // Delegates with a null object and a null throwable.
        sendInfoToServer(null, msg, null);
    }

    public static void sendInfoToServer(Object object, String msg, Throwable throwable) {
        error(msg);

    }

    public static void sendFileToServer(Object object) {
        // Any exception while scanning or queuing uploads is printed and logged, not thrown to the
        // caller.
        try {
            parseLogFile(object);
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.error(e.toString());
        }
    }

    //    遍历文件
    private static void parseLogFile(Object object) {
        File sdcardFile = new File(log_path_sdcard_dir);
        File[] files = sdcardFile.listFiles();
        // listFiles returns null when the directory is missing or can't be read, and then nothing
        // is uploaded.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                String name = file.getName();
                String date2Str = DateUtil.date2Str(new Date());
                // A plain file named exactly as today's date string stays in place, and every
                // other plain file is queued for upload.
                if (!date2Str.equals(name)) {
                    sendFile(file.getAbsolutePath(), object);
                }
            }
        }

    }

    private static void sendFile(final String filePath, Object object) {
        RequestBean requestBean = new RequestBean();
        // The request targets the upload URL as a POST, with the file attached under the form key
        // "file" and the caller's object serialised to JSON as the body.
        requestBean.setUrl(uploadLog());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setWhat(APIType.LOG_INFO.getCode());
        requestBean.setFileKey("file");
        requestBean.setFilePath(filePath);
        requestBean.setJsonBody(JSON.toJSONString(object));
        requestBean.setCallBack(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // Only a 200 response deletes the local file, so any other code or a failure keeps
                // it for the next sendFileToServer call.
                if (response.responseCode() == 200) {
                    FileUtils.deleteFile(filePath);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });
        HttpTool.request(requestBean);
    }

    private static String uploadLog() {
        // The upload endpoint is the base log address plus a fixed path.
        return logBaseUrl + "app/master/log/";
    }

}
