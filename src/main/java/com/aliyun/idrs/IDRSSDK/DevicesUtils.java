/*
 * Builds a device identifier by hashing the Android ID together with build fields into an MD5 hex
 * string.
 */
package com.aliyun.idrs.IDRSSDK;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DevicesUtils {

    /**
     * A null Android ID becomes the text "null" in the concatenation, so the hash input is never
     * empty because buildInfo always contains slashes.
     */
    public static String getDeviceid(Context context) {
        String buildInfo = getBuildInfo();
        String androidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("mmmdevice", buildInfo + "/" + androidId);
        return md5(androidId + buildInfo);
    }

    /**
     * Each of the four fields is followed by a slash, for example "BRAND/PRODUCT/DEVICE/ID/".
     */
    public static String getBuildInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(android.os.Build.BRAND).append("/");
        sb.append(Build.PRODUCT).append("/");
        sb.append(Build.DEVICE).append("/");
        sb.append(Build.ID).append("/");
        return sb.toString();
    }

    /**
     * Returns 32 lowercase hex characters, or an empty string for null or empty input. Each byte
     * is masked to 0 to 255 and padded to two digits: 0x0A gives "a", which is padded to "0a", and
     * -1 masks to 255, giving "ff".
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
