/*
 * Holds a two-state on/off flag and persists three app settings through CacheTool, each stored as
 * the constant name: Wi-Fi-only upload, video encoding and PDF display. Each reader fetches the
 * stored string with a default. If the result is still empty, it writes the default back, then
 * maps the string through byValueToObj and tests for ON. Wi-Fi-only and video encoding default to
 * OFF, while PDF display defaults to ON. byNetworkToOnlyWifi combines the Wi-Fi-only setting with
 * the network state reported by NetworkUtils.
 */
package com.drarara.kit.common.type;

import android.text.TextUtils;

import com.belsatra.repository.utils.NetworkUtils;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.common.tool.util.CommonManager;

public enum SwitchType {
    OFF("关闭", 0),
    ON("开启", 1);

    SwitchType(String desc, int status) {
        this.desc = desc;
        this.status = status;
    }

    private String value;
    private String desc;
    private int status;

    public int getStatus() {
        return status;
    }

    /**
     * A null argument simply returns false, because the check is a reference comparison with ON.
     */
    public static boolean isSwitchOn(SwitchType switchType) {
        return switchType == ON;
    }

    public static SwitchType byCheckedToObj(boolean isChecked) {
        return isChecked ? ON : OFF;
    }

    /**
     * Stores the name ("ON" or "OFF") rather than the status number, which is the form
     * byValueToObj expects when reading it back.
     */
    public static void putVideoEncodeStatus(SwitchType switchType) {
        CacheTool.writeToCacheFile("video_encode", switchType.name());
    }

    public static void putWifiStatus(SwitchType switchType) {
        CacheTool.writeToCacheFile("only_wifi_upload", switchType.name());
    }

    public static void putPdfStatus(SwitchType switchType) {
        CacheTool.writeToCacheFile("show_pdf", switchType.name());
    }

    /**
     * Reads only_wifi_upload with OFF as the default. An empty result writes OFF, so later reads
     * find a stored value.
     */
    public static boolean isOnlyWifi() {
        String onlyWifiKey = "only_wifi_upload";
        String defaultValue = SwitchType.OFF.name();

        String onlyWifi = CacheTool.readFromCacheFile(onlyWifiKey, defaultValue);
        if (TextUtils.isEmpty(onlyWifi)) {
            SwitchType.putWifiStatus(SwitchType.OFF);
            onlyWifi = defaultValue;
        }
        return SwitchType.isSwitchOn(SwitchType.byValueToObj(onlyWifi));
    }

    public static boolean openVideoEncode() {
        String openVideoEncodeKey = "video_encode";
        String defaultValue = SwitchType.OFF.name();

        String videoEncode = CacheTool.readFromCacheFile(openVideoEncodeKey, defaultValue);
        if (TextUtils.isEmpty(videoEncode)) {
            SwitchType.putVideoEncodeStatus(SwitchType.OFF);
            videoEncode = defaultValue;
        }
        return SwitchType.isSwitchOn(SwitchType.byValueToObj(videoEncode));
    }

    /**
     * Unlike the other two readers, this one defaults to ON: an empty stored value both returns
     * true and writes ON.
     */
    public static boolean openPdf() {
        String key = "show_pdf";
        String defaultValue = SwitchType.ON.name();

        String openPdf = CacheTool.readFromCacheFile(key, defaultValue);
        if (TextUtils.isEmpty(openPdf)) {
            SwitchType.putPdfStatus(SwitchType.ON);
            openPdf = defaultValue;
        }
        return SwitchType.isSwitchOn(SwitchType.byValueToObj(openPdf));
    }

    public static boolean byNetworkToOnlyWifi() {
        // both are evaluated so that the wifi setting is always initialised
        boolean flow = NetworkUtils.isFlow(CommonManager.getInstance().getContext());
        // Always called, even when flow is false, so an empty setting still gets written.
        boolean onlyWifi = isOnlyWifi();
        // Returns true only when the connection is a flow connection and the setting is ON. For
        // example, flow=true with the setting OFF gives false.
        return flow && onlyWifi;
    }


    /**
     * Seeds only_wifi_upload with OFF when the key reads back empty, using the read that takes no
     * default.
     */
    public static void init() {
        if (TextUtils.isEmpty(CacheTool.readFromCacheFile("only_wifi_upload"))) {
            SwitchType.putWifiStatus(SwitchType.OFF);
        }
    }

    /**
     * Makes an exact, case-sensitive match on the constant name. Null, empty or unrecognised
     * strings map to OFF, so an unreadable stored value counts as switched off.
     */
    public static SwitchType byValueToObj(String value) {
        if (TextUtils.isEmpty(value)) return OFF;
        for (SwitchType switchType : SwitchType.values()) {
            if (switchType.name().equals(value)) {
                return switchType;
            }
        }
        return OFF;
    }
}
