/*
 * Holds shared constants: record-time limits, request codes, cache and JSON keys, speech model
 * file names, face model paths and organisation codes. Most are compile-time constants that are
 * copied into callers. The two face model paths are instead built from the package name of
 * VCSKitManager's context when the interface is first initialised, so VCSKitManager must already
 * have its context before either path is read.
 */
package com.drarara.kit.vcs.utils;

import com.drarara.kit.vcs.manager.VCSKitManager;

/**
 * 常量集合类
 */
public interface PublicConstant {
    /**
     * 媒体
     */
    public final static long minRecordTime = 5 * 1000;//最小录制时间(5000毫秒)
    /**
     * Same unit as minRecordTime: 120 * 1000 = 120000 ms, which is 24 times the general minimum.
     */
    public final static long minRecordTimeShanghai = 120 * 1000;//上海改造，最小录制时间(120000毫秒)
    public final static long vibrateMilliseconds = 500;//震动时长
    //图片选择相关
    public final static int IMAGE_ITEM_ADD = -1;//图片ITEM添加状态
    public final static int MAX_IMG_COUNT = 16;//图片最大数量
    public final static int REQUEST_CODE_SELECT = 100;//图片跳转到相册请求code
    public final static int REQUEST_CODE_PREVIEW = 101;//图片跳转到预览的code
    /**
     * 300 * 1024 * 1024 = 314572800 bytes. The product is computed in int and still fits under
     * Integer.MAX_VALUE before widening to long; a factor of 2048 or more would overflow unless
     * one operand gets an L suffix.
     */
    public final static long minSdSize = 300 * 1024 * 1024;//SD卡内存设置大小300M
    public final static boolean isCheckVideo = true;//是否检测录像文件内容
    public final static boolean isEncrypt = false;//是否加密文件
    public final static boolean isExport = false;//是否导出文件
    public final static boolean isPlayerAudio = true;//是否播放录制提示音
    public final static int VIDEO_PLAYER_REQUEST_CODE = 10000;//视频播放请求码

    public final static String EXTRA_VIDEO_PATH = "video_path";//视频录制，预览文件地址 key
    /**
     * 配置相关
     */
    public final static String CACHE_KEY_CONFIG = "CACHE_KEY_CONFIG";//配置文件缓存KEY

    /**
     * The stored key string differs from the constant's name, so cached entries live under
     * CACHE_KEY_USERNAME.
     */
    public final static String CACHE_KEY_USER = "CACHE_KEY_USERNAME";//登录用户信息缓存KEY

    /**
     * 上送服务器
     */
    public final static String key = "key";
    public final static String value = "value";
    public final static String visible = "visible";
    public final static int FILE_MIN_SIZE = 1024;//文件最小值
    //事物相关
    public final static String transaction = "transaction";
    public final static String rejectKey = "transaction_reject_key";
    /**
     * 人脸相似度
     */
    public final static String isSamePerson = "isSamePerson";
    /**
     * 错误json数据集格式
     */
    public final static String error = "error";
    public final static String tips = "tips";
    public final static String code = "code";
    /**
     * transaction type 分类ITEM
     */
    public final static String user_info_key = "user_info_key";
    public final static String insuranceType = "insuranceType";
    public final static String insuranceNo = "insuranceNo";
    /**
     * A fixed mobile browser user-agent; the two literals are joined at compile time into one
     * constant.
     */
    public final static String userAgent = "Mozilla/5.0 (Linux; Android 5.0; SM-G19009W Build/LRX21T; wv) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36";
    public final static String CURRENT_USER_NAME = "current_user_name";//当前用户
    public final static String CACHE_HAND = "CACHE_HAND";
    //语音合成常量
    public static final String bd_etts_text = "bd_etts_text.dat"; // 合成的文本模型
    public static final String bd_etts_speech_female = "bd_etts_speech_female.dat"; // 合成发音人模型
    public static final String bd_etts_speech_male = "bd_etts_speech_male.dat"; // 合成发音人模型
    public static final String baidu_speech_grammar = "baidu_speech_grammar.bsg"; // 授权本地文件
    /**
     * Split over two lines only for length; the concatenation is still a compile-time constant
     * holding the full asset file name.
     */
    public static final String bd_etts_speech_yyjw = "bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512" +
            ".dat"; //高品质：基础音库
    public static final String bd_etts_speech_as = "bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat"; //高品质：精品音库
    public static final String bd_etts_speech_m15 = "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505" +
            ".dat"; //高品质：臻品音库
    public static final String bd_etts_speech_f7 = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat"; //高品质：Yina音库
    public static final String CACHE_VOICE_SPEED = "CACHE_VOICE_SPEED";//当前设置的语音播放速度
    /**
     * The speed levels are kept as strings rather than numbers, so callers store and compare them
     * as text; the three levels rise 3, 6, 8.
     */
    public static final String CACHE_VOICE_SPEED_FIRST = "3";//一级语音播放速度
    public static final String CACHE_VOICE_SPEED_SECOND = "6";//二级语音播放速度
    public static final String CACHE_VOICE_SPEED_THIRD = "8";//三级语音播放速度
    public static final String CACHE_VOICE_SPEAKER = "CACHE_VOICE_SPEAKER";//当前设置的语音播放音色
    public static final String CACHE_VOICE_SPEAKER_DEAFULT = "0";//默认合成语音发音人

