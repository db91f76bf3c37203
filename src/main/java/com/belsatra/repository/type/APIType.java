/*
 * Catalogues the app's remote calls as enum constants, each carrying a URL, a progress-dialog
 * message, success and failure texts, a numeric code, a network-error text and a short
 * description. Getters expose every value. Only the URL can change after construction, through
 * setUrl. Because each enum constant is a single shared instance, a new URL is seen by every
 * caller that uses that constant.
 */
package com.belsatra.repository.type;

public enum APIType {

    LOGIN("url", "登录中", "", "登录失败,请重试", 5, "网络异常", "登录失败"),

    CONFIG("url", "获取配置中", "",
            "配置获取失败，联系管理员 ", 6, "网络异常", "获取配置"),

    UPDATE("url", "", "", "", 7, "网络异常", "检测更新"),

    DOWNLOAD("url", "", "", "", 8, "网络异常", "下载更新包"),

    TIPS("url", "获取话术中", "",
            "话术获取失败，可继续录制", 9, "网络异常", "获取话术"),

    GET_USER_DETAIL("url", "获取客户姓名", "",
            "客户姓名获取失败，可继续录制", 34, "网络异常", "获取客户姓名"),

    WAIT_NUMBER("url", "", "", "", 16, "网络异常", "获取驳回单数据"),

    TRANSACTION("url", "", "", "", 17, "网络异常", "获取已上传业务单"),

    /**
     * LOG_INFO takes Integer.MAX_VALUE as its code and leaves every text empty except the URL.
     */
    LOG_INFO("url", "", "", "", Integer.MAX_VALUE, "", ""),
    /**
     * 人脸比对
     */
    FACE_COMPARE("url", "人脸比对", "", "", 19, "网络异常", "人脸比对"),
    /**
     * 检查业务单号是否可上传
     */
    CHECK_BUSINESS_KEY("url", "", "", "", 18, "网络异常", "检查业务单号是否可上传"),
    /**
     * 获取远程双录视频下载链接
     */
    GET_REMOTE_RECORD_URL("url", "获取远程双录视频下载链接", "",
            "获取失败，请重试", 24, "网络异常", "获取远程双录视频下载链接"),
    /**
     * 初始化远程双录
     */
    GET_TENCENT_SIG("url", "初始化远程双录，请等待", "",
            "初始化失败，请重试", 23, "网络异常", "初始化远程双录"),
    /**
     * 上传证件
     */
    UPLOAD_CARD("url", "上传证件中", "", "初始化失败，请重试", 25, "网络异常", "上传证件失败"),

    /**
     * CMS_TOKEN and GET_RTC start with an empty URL, so getUrl returns an empty string for them
     * until setUrl replaces it.
     */
    CMS_TOKEN("", "获取 cms token", "", "获取cmsToken", 32, "网络异常", "获取 cms token"),

    /**
     * Codes are not unique: ADDRESS shares 34 with GET_USER_DETAIL, and GET_MYBUSINESS_LIST shares
     * 35 with GET_MYBUSINESS_DETAILS, so a code alone cannot pick out one constant.
     */
    ADDRESS("url", "获取地址信息", "", "获取地址信息失败", 34, "网络异常", "获取地址信息"),

    GET_RTC("", "获取录制信息", "", "获取录制信息", 33, "网络异常", "获取录制信息"),

    /**
     * 获取我的业务单列表
     * */
    GET_MYBUSINESS_LIST("url", "获取我的业务单列表", "",
            "获取我的业务单列表失败", 35, "网络异常", "获取我的业务单列表"),

    /**
     * 获取我的业务单详情
     * */
    GET_MYBUSINESS_DETAILS("url", "获取我的业务单详情", "",
            "获取我的业务单详情失败", 35, "网络异常", "获取我的业务单详情"),

    /**
     * 获取驳回单详情
     * */
    GET_MYBUSINESS_REJECT("url", "获取驳回单信息", "",
            "获取驳回单信息失败", 36, "网络异常", "获取驳回单信息"),

    /**
     * 获取智库信息
     * */
    GET_THINK_TANK("url", "获取智库信息", "",
            "获取智库信息失败", 37, "网络异常", "获取智库信息信息"),

    PUSH_NUMBER("url", "", "", "", 38, "网络异常", "获取消息列表数据"),

    PUSH_LIST("url", "获取站内消息列表", "",
            "获取站内消息列表失败", 39, "网络异常", "获取站内消息列表"),

    PUSH_STATE("url", "更新站内消息状态", "",
            "更新站内消息状态失败", 40, "网络异常", "更新站内消息状态"),

    CHECK_PRTNO_IS_REJECT("url", "检测是否是驳回单", "",
            "检测是否是驳回单失败,请重试", 41, "网络异常", "检测是否是驳回单"),

    /**
     * 上传手机内存信息
     */
    UPLOAD_MOBILE_INFO("url", "上传手机内存信息", "", "", 48, "网络异常", "上传手机内存信息"),
    /**
     * 上传智库点击
     */
    UPLOAD_THINKTANK_COUNT("url", "上传智库点击", "", "", 49, "网络异常", "上传智库点击"),
    CARDS("url", "获取证件信息中", "",
            "证件信息中获取失败，可继续录制", 50, "网络异常", "获取证件信息中"),
    /**
     *  人管证件状态
     */
    USERCARDSTATE("url", "获取人管证件状态", "",
            "获取人管证件状态失败", 51, "网络异常", "获取人管证件状态"),
    /**
     *  人管证件信息
     */
    USERCARDINFO("url", "获取人管证件信息中", "",
            "人管证件信息中获取失败", 52, "网络异常", "获取人管证件信息中"),
    /**
     *  回调人管证件信息
     */
    UPLOADCARDINFO("url", "回调人管证件信息数据", "",
            "回调人管证件信息数据失败", 53, "网络异常", "回调人管证件信息数据"),

    /**
     *   查询证件上传状态
     */
    GET_CARD_UPLOAD_PERMISSION("url", "查询证件上传状态", "",
            "查询证件上传状态失败", 54, "网络异常", "查询证件上传状态"),

    /**
     *  检测银行电子单号
     */
    CHECK_BANK_CODE("url", "检测银行电子单号", "",
            "检测银行电子单号失败", 55, "网络异常", "检测银行电子单号")
    ;

    /**
     * Left non-final so setUrl can replace it; every other field is assigned only here in the
     * constructor.
     */
    private String url;
    private String dialogMessage;
    private String success;
    private String error;
    private int code;
    private String desc;
    private String networkError;

    /**
     * Parameter order differs from field order. The sixth argument is the network-error text and
     * the seventh is the description, so in each constant the last two values map to networkError
     * and then desc.
     */
    APIType(String url, String dialogMessage, String success, String error, int code,
            String networkError, String desc) {
        this.url = url;
        this.dialogMessage = dialogMessage;
        this.success = success;
        this.error = error;
        this.code = code;
        this.networkError = networkError;
        this.desc = desc;
    }

    /**
     * Changes the URL on the shared constant itself, so from then on getUrl returns the new value
     * for every caller of that constant.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getNetworkError() {
        return networkError;
    }
}
