/*
 * Builds the upload endpoint URLs by appending fixed paths and the given category, business key,
 * upload ID and block figures to two base URLs read from CommonManager. The bases are read again
 * on every call, so a changed configuration shows up in the next URL built; the singleton holds no
 * other state.
 */
package com.drarara.kit.common.tool.cms;

import com.drarara.kit.common.tool.util.CommonManager;

/**
 * CMS上传相关接口地址
 */

public class CmsConfig {
    private static CmsConfig instance;

    public static CmsConfig getInstance() {
        synchronized (CmsConfig.class) {
            if (instance == null) {
                instance = new CmsConfig();
            }
        }
        return instance;
    }

    /**
     * Adds a trailing slash only when missing, e.g. "abc" becomes "abc/" and "abc/" is kept;
     * unlike the CMS base, any failure reading it propagates to the caller.
     */
    private String getVcsBaseUrl() {
        String vcsLocationUrl = CommonManager.getInstance().getVcsUrl();
        if (!vcsLocationUrl.endsWith("/")) {
            vcsLocationUrl += "/";
        }
        return vcsLocationUrl;
    }

    private String getCmsBaseUrl() {
        String result = "";
        try {
            // Any exception along this chain of getters is swallowed, so the CMS URL builders
            // never throw from reading the base.
            String cmsBaseUrl = CommonManager.getInstance().getConfigBean().getCmsLocation().getIpAddr();
            if (!cmsBaseUrl.endsWith("/")) {
                cmsBaseUrl += "/";
            }
            result = cmsBaseUrl;
        } catch (Exception e) {
            // 未配置CMS地址时返回空字符串
        }
        return result;
    }


    /**
     * 获取cmsToken接口地址
     */
    public String getCmsToken() {
        return getVcsBaseUrl() + "vcs/api/client/cmsToken";
    }

    /**
     * 上传前获取UploadId接口
     *
     * @param category
     * @param businessKey
     */
    public String getUploadIdUrl(String category, String businessKey) {
        return getCmsBaseUrl() + "rbu/" + category + "/" + businessKey + "/uploads";
    }

    /**
     * 获取断点续传的偏移量
     */
    public String getProfile(String category, String businessKey) {
        return getCmsBaseUrl() + "rbu/" + category + "/" + businessKey + "/profile";
    }

    /**
     * 上传文件的url
     *
     * @param category
     * @param businessKey
     */
    public String startUploadFile(String category, String businessKey, int index, long blockCount,
                                  String uploadId) {
        // Values are inserted as given; e.g. category c, business key k, upload ID u, 4 blocks and
        // index 0 give the base plus rbu/c/k?uploadId=u&blockCount=4&index=0.
        return getCmsBaseUrl() + "rbu/" + category + "/" + businessKey + "?uploadId=" + uploadId + "&" +
                "blockCount=" + blockCount + "&index=" + index;
    }

    /**
     * 合并视频请求
     *
     * @param category
     * @param businessKey
     */
    public String uploadFileStatus(String category, String businessKey, String uploadId, boolean isEncrypt) {
        return getCmsBaseUrl() + "rbu/" + category + "/" + businessKey + "/merge?uploadId=" + uploadId +
                "&" + "isEncrypt=" + isEncrypt;
    }

    /**
     * 合并结果
     *
     * @param category
     * @param businessKey
     */
    public String mergeResult(String category, String businessKey, String uploadId) {
        return getCmsBaseUrl() + "rbu/" + category + "/" + businessKey + "/merge/" + uploadId;
    }


}