    public static final String FACE_SEETA_MODEL_FILE_NAME = "SeetaFaceDetector2.0.ats";//存放离线模型的文件名
    /**
     * This is a runtime value, not a literal constant, so reading it triggers initialisation of
     * the interface and with it the call into VCSKitManager.
     */
    public static final String FACE_SEETA_MODEL_DIR = "/sdcard/Android/data/" + VCSKitManager.getInstance().getContext().getPackageName() + "/seeta";//人脸基础模型文件夹

    /**
     * Must stay equal to FACE_SEETA_MODEL_DIR + "/" + FACE_SEETA_MODEL_FILE_NAME, since the three
     * are written out separately. OfflineFilesUtils creates the folder and then copies the asset
     * named by FACE_SEETA_MODEL_FILE_NAME to this path.
     */
    public static final String FACE_SEETA_MODEL_FILE = "/sdcard/Android/data/" + VCSKitManager.getInstance()
                                                                                             .getContext()
                                                                                             .getPackageName() + "/seeta/SeetaFaceDetector2.0.ats";

    public static final int REQUEST_QR_SELECT = 102;//二维码选择请求码
    public static final int SCAN_QR_REQUEST_CODE = 1002;//扫描二维码请求的请求码
    public static final int SCAN_QR_RESULT_CODE = 1003;//扫描二维码回调的结果码
    public static final String SCAN_QR_RESULT_KEY = "SCAN_QR_RESULT_KEY";//扫描二维码回调结果的key
    public static final String BUILD_KEY_MODEL_DATA = "BUILD_KEY_MODEL_DATA";//BUILD对象数据的缓存KEY
    public static final String BUILD_KEY_MODEL_TYPE = "BUILD_KEY_MODEL_TYPE";//BUILD对象类型的缓存KEY
    public static final String ACTIVITY_START_MODEL = "activity_start_key_model";//跳转所在的模块/应用的缓存key

    // 上海
    public static final String ORG_SHANGHAI = "8622";

    // 宁波
    public static final String ORG_NINGBO = "8635";

    // 福建厦门
    public static final String ORG_XIAMEN = "8636";

    // 山西汉中
    public static final String ORG_SHANXI_HANZHONG = "863906";

    // 山东
    public static final String ORG_SHANDONG = "8626";

    // 山东任城(refer:8626)
    public static final String ORG_SHANDONG_RENCHENG = "86260500";

    // 山东菏泽(refer:8626)
    public static final String ORG_SHANDONG_HEZE = "862604";

    // 山东泰安(refer:8626)
    public static final String ORG_SHANDONG_TAIAN = "862610";

    // 山东威海(refer:8626)
    public static final String ORG_SHANDONG_WEIHAI = "862612";

    // 山东荆乡(refer:8626)
    public static final String ORG_SHANDONG_JINGXIANG = "86260502";

    // 江西
    public static final String ORG_JIANGXI = "8633";

    // 江苏
    public static final String ORG_JIANGSU = "8651";

}
