/*
 * Picks the Huawei push proxy only on devices that report an EMUI version. create builds a new
 * HmsPushProxy on each call when the system property lookup gives a non-empty string, and returns
 * null otherwise, including for a null context.
 */
package com.mpaas.push.external.hms;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.pushsdk.v2.IExternalPushProxy;

import java.lang.reflect.Method;

public class Creator {
    public static IExternalPushProxy create(Context context){
        if (isHuaweiDevice(context)){
            return new HmsPushProxy(context);
        }
        return null;
    }

    private static boolean isHuaweiDevice(Context context){
        if (context == null) return false;
        return !TextUtils.isEmpty(getEmuiVersion());
    }

    private static String getEmuiVersion() {
        String emuiVersion = "";
        try {
            // Reads the EMUI version system property through reflection; any lookup failure is
            // printed and treated as an empty version, which means not a Huawei device.
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Method getString = cl.getDeclaredMethod("get", String.class);
            emuiVersion = (String) getString.invoke(cl, "ro.build.version.emui");
            if(!TextUtils.isEmpty(emuiVersion)) return emuiVersion;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
