package com.drarara.collect.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.drarara.collect.AppContext;
import com.drarara.kit.common.tool.log.LogTool;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Digests of this app's signing certificates.
 */
public class AppSigning {

    /**
     * @param algorithm digest name, e.g. "MD5"
     * @return one upper-case hex digest per signing certificate, in the order the package manager
     * lists them; empty when the package has none or the algorithm is unknown
     */
    public static List<String> getSingInfo(String algorithm) {
        List<String> digests = new ArrayList<>();
        try {
            AppContext context = AppContext.getInstance();
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return digests;
            }
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02X", b));
                }
                digests.add(hex.toString());
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }
        return digests;
    }
}
