package com.drarara.kit.common.tool.cms;

import java.io.File;
import java.util.Map;

/**
 * What UploadTask reports for the file it uploads (CMSTool hands it on to its TransactionListener).
 */
public interface UploadListener {

    void onProgress(FileInfo fileInfo, long progress, long total, long speed);

    Map<String, Object> mergeFileParams(FileInfo fileInfo);

    Map<String, String> mergeResultHeader();

    void onSuccess(FileInfo fileInfo);

    /**
     * Asked before a block is sent; false stops the upload.
     */
    boolean beforeUploadFile(File block, FileInfo fileInfo, int blockIndex);

    void onError(FileInfo fileInfo, long uploadedBytes, String msg);
}
