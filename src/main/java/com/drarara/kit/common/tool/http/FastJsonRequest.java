/*
 * Request whose response body is turned into a string by StringRequest.parseResponseString and
 * then parsed by fastjson into a JSONObject; the constructor asks for JSON and passes the request
 * to SSLContextUtil.
 */
package com.drarara.kit.common.tool.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;

/**
 * @Description : FastJson
 */
public class FastJsonRequest extends RestRequest<JSONObject> {

    public FastJsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
        setAccept("application/json");
        // Runs the HTTPS verification setup on the request before it is ever queued.
        SSLContextUtil.httpsVerifier(this);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public JSONObject parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        return JSON.parseObject(StringRequest.parseResponseString(responseHeaders, responseBody));
    }
}
