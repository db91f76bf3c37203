/*
 * Reports whether the app may post notifications and whether it may draw over other apps, through
 * two static, stateless methods. The notification check reaches AppOpsManager's checkOpNoThrow and
 * its op constant by reflection, and treats a returned mode of 0 as enabled. The overlay check
 * branches on SDK level: below KitKat it answers true, from KitKat to before M it calls checkOp by
 * reflection, from M it asks Settings.canDrawOverlays, and from O it also accepts an allowed
 * app-op mode.
 */
package com.drarara.collect.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CheckNotifyPermission {

    // 类常量定义
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * 通过反射调用 AppOpsManager.checkOpNoThrow 判断通知权限是否打开
     * @param context 全局上下文
     * @return true 通知权限是打开的 false 通知权限是关闭
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            // Resolves the same class as AppOpsManager.class; if this fails, the null check below
            // returns false.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (appOpsClass == null) {
                return false;
            }
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so Field.get ignores the Integer.class argument; the boxed
            // constant is unboxed to an int op code.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Mode 0 is AppOpsManager.MODE_ALLOWED; any other mode counts as disabled.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0 );
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, which are printed and then reported as
        // disabled.
        return false;
    }

    /**
     * 检查悬浮窗权限是否开启
     * @param context 上下文
     * @return true 悬浮窗权限已开启
     */
    public static boolean checkFloatPermission(Context context) {
        // AppOpsManager arrives with KitKat, so older levels are treated as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // 先判断6.0以下，4.4以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class<?> cls = Class.forName("android.content.Context");
                Field declaredField = cls.getDeclaredField("APP_OPS_SERVICE");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(cls);
                if (!(obj instanceof String)) {
                    return false;
                }
                String appOpsServiceName = (String) obj;
                obj = cls.getMethod("getSystemService", String.class).invoke(context, appOpsServiceName);
                cls = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                Method checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());
                return result == modeAllowedField.getInt(cls);
            } catch (Exception e) {
                // Any failure in the reflective steps, from a missing field to an exception thrown
                // by checkOp, is reported as not granted.
                return false;
            }
        } else { // 接着判断6.0以上
            // 8.0以上通过 AppOps 类检查 “绘制在应用上层”权限，看看有没有被禁用掉
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // getSystemService can return null; without the service the permission is reported
                // as not granted.
                if (ops == null) {
                    return false;
                }
                int opNoThrow = ops.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
                // Equivalent to canDrawOverlays || opNoThrow == MODE_ALLOWED: canDrawOverlays
                // false with an allowed mode still yields true, and only both failing yields
                // false.
                return !(!Settings.canDrawOverlays(context) && opNoThrow != AppOpsManager.MODE_ALLOWED);
            } else {
                // From M up to before O only the Settings check is used.
                return  Settings.canDrawOverlays(context);
            }
        }
    }
}
