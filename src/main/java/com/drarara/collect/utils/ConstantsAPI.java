package com.drarara.collect.utils;

import com.drarara.collect.BuildConfig;

/**
 * Addresses of the app's own requests on the VCS server; the kit's API builds all the others.
 */
public class ConstantsAPI {
    /**
     * 登录 (POST, JSON LoginBean)
     */
    public static final String loginUrl = BuildConfig.BASE_HOST + "vcs/api/user/login";
    /**
     * 版本检测 (GET, type=ANDROID)
     */
    public static final String version = BuildConfig.BASE_HOST + "vcs/api/client/version";
    /**
     * 未读消息条数 (GET, user token)
     */
    public static final String pushNumber = BuildConfig.BASE_HOST + "vcs/api/message/unread_count";
}
