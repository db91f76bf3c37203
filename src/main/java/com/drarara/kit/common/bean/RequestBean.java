/*
 * Plain holder filled by setters and read back unchanged. It does no checking and copies nothing,
 * so any field left unset stays null, false or zero, and maps and listeners are the caller's own
 * objects.
 */
package com.drarara.kit.common.bean;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.RequestMethod;
import com.drarara.kit.common.tool.http.HttpListener;

import java.util.Map;

/**
 * What HttpTool needs for one JSON request: address and method, headers, params, an optional file
 * part and JSON body, the callback, and the loading dialog (shown only with an activity).
 */
public class RequestBean {

    private String url;

    private RequestMethod requestMethod;

    /**
     * Number handed back as the first argument of both HttpListener callbacks, so one listener can
     * tell its requests apart.
     */
    private int what;

    private Map<String, String> header;

    /**
     * Values are typed Object, so a param may be of any type; the map is stored as given, not
     * copied.
     */
    private Map<String, Object> params;

    /**
     * Typed to JSONObject, so the reply reaches the caller as a fastjson JSONObject inside the
     * NoHttp Response.
     */
    private HttpListener<JSONObject> callBack;

    /**
     * Pairs with filePath and is the form name under which that file goes.
     */
    private String fileKey;

    private String filePath;

    private String jsonBody;

    private Activity activity;

    /**
     * False unless set, so by default no loading dialog is asked for.
     */
    private boolean loading;

    private String message;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public HttpListener<JSONObject> getCallBack() {
        return callBack;
    }

    public void setCallBack(HttpListener<JSONObject> callBack) {
        this.callBack = callBack;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
