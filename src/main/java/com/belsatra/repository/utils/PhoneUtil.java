package com.belsatra.repository.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device model, brand and phone number.
 */
public class PhoneUtil {

    public static String getMobileModel(Context context) {
        return Build.MODEL;
    }

    public static String getMobileBrand(Context context) {
        return Build.BRAND;
    }

    /**
     * The SIM's phone number; "" when the app may not read it.
     */
    public static String getMobilePhoneNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager.getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }
}
