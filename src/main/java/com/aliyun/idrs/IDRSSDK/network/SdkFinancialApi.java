/*
 * Sends the service's RPC calls, each built the same way. getParams fills the common parameters
 * and the caller adds its Action and arguments. signedRequest then signs them with IdrsSdk.SK and
 * POSTs them as query parameters with an empty body. getApp is asynchronous and reports through
 * SDKNetworkCallBack, while detectionTime blocks and returns a ResponseBean, or null on a network
 * error. Both share one OkHttpClient with 60-second timeouts and full body logging.
 */
package com.aliyun.idrs.IDRSSDK.network;

import com.aliyun.idrs.IDRSSDK.IdrsSdk;
import com.aliyun.idrs.IDRSSDK.bean.ResponseBean;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 金融云版: the same RPC API as the advanced edition, sent to the service of the financial-cloud
 * deployment (SERVICE_URL) and signed with the AccessKey given to IdrsSdk.init.
 */
public class SdkFinancialApi implements API {

    /**
     * 金融云服务地址
     */
    public static final String SERVICE_URL = "http://vcs.example:8001/";

    private final OkHttpClient mOkHttpClient;
    private final HttpUrl mServiceUrl;

    /**
     * Built when the class loads. SdkProprietaryApi reaches the same setup through the protected
     * constructor.
     */
    private static SdkFinancialApi sdkApi = new SdkFinancialApi(SERVICE_URL);

    public static SdkFinancialApi getInstance() {
        return sdkApi;
    }

    protected SdkFinancialApi(String serviceUrl) {
        mServiceUrl = HttpUrl.parse(serviceUrl);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs the headers and the body of every request and response.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).addInterceptor(interceptor).build();
    }

    /**
     * 获取 App 信息
     */
    @Override
    public void getApp(String id, String deviceid, String packname, final SDKNetworkCallBack callBack) {
        // The map is fresh on each call, so every request gets its own nonce and timestamp.
        Map<String, String> params = getParams();
        params.put("Action", "GetApp"); //接口
        params.put("Id", id); //appid
        params.put("DeviceId", deviceid); //deviceid
        params.put("PackageName", packname);//包名
        // 异步发送，结果在OkHttp的回调线程上返回
        mOkHttpClient.newCall(signedRequest(params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message gets "/" appended; a null message becomes "null/".
                callBack.fail(e.getMessage() + "/");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 200 counts as success. Any other code is reported without reading the body.
                if (response.code() == 200) {
                    callBack.success(response.body().string());
                } else {
                    callBack.fail("http code = " + response.code());
                }
            }
        });
    }

    /**
     * 上报一次检测的起止时间，同步发送；网络失败时返回null
     */
    @Override
    public ResponseBean detectionTime(String deviceId, String beginAt, String endAt) {
        Map<String, String> params = getParams();
        params.put("Action", "CreateStatisticsRecord"); //接口
        params.put("DeviceId", deviceId); //deviceid
        params.put("AppId", IdrsSdk.Appid);
        params.put("DeviceType", "0");
        params.put("BeginAt", beginAt);//时间
        params.put("EndAt", endAt);//时间
        // try-with-resources closes the response and frees its connection whether or not the body
        // was read.
        try (Response response = mOkHttpClient.newCall(signedRequest(params)).execute()) {
            ResponseBean responseBean = new ResponseBean();
            // A non-200 answer gives success false and leaves json null.
            responseBean.setSuccess(response.code() == 200);
            if (responseBean.isSuccess()) {
                responseBean.setJson(response.body().string());
            }
            return responseBean;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the call or the body read throws IOException, so callers must check
        // for null.
        return null;
    }

    /**
     * 签名后以查询参数的形式POST到服务地址
     */
    private Request signedRequest(Map<String, String> params) {
        try {
            // The signature covers every parameter present at this point, so it must come after
            // all of them are set and before the URL is built. If signing throws, the request is
            // sent without a Signature.
            params.put("Signature", SdkSignature.calculateSignature("post", params, IdrsSdk.SK)); //签名
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUrl.Builder urlBuilder = mServiceUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return new Request.Builder()
                .url(urlBuilder.build())
                .post(RequestBody.create(null, ""))
                .build();
    }

    /**
     * 公共参数
     */
    private Map<String, String> getParams() {
        Map<String, String> p = new HashMap<>();
        p.put("SignatureVersion", "1.0");
        p.put("Format", "JSON");
        // A random UUID plus the current milliseconds, so repeated calls never share a nonce.
        p.put("SignatureNonce", UUID.randomUUID().toString() + System.currentTimeMillis());
        p.put("Version", "2020-06-30");
        p.put("AccessKeyId", IdrsSdk.AK);
        p.put("SignatureMethod", "HMAC-SHA1");
        p.put("RegionId", "cn-beijing");
        // UTC in ISO 8601, as the signature scheme expects.
        p.put("Timestamp", SdkSignature.formatIso8601Date(new Date()));
        return p;
    }
}
