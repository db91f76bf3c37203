package com.drarara.kit.common.listener;

import com.drarara.kit.common.bean.FileBean;

import java.io.File;
import java.util.Map;

/**
 * Callbacks of CMSTool for the files of one transaction, all on the main thread.
 */
public interface TransactionListener {

    /**
     * Bytes of the file stored so far, its length, and the speed of the last block in KB/s.
     */
    void onProgress(String fileId, long progress, long total, long speed);

    /**
     * Asked before each block is sent; false stops the upload with an error.
     */
    boolean beforeUploadFile(FileBean fileBean, File block, int blockIndex);

    /**
     * Merge settings of the file (key "isEncrypt" goes into the merge URL).
     */
    Map<String, Object> mergeFileParams(FileBean fileBean);

    /**
     * Extra headers of the merge-result request (e.g. x-cms-callback).
     */
    Map<String, String> mergeResultHeader();

    void onSuccess(String fileId);

    /**
     * Every queued file is stored.
     */
    void completeSuccess();

    /**
     * The upload stopped; progress is the bytes stored before the failure. The queue is dropped.
     */
    void onError(FileBean fileBean, long progress, String msg);
}
