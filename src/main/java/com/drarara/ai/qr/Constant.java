package com.drarara.ai.qr;

/**
 * \qrcode 常量
 */
public interface Constant {

    /**
     * 调用type 是否是注册
     */
    String REQUEST_SCAN_TYPE = "type";
    /**
     * 调用type 是否是注册  普通
     */
    int REQUEST_SCAN_TYPE_COMMON = 0;
    /**
     * 调用type 是否是注册 提交形式
     */
    int REQUEST_SCAN_TYPE_REGIST = 1;

    /**
     * 请求扫码类型
     */
    String REQUEST_SCAN_MODE = "ScanMode";

    /**
     * 扫描条形码的请求码
     */
    int REQUEST_SCAN_MODE_BARCODE_MODE = 0x100;

    /**
     * 扫描二维码的请求码
     */
    int REQUEST_SCAN_MODE_QRCODE_MODE = 0x200;

    /**
     * 扫描所有的请求码
     */
    int REQUEST_SCAN_MODE_ALL_MODE = 0x300;

}
