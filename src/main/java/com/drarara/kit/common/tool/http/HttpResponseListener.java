/*
 * Adapts the request queue's callbacks for one request: it can show a progress dialog from
 * onStart, closes it on failure and on finish, turns a failure into a toast chosen by exception
 * type or response code, and forwards success and failure to the caller's HttpListener. onFinish
 * drops the activity, context and callback, so after it the listener forwards nothing further.
 */
package com.drarara.kit.common.tool.http;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belsatra.repository.type.APIType;
import com.belsatra.repository.view.MProgressDialog;
import com.belsatra.repository.view.ProgressDialogTimeOutListener;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.R;
import com.drarara.kit.common.tool.util.CommonManager;
import com.drarara.kit.common.type.HttpCodeType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.NoRouteToHostException;

/**
 * @Description : callback
 */


public class HttpResponseListener<T> implements OnResponseListener<T> {

    /**
     * Weak so a pending request does not keep the Activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<Activity> mActivity;
    private Context mContext;
    private Request<T> mRequest;
    private HttpListener<T> callback;
    /**
     * Set only by the five-argument constructor; it gates both showing and closing the dialog.
     */
    private boolean isLoading;
    private MProgressDialog progressDialog;


    public void showMessageDialog(String message, final Activity activity) {
        // Builds the dialog without showing it; onStart shows it later through the no-argument
        // overload.
        progressDialog = new MProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setTimeout(100);
        // Width is the half-screen width and height half of that, cast to int: with
        // getHalfScreenWidth of 540 the window is 540 by 270.
        progressDialog.setWindowSize(CommonManager.getInstance().getHalfScreenWidth(),
                (int)(CommonManager.getInstance().getHalfScreenWidth()*0.5));
        progressDialog.setOnProgressDialogTimeOutListener(new ProgressDialogTimeOutListener() {
            @Override
            public void onTimeOut(boolean isTimeOut) {
                // Toasts only when the dialog reports an actual timeout.
                if (isTimeOut){
                    Toast.makeText(activity,"请求超时",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public HttpResponseListener(Activity activity, Request<T> request, HttpListener<T> callback) {
        this.mRequest = request;
        this.callback = callback;
        mActivity = new WeakReference<>(activity);
    }


    /**
     * Only this constructor sets mContext and isLoading; with the other one, onFailed toasts with
     * a null context and the dialog is never created. Without an activity the failure toasts use
     * the application context.
     */
    public HttpResponseListener(Activity activity, Request<T> request,boolean isLoading, String message, HttpListener<T> callback) {
        this.mRequest = request;
        this.callback = callback;
        mActivity = new WeakReference<>(activity);
        mContext = activity != null ? activity : CommonManager.getInstance().getContext();
        this.isLoading = isLoading;
        // With a null activity isLoading can still be true but progressDialog stays null, so the
        // later show and close calls do nothing.
        if (activity != null && isLoading) {
            showMessageDialog(message,activity);
        }
    }

    public void closeMessageDialog() {
        if (isLoading) {
            // Nulling the field after dismissing makes the second call harmless, since onFailed
            // and then onFinish both close the dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }




    public void showMessageDialog(){
        // Shows only when a dialog was built and its activity is not finishing; the isShowing
        // check avoids showing it twice.
        if (isLoading && progressDialog != null && !mActivity.get().isFinishing()){
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
    }



    @Override
    public void onStart(int what) {
        showMessageDialog();
    }



    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback == null){
            return;
        }
        callback.onSucceed(what, response);
    }



    @Override
    public void onFailed(int what, Response<T> response) {

        // The dialog is closed first, even for the log request that returns on the next line.
        closeMessageDialog();

        // Failures of requests whose what equals APIType.LOG_INFO's code get no toast and are not
        // forwarded to the callback either.
        if (what == APIType.LOG_INFO.getCode())return;
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {// 网络不好
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        } else if (exception instanceof TimeoutError) {// 请求超时
            Toast.makeText(mContext, "请求超时，网络不好或者服务器不稳定",
                    Toast.LENGTH_SHORT).show();
        } else if (exception instanceof UnKnownHostError) {// 找不到服务器
            Toast.makeText(mContext, "未发现指定服务器，请切换网络后重试",
                    Toast.LENGTH_SHORT).show();
        } else if (exception instanceof URLError) {// URL是错的
            Toast.makeText(mContext, "URL错误", Toast.LENGTH_SHORT).show();
        } else if (exception instanceof NotFoundCacheError) {
            Toast.makeText(mContext, "没有找到缓存", Toast.LENGTH_SHORT).show();
        } else if (exception instanceof NoRouteToHostException || exception instanceof IOException){
            Toast.makeText(mContext, "连接服务器异常", Toast.LENGTH_SHORT).show();
        }
        else {
            // Other failures toast the unknown-error string plus the code, e.g. a 500 response
            // shows that text followed by ":500"; TOKEN_TIMEOUT responses skip the toast but still
            // reach callback.onFailed below.
            if (response.responseCode() != HttpCodeType.TOKEN_TIMEOUT.getCode()){
                //Token 超时不提示未知错误
                Toast.makeText(mContext, CommonManager.getInstance().getContext().getString(R.string.error_unknow)+":"+response.responseCode(), Toast.LENGTH_SHORT).show();
            }
        }

        if (callback == null){
            return;
        }
        callback.onFailed(what, response);
    }
    @Override
    public void onFinish(int what) {
        //当什么都处理完之后
        closeMessageDialog();
        // Releases the activity, context and caller callback once the queue is done; onSucceed and
        // onFailed then skip forwarding because callback is null.
        mActivity = null;
        mContext = null;
        callback = null;
    }


}
