/*
 * Picks one external push provider adapter at run time and caches it for the process. getProxy
 * tries each creator class name in a fixed order, loading it by name and calling its static
 * create(Context); the first non-null result wins. If none loads, a NoopPushProxy is used. The
 * method is synchronized, so concurrent first calls build at most one proxy.
 */
package com.alipay.pushsdk.v2;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;

import java.lang.reflect.Method;

public final class PushProxyFactory {

    /**
     * Order sets priority: when several creators are on the classpath, the earliest one listed is
     * used.
     */
    private static final String[] CREATOR_CLASS_NAMES = new String[]{
        "com.mpaas.push.external.fcm.Creator",
        "com.mpaas.push.external.hms.Creator",
        "com.mpaas.push.external.hms5.Creator",
        "com.mpaas.push.external.mi.Creator",
        "com.mpaas.push.external.vivo.Creator",
        "com.mpaas.push.external.oppo.Creator"
    };

    private static IExternalPushProxy proxy;

    public static synchronized IExternalPushProxy getProxy(Context context) {
        if (proxy != null) {
            return proxy;
        }
        for (String className : CREATOR_CLASS_NAMES) {
            IExternalPushProxy proxy = createProxy(context.getApplicationContext(), className);
            if (proxy != null) {
                LogUtil.d("mPush.PushProxyFactory", "found proxy " + className);
                PushProxyFactory.proxy = proxy;
                break;
            }
        }
        // Here proxy is the static field. The no-op fallback is cached too, so later calls never
        // retry the creators.
        if (proxy == null) {
            proxy = new NoopPushProxy();
        }
        return proxy;
    }

    /**
     * Any failure, such as a missing class, a missing create method or a result of the wrong type,
     * is logged and yields null, so the caller moves on to the next name.
     */
    private static IExternalPushProxy createProxy(Context context, String className) {
        try {
            Class<?> creatorClass = Class.forName(className);
            Method m = creatorClass.getMethod("create", new Class[]{Context.class});
            return (IExternalPushProxy) m.invoke(null, context);
        } catch (Exception e) {
            LogUtil.w("mPush.PushProxyFactory", "problem using " + className + " to create external push proxy");
            return null;
        }
    }
}
