/*
 * Constants shared across the toolkit: retry count, timeouts, database and block names, the
 * SharedPreferences file name and its keys used with CacheTool, and a client-info metadata key.
 */
package com.drarara.kit.common.tool.util;

public class PublicConstant {
    public static final int retryCount=3;
    /**
     * 60 * 1000 = 60,000 ms, which CommonManager.init passes to HttpTool.httpInit.
     */
    public static final int connectTimeout = 60 * 1000;//服务器超时时间
    public static final int dialogTimeout =100;//dialog 超时时间
    public static final int exportDialogTimeOut = 120;
    public static final String DB_NAME = "yuan_core_vcs.db";
    /**
     * 512 * 1024 = 524,288 bytes per block.
     */
    public static final long BLOCK_SIZE = 512 * 1024L;// 每块大小
    public static final String BLOCK_NAME = "block";
    public static final String LOG_COMPANY = "master";//log参数

    public static final String CACHE_KEY_SHOW_PDF = "show_pdf";
    public static final String CACHE_KEY_ONLY_WIFI_UPLOAD = "only_wifi_upload";
    public static final String CACHE_KEY_VIDEO_ENCODE = "video_encode";

    public static final String CACHE_INFO_DATA = "cache_info_data";
    public static final String clientInfo="x-cms-object-meta-client-info";

}
