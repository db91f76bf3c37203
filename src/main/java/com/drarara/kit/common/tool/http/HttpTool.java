/*
 * Static front end for NoHttp: it builds a JSON request from a RequestBean, with params, headers,
 * an optional file and an optional JSON body, and puts it on the plain or the CMS request queue
 * together with an HttpResponseListener. It also runs a shared download queue and sets NoHttp up
 * with timeouts, database cache and cookie stores and an OkHttp executor.
 */
package com.drarara.kit.common.tool.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.utils.EncodeUtils;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.drarara.kit.common.bean.DownloadBean;
import com.drarara.kit.common.bean.RequestBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description : NoHttp tool
 */


public class HttpTool {

    /**
     * Plain requests; cancelBySign, cancelAll and stopAll act only on this queue, never on the CMS
     * queue.
     */
    private static RequestQueue requestQueue = NoHttp.newRequestQueue();

    private static RequestQueue cmsRequestQueue = NoHttp.newRequestQueue();

    private static DownloadQueue downloadQueue = NoHttp.newDownloadQueue();

    //过滤的字段,不需要url编码
    private static List<String> filterParams = new ArrayList<String>();
    static {
        // Runs once at class load, so the filter list is filled before any header is added.
        initFilter();
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static RequestQueue getCmsRequestQueue() {
        return cmsRequestQueue;
    }

    private static void initFilter(){
        filterParams.clear();
        // Headers with these names are sent as given by addHeader; every other non-empty value is
        // URL-encoded.
        filterParams.add("x-ycore-auth-user-token");
        filterParams.add("x-ycore-cms-token");
        filterParams.add("x-cms-callback");
    }

     /**
     *
     *  cms type request
     * */
    public static void cmsRequest(RequestBean requestBean) {
        if (requestBean == null) {
            return;
        }
        Request<JSONObject> jsonObjectRequest = createRequest(requestBean);
        // Recreated on demand in case the field was ever cleared; stopAll stops and replaces only
        // the plain queue and never nulls a field.
        if (cmsRequestQueue == null) {
            cmsRequestQueue = NoHttp.newRequestQueue();
        }
        // The listener, and with it the dialog, is created before the request is queued; the
        // dialog is shown from the listener's onStart.
        HttpResponseListener<JSONObject> responseListener = new HttpResponseListener<JSONObject>(requestBean.getActivity(), jsonObjectRequest,requestBean.isLoading(), requestBean.getMessage(), requestBean.getCallBack());
        // what is the id passed back to every listener callback; onFailed compares it with
        // APIType.LOG_INFO's code.
        cmsRequestQueue.add(requestBean.getWhat(), jsonObjectRequest, responseListener);
    }


    public static void request(RequestBean requestBean) {
        if (requestBean == null) {
            return;
        }
        Request<JSONObject> jsonObjectRequest = createRequest(requestBean);
        if (requestQueue == null) {
            requestQueue = NoHttp.newRequestQueue();
        }
        HttpResponseListener<JSONObject> responseListener = new HttpResponseListener<JSONObject>(requestBean.getActivity(), jsonObjectRequest,requestBean.isLoading(), requestBean.getMessage(), requestBean.getCallBack());
        requestQueue.add(requestBean.getWhat(), jsonObjectRequest, responseListener);
    }

    private static Request<JSONObject> createRequest(RequestBean requestBean){

        Request<JSONObject> jsonObjectRequest = new FastJsonRequest(requestBean.getUrl(), requestBean.getRequestMethod());

        if (requestBean.getParams() != null) {
            jsonObjectRequest.add(requestBean.getParams());
        }

        if (requestBean.getHeader() != null) {
            //设置ClientInfo
            requestBean.getHeader().put("x-cms-object-meta-client-info",LogInfo.logInfo(null,"",null));
            addHeader(jsonObjectRequest, requestBean.getHeader());
        }
        if (!TextUtils.isEmpty(requestBean.getFilePath())) {
            addFile(jsonObjectRequest, requestBean);
        }

        if (!TextUtils.isEmpty(requestBean.getJsonBody())) {
            jsonObjectRequest.setDefineRequestBodyForJson(requestBean.getJsonBody());
        }
        return jsonObjectRequest;
    }


    public static void download(DownloadBean downloadBean) {
        if (downloadBean == null) {
            return;
        }
        // isRange and isDeleteOld go straight to NoHttp, which decides whether to resume a partial
        // file and whether to delete an existing one.
        DownloadRequest request = NoHttp.createDownloadRequest(downloadBean.getUrl(), downloadBean.getFileFolder(),
                downloadBean.getFilename(), downloadBean.isRange(), downloadBean.isDeleteOld());
        SSLContextUtil.httpsVerifier(request);
        downloadQueue.add(downloadBean.getWhat(), request, downloadBean.getDownloadListener());
    }


    public static void cancelDownload() {
        // Cancels every download on the shared queue, not only one caller's.
        downloadQueue.cancelAll();
    }

    private static void addHeader(Request<JSONObject> request, Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            // A value under an ordinary key is replaced by its URL-encoded form, while one under
            // x-ycore-cms-token is sent unchanged; empty or null values are never encoded.
            if (!filterParams.contains(key) && !TextUtils.isEmpty(value)){
                value = EncodeUtils.urlEncode(value);
            }
            request.addHeader(key, value);
        }
    }


    private static void addFile(Request<JSONObject> request, RequestBean requestBean) {
        File file = new File(requestBean.getFilePath());
        FileBinary fileBinary = new FileBinary(file);
        request.add(requestBean.getFileKey(), fileBinary);
    }


    public static void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    public static void cancelAll() {
        requestQueue.cancelAll();
    }

    public static void stopAll() {
        // A fresh queue replaces the stopped one, so later request calls still have a running
        // queue.
        requestQueue.stop();
        requestQueue = NoHttp.newRequestQueue();
    }

    public static void httpInit(Context context, int timeOut, boolean isDebug) {
        // Any timeout under 30000 becomes 60000, e.g. 10000 turns into 60000 while 45000 is kept;
        // the same value serves both connect and read timeouts.
        if (timeOut < 30000){
            timeOut = 60000;
        }
        Logger.setTag(HttpTool.class.getSimpleName());
        Logger.setDebug(isDebug);
        NoHttp.initialize(context, new NoHttp.Config()
                .setConnectTimeout(timeOut)
                .setReadTimeout(timeOut)
                .setCacheStore(new DBCacheStore(context).setEnable(true))
                .setCookieStore(new DBCookieStore(context).setEnable(true))
                .setNetworkExecutor(new OkHttpNetworkExecutor()));
    }
}
