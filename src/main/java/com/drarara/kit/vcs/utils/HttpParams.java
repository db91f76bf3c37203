/*
 * Header names for the object metadata attached to requests, each under the common
 * "x-cms-object-meta-" prefix. Interface fields are implicitly public static final, so callers
 * read them as compile-time constants.
 */
package com.drarara.kit.vcs.utils;

/**
 * @description 网络请求头常量
 */
public interface HttpParams {
    String HTTP_X_CMS_OBJECT_META_TRANSACTION_ID = "x-cms-object-meta-transaction-id";
    String HTTP_X_CMS_OBJECT_META_TRANSACTION = "x-cms-object-meta-transaction";
    String HTTP_X_CMS_OBJECT_META_CMS_LOCATION = "x-cms-object-meta-cms-location";
    String HTTP_X_CMS_OBJECT_META_AGENT_LOCATION = "x-cms-object-meta-agent-location";
    String HTTP_X_CMS_OBJECT_META_INSURED_LOCATION = "x-cms-object-meta-insured-location";
    String HTTP_X_CMS_OBJECT_META_POLICY_LOCATION = "x-cms-object-meta-policy-location";
    String HTTP_X_CMS_OBJECT_META_UPLOAD_USER_ID = "x-cms-object-meta-upload-user-id";
    String HTTP_X_CMS_OBJECT_META_RECORD_TYPE = "x-cms-object-meta-record-type";
    String HTTP_X_CMS_OBJECT_META_UPLOAD_USER_TIME = "x-cms-object-meta-upload-user-time";
    /**
     * The three XMS-named constants still carry x-cms header values.
     */
    String HTTP_X_XMS_OBJECT_META_REMOTE_RECORD_ID = "x-cms-object-meta-remote-record-id";
    String HTTP_X_XMS_OBJECT_META_REMOTE_RECORD_URL = "x-cms-object-meta-remote-record-url";
    String HTTP_X_XMS_OBJECT_META_REMOTE_FILE_NAME = "x-cms-object-meta-remote-file-name";
    String HTTP_X_CMS_OBJECT_META_TRANSACTION_TYPE = "x-cms-object-meta-transaction-type";
    String HTTP_X_CMS_OBJECT_META_FILE_LIST = "x-cms-object-meta-file-list";
    String HTTP_X_CMS_OBJECT_META_VIDEO_SIZE = "x-cms-object-meta-video-size";
    String HTTP_X_CMS_OBJECT_META_TIPS = "x-cms-object-meta-tips";
    String HTTP_X_CMS_OBJECT_META_TOTAL = "x-cms-object-meta-total";
    /**
     * Lacks the HTTP_ prefix the other constants use but follows the same header prefix.
     */
    String X_CMS_OBJECT_META_WAIT_TASK_ID = "x-cms-object-meta-wait-task-id";
    String HTTP_X_CMS_OBJECT_META_IS_PRACTICE_VIDEO = "x-cms-object-meta-is-practice-video";
    String HTTP_X_CMS_OBJECT_META_IS_BANK_ACCOUNT = "x-cms-object-meta-is-bank-account";
    String HTTP_X_CMS_OBJECT_META_INSURANCE_NO = "x-cms-object-meta-insurance-no";
    String HTTP_X_CMS_OBJECT_META_FILE_ID = "x-cms-object-meta-file-id";
    /**
     * The constant name says file type while the header is just "x-cms-object-meta-type", separate
     * from the video-type header below.
     */
    String HTTP_X_CMS_OBJECT_META_FILE_TYPE = "x-cms-object-meta-type";
    String HTTP_X_CMS_OBJECT_META_VIDEO_FILE_LIST = "x-cms-object-meta-video-file-list";
    /**
     * Named as a start time, but the header sent is "x-cms-object-meta-video-time".
     */
    String HTTP_X_CMS_OBJECT_META_VIDEO_START_TIME = "x-cms-object-meta-video-time";
    String HTTP_X_CMS_OBJECT_META_VIDEO_LENGTH = "x-cms-object-meta-video-length";
    String HTTP_X_CMS_OBJECT_VIDEO_TYPE = "x-cms-object-meta-video-type";
    String HTTP_X_CMS_OBJECT_META_ENABLE_TIPS_VOICE = "x-cms-object-meta-enable-tips-voice";
}
