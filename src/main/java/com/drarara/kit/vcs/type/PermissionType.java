/*
 * Lists the Android permissions the kit works with. Each entry has a label, a group number, a
 * purpose text and one or more manifest permission strings. byPermissionToObj maps a single
 * permission string back to its constant.
 */
package com.drarara.kit.vcs.type;

import java.io.Serializable;

/**
 * 功能描述 权限类型
 */
public enum PermissionType implements Serializable {
    CAMERA("相机权限", 1, "用于预览视频", "android.permission.CAMERA"),
    READ("读手机存储权限", 2, "用于读手机存储", "android.permission.READ_EXTERNAL_STORAGE"),
    WRITE("写手机存储权限", 2, "用于写手机存储", "android.permission.WRITE_EXTERNAL_STORAGE"),
    /**
     * MICROPHONE carries two permission strings, so either one resolves to it. READ and WRITE
     * share status 2, and the two location entries share the same label.
     */
    MICROPHONE("录像录音权限", 3, "用于视频录音", "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"),
    PHONE("手机信息", 4, "用于获取手机信息", "android.permission.READ_PHONE_STATE"),
    LOCATION("定位信息", 5, "用于获取手机位置信息", "android.permission.ACCESS_FINE_LOCATION"),
    COARSE_LOCATION("定位信息", 6, "用于获取手机位置信息", "android.permission.ACCESS_COARSE_LOCATION"),
    WIFI_STATE("WIFI 信息", 7, "用于获取 WIFI 信息", "android.permission.ACCESS_WIFI_STATE"),
    ;


    /**
     * 通过权限获取Object类型
     *
     * @param permission
     * @return
     */
    public static PermissionType byPermissionToObj(String permission) {
        // Constants are scanned in declaration order and the first match wins. A string that
        // matches none, null included, falls back to CAMERA rather than null.
        for (PermissionType permissionType : PermissionType.values()) {
            for (String s : permissionType.getPermission()) {
                if (s.equals(permission)) {
                    return permissionType;
                }
            }
        }
        return CAMERA;
    }

    PermissionType(String value, int status, String desc, String... permission) {
        this.value = value;
        this.status = status;
        this.desc = desc;
        this.permission = permission;
    }

    /**
     * 描述
     */
    private String desc;

    /**
     * 名称
     */
    private String value;
    /**
     * 索引下标
     */
    private int status;
    /**
     * 权限
     */
    private String[] permission;

    public String getDesc() {
        return desc;
    }

    /**
     * The setters change the shared constant for every use of it. getPermission returns the array
     * itself, so editing that array changes the constant too.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[] getPermission() {
        return permission;
    }

    public void setPermission(String[] permission) {
        this.permission = permission;
    }
}
