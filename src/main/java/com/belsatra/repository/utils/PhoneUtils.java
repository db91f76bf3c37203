package com.belsatra.repository.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device identity.
 */
public class PhoneUtils {

    /**
     * The device's IMEI; "" when the app may not read it (always so from Android 10 on).
     */
    @SuppressWarnings("deprecation")
    public static String getPhoneIMEI(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }
}
