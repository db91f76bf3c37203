/*
 * Builds a JSON log record: a message made of a device line, the optional object as JSON, the
 * caller's error text and the exception's stack trace, plus app version, a fixed company value, a
 * timestamp and a platform string. Any exception while building yields an empty string instead of
 * being thrown.
 */
package com.drarara.kit.common.tool.http;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belsatra.repository.utils.AppUtils;
import com.belsatra.repository.utils.ConstUtils;
import com.belsatra.repository.utils.DateUtil;
import com.belsatra.repository.utils.IOUtils;
import com.belsatra.repository.utils.MathUtils;
import com.belsatra.repository.utils.PhoneUtil;
import com.belsatra.repository.utils.PhoneUtils;
import com.belsatra.repository.utils.SDCardUtils;
import com.drarara.kit.common.bean.AppLogBean;
import com.drarara.kit.common.tool.util.CommonManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * @Description :  local log
*/


public class LogInfo {

    /**
     * Separator used only by getAppInfo; getPhoneIMEI writes its own literal bar.
     */
    private static final String separate = "|";

    public static String logInfo(Object object, String errorStr, Throwable exception){
        String message = "";
        try {
            // Parts are joined with no separator, e.g. a null object, errorStr "x" and no
            // exception give "Android", the IMEI part, a newline, then "x".
            message = getUserInfo(object)+ errorStr + getExceptionStack(exception);
            AppUtils.AppInfo packageInfo = null;

            packageInfo = AppUtils.getAppInfo(CommonManager.getInstance().getContext());

            AppLogBean ffcLogBean = new AppLogBean();

            // A null app info gives an empty version rather than an exception.
            ffcLogBean.setAppVersion(packageInfo == null ? "" :packageInfo.getVersionName());

            ffcLogBean.setCompany("master");
            ffcLogBean.setMessages(message);
            ffcLogBean.setDate(DateUtil.date2Str(new Date(), DateUtil.FORMAT_YMDHMS));
            ffcLogBean.setPhoneType(getAppInfo());

            // An empty string from the catch below reaches createRequest as an empty header value,
            // which addHeader leaves unencoded.
            return JSON.toJSONString(ffcLogBean);
        }catch (Exception e){
            return "";
        }
    }


    private static String getAppInfo(){
        String ext = "";
        ext += "Android";
        ext += separate;
        ext += AppUtils.getAppInfo(CommonManager.getInstance().getContext())==null?"":AppUtils.getAppInfo(CommonManager.getInstance().getContext()).getVersionName();
        ext += separate;
        ext += Build.VERSION.RELEASE;
        ext += separate;
        ext += Build.MODEL;
        ext += separate;
        // Ends with "Size:", the free storage value from twoDec and the unit name MB.
        ext += "Size:" + MathUtils.twoDec(SDCardUtils.getFreeSpace(ConstUtils.MemoryUnit.MB))+ ConstUtils.MemoryUnit.MB.name() ;

        // Spaces are removed from the whole string, so a model "A B 1" reads "AB1".
        return ext.replaceAll(" ", "");
    }

    private static String getUserInfo(Object data){

        StringBuilder builder = new StringBuilder();

        builder.append("Android");
        // The IMEI part follows "Android" directly; if its lookups throw it adds nothing.
        builder.append(getPhoneIMEI());
        builder.append("\n");

        if(data == null){
            return builder.toString();
        }

        builder.append(JSON.toJSONString(data)).append("\n");

        return builder.toString();
    }

    private static String getPhoneIMEI(){
        try {

            String imei = PhoneUtils.getPhoneIMEI(CommonManager.getInstance().getContext());
            String mobilePhoneNumber = PhoneUtil.getMobilePhoneNumber(CommonManager.getInstance().getContext());
            // A null from either lookup is concatenated as the text "null".
            return imei + "|" + mobilePhoneNumber;

        }catch(Exception e){
           return  "";
        }
    }

    private static String getExceptionStack(Throwable e){

        if(e == null){
            return "";
        }
        ByteArrayOutputStream bo = null;
        PrintWriter stream = null;
        String message = null;
        try {
            bo = new ByteArrayOutputStream();
            // Autoflush acts on println, which printStackTrace uses, so the buffer holds the whole
            // trace before toString reads it.
            stream = new PrintWriter(bo, true);
            e.printStackTrace(stream);

            // A non-empty message comes first, followed by a space and the trace; otherwise the
            // result is just the trace.
            if(!TextUtils.isEmpty(e.getMessage())){
                message = e.getMessage() + " " +bo.toString();
            }else{
                message = bo.toString();
            }
        }catch (Exception temp){
            // If writing the trace fails, the result combines both messages, and either may print
            // as "null".
            message = e.getMessage()+ " " +temp.getMessage();
        }finally {
            if(bo != null){
                IOUtils.close(bo);
            }
            if(stream != null){
                IOUtils.close(stream);
            }
        }
        return message;
    }
}
