/*
 * Decides whether Xiaomi push applies. create returns the shared MiPushProxy only when the build
 * manufacturer is Xiaomi, compared case-insensitively, and a MIUI marker is found, and null
 * otherwise. isMIUI takes one of two paths by API level and treats any read failure as not MIUI.
 */
package com.mpaas.push.external.mi;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class Creator {

  public static IExternalPushProxy create(Context context) {
    if (isMiPhone() && isMIUI()) {
      return MiPushProxy.getInstance(context);
    }
    return null;
  }

  public static boolean isMiPhone() {
    return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isMIUI() {
    // From Android O onward the MIUI version name is read through the hidden SystemProperties.get
    // via reflection; a null or empty value means not MIUI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      try {
        Class<?> c = Class.forName("android.os.SystemProperties");
        Method m = c.getDeclaredMethod("get", new Class[]{String.class});
        Object result = m.invoke(c, new Object[]{"ro.miui.ui.version.name"});
        return !TextUtils.isEmpty((String) result);

      } catch (Exception ex) {
        LogUtil.printErr(ex);
      }
      return false;
    } else {
      // Before O the check reads build.prop from the system root directory and requires both the
      // MIUI version code and version name to be non-empty.
      Properties prop = new Properties();
      FileInputStream stream = null;

      try {
        stream = new FileInputStream(new File(Environment.getRootDirectory(),
            "build.prop"));
        prop.load(stream);
        String versionCode = prop.getProperty("ro.miui.ui.version.code");
        String versionName = prop.getProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(versionCode) || TextUtils.isEmpty(versionName)) {
          return false;
        }
        return true;
      } catch (Exception pio) {
        LogUtil.printErr(pio);
      } finally {
        // Runs on every exit from the try, including both early returns, so the stream is closed
        // whether or not parsing succeeds.
        closeQuietly(stream);
      }
    }
    return false;
  }

  private static void closeQuietly(Closeable closeable) {
    if (closeable == null) return;
    try {
      closeable.close();
    } catch (IOException e) {
      LogUtil.printErr(e);
    }
  }
}
