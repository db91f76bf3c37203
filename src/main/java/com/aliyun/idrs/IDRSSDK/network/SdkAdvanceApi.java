/*
 * Singleton client that sends signed requests to the fixed idrsservice host over HTTP. Each call
 * starts from getParams, which supplies the shared parameters plus a fresh nonce and timestamp,
 * and the caller then adds its Action-specific entries. The map is signed, the signature is
 * appended, and every entry is written as a URL query parameter on an empty-bodied POST. getApp
 * sends asynchronously and reports through SDKNetworkCallBack, while detectionTime blocks until
 * the reply arrives and returns a ResponseBean.
 */
package com.aliyun.idrs.IDRSSDK.network;

import android.util.Log;

import com.aliyun.idrs.IDRSSDK.bean.ResponseBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 高级版
 */
public class SdkAdvanceApi implements API{

    /**
     * One client is shared by all calls, with 60-second connect, write and read timeouts and a
     * logging interceptor set to BODY, which logs full URLs, headers and bodies.
     */
    private final OkHttpClient mOkHttpClient;
    String AK = "YOUR_ACCESS_KEY_ID";
    String SK ="YOUR_ACCESS_KEY_SECRET";
    String Appid = "YOUR_APP_ID";

    private static SdkAdvanceApi sdkApi = new SdkAdvanceApi();
    public static SdkAdvanceApi getInstance() {
        return sdkApi;
    }

    private SdkAdvanceApi() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        mOkHttpClient = new OkHttpClient.Builder().dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                // 服务域名固定解析到该地址
                if (hostname.equals("idrsservice.cn-hangzhou.aliyuncs.com")) {
                    hostname = "100.67.30.222";
                }
                // Every other host name, like the swapped one, goes through the system resolver
                // unchanged.
                return Dns.SYSTEM.lookup(hostname);
            }
        }).connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60,TimeUnit.SECONDS).readTimeout(60,TimeUnit.SECONDS).addInterceptor(interceptor).build();
    }

    /**
     * 获取 App 信息
     */
    @Override
    public void getApp(String id, String deviceid,String packname, SDKNetworkCallBack callBack) {
        Log.d("mmmdeviceid",deviceid);
        // A new map is built per call, so each request gets its own nonce and timestamp.
        Map<String, String> params = getParams();
        params.put("Action", "GetApp"); //接口
        params.put("Id", id); //appid
        params.put("DeviceId", deviceid); //deviceid
        params.put("PackageName", packname);//包名
        sendRequest(params, callBack);
    }

    @Override
    public ResponseBean detectionTime(String deviceId ,String beginAt,String endAt) {

        Log.d("mmm计算时间",beginAt+"/"+endAt);
        Map<String, String> p = getParams();
        p.put("Action", "CreateStatisticsRecord"); //接口
        p.put("DeviceId", deviceId); //deviceid
        p.put("AppId", Appid);
        // DeviceType is always sent as "0", and AppId comes from the instance field rather than
        // from a parameter.
        p.put("DeviceType", "0");
        p.put("BeginAt",beginAt);//时间
        p.put("EndAt",endAt);//时间
        // This blocks the calling thread, so on Android it must run off the main thread; it
        // returns null when the request fails with an IOException.
        return sendRequestexecute(p);

    }




    /**
     * 签名后异步发送请求
     */
    private void sendRequest(Map<String, String> params, SDKNetworkCallBack callBack) {
        String signature = null;
        try {
            // The map is signed before Signature is put into it, so the signature covers every
            // other parameter but not itself.
            signature = SdkSignature.calculateSignature("post",params, SK);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        params.put("Signature", signature); //签名

        // Plain http scheme; the host goes through the custom resolver set up in the constructor.
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme("http")
                .host("idrsservice.cn-hangzhou.aliyuncs.com");
        // Query parameter order follows HashMap iteration, which is unspecified rather than sorted
        // by key.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));  // 拼接
        }
        HttpUrl url = urlBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(null, ""))  // prevent complaints about null body
                .build();

        // 开启call
        Call call = mOkHttpClient.newCall(request);

        // 开始请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.fail(e.getMessage() + "/");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // goes to fail with the code in the message.
                if (response.code() == 200) {
                    //处理JSON数据
                    if (callBack != null) {
                        // The response body can be read as a string only once.
                        callBack.success(response.body().string());
                    }
                } else {
                    callBack.fail("http code = " + response.code());
                }
            }
        });
    }

    /**
     * Blocking twin of sendRequest: it signs and builds the URL the same way, but executes on the
     * calling thread and wraps the outcome in a ResponseBean.
     */
    private ResponseBean sendRequestexecute(Map<String, String> params) {
        String signature = null;
        try {
            signature = SdkSignature.calculateSignature("post",params, SK);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        params.put("Signature", signature); //签名

        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme("http")
                .host("idrsservice.cn-hangzhou.aliyuncs.com");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));  // 拼接
        }
        HttpUrl url = urlBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(null, ""))  // prevent complaints about null body
                .build();

        // 开启call
        Call call = mOkHttpClient.newCall(request);

        // 开始请求
        try {
            Response response = call.execute();
            ResponseBean responseBean = new ResponseBean();
            if (response.code() == 200){
                responseBean.setSuccess(true);
                responseBean.setJson(response.body().string());
            }else {
                // Non-200 replies produce success false with no JSON set.
                responseBean.setSuccess(false);
            }
            return responseBean;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 初始化参数
     * @return
     */
    private Map<String, String> getParams() {
        Map<String, String> p = new HashMap<>();
        p.put("SignatureVersion", "1.0");
        p.put("Format", "JSON");
        p.put("SignatureNonce", UUID.randomUUID().toString() + System.currentTimeMillis());
        p.put("Version", "2020-06-30");
        p.put("AccessKeyId", AK);
        p.put("SignatureMethod", "HMAC-SHA1");
        p.put("RegionId", "cn-beijing");
        // The timestamp is taken from the current time when the map is created, so it precedes
        // signing and sending.
        p.put("Timestamp", SdkSignature.formatIso8601Date(new Date()));
        return p;
    }
}
