/*
 * Uploads one local file to a content-management service in fixed-size blocks, then asks the
 * server to merge them and polls until the merge settles. Each step is an asynchronous request
 * whose callback starts the next step: find or create an upload session (uploadId), read which
 * blocks the server already holds, send the missing blocks one at a time, then merge and fetch the
 * merge result. The uploadId is cached per file id so a later run can resume the same session, and
 * the cache entry is removed once the merge succeeds. Every outcome reaches the caller through the
 * UploadListener held by the current FileInfo. A token-timeout reply at any step fetches a new
 * token and restarts from the session lookup.
 */
package com.drarara.kit.common.tool.cms;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.utils.EncryptUtils;
import com.belsatra.repository.utils.FileUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.common.tool.http.LogInfo;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.common.tool.util.CommonUtils;
import com.drarara.kit.common.type.HttpCodeType;
import com.drarara.kit.common.type.MergeType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance drives one upload at a time. startUploading must run before anything else, because
 * every step reads fileInfo, uploadFile, blockCount and blockIndex, which it sets.
 */
public class UploadTask {
    private FileInfo fileInfo;
    /**
     * Server-side session id for this file. It is either read from the cache or returned by the
     * uploads request, and it is sent with every later block, profile and merge request.
     */
    private String uploadId;
    private long blockCount = 0;
    /**
     * Index of the next block to send, from 0 to blockCount. Reaching blockCount means every block
     * has been sent in this pass, and currentIndexSize then reports the whole file length.
     */
    private int blockIndex = 0;
    private String filePath;
    private File uploadFile;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this task. That
     * thread must have a Looper. The merge-result polling runs on it.
     */
    private Handler handler = new Handler();
    /**
     * Counts token-timeout replies since the last reset. getCmsToken gives up once it exceeds 3.
     */
    private int cmsErrorIndex = 0;
    /**
     * Counts merge replies saying the uploadId is unknown. It is reset only in startUploading, so
     * it limits re-uploads over the whole run.
     */
    private int mergeUploadErrorIndex = 0;


    /**
     * 从本地缓存读取文件对应的uploadId
     */
    private String getUploadIdByFileId(String fileId) {
        return CacheTool.readFromCacheFile(fileId);
    }

    /**
     * The uploadId is stored under the file id, the same key profileByUploadId reads and onSuccess
     * removes.
     */
    private void saveUploadIdToFileId(String uploadId) throws YcException {
        CacheTool.writeToCacheFile(getFileInfo().getFileId(), uploadId);
    }

    /**
     * Accessor that turns a missing FileInfo into a checked YcException instead of a
     * NullPointerException deeper in the request code.
     */
    private FileInfo getFileInfo() throws YcException {
        if (fileInfo == null) {
            throw new YcException("fileInfo  is null");
        }
        return fileInfo;
    }


    private long getUploadSize() {
        return blockIndex * CommonUtils.getFileBlockSize(uploadFile.length()) + (CommonUtils.getFileBlockSize(uploadFile.length()));
    }

    private UploadListener getUploadListener() throws YcException {
        return getFileInfo().getListener();
    }

    private void initErrorIndex() {
        cmsErrorIndex = 0;
    }

    private void errorIndexAdd() {
        cmsErrorIndex++;
    }

    void outLogInfo(String message) {
        LogTool.info("上传任务-文件：>>>>：【" + message + "】info:" + fileInfo);
    }


    void outLogError(String message) {
        LogTool.error("上传任务-文件：>>>>：【" + message + "】info:" + fileInfo);
    }

    void outLogError(String message, Throwable throwable) {
        LogTool.error("上传任务-文件：>>>>：【" + message + "】info:" + fileInfo, throwable);
    }


    /**
     * Entry point. It resets all per-run state, then starts the chain. Every later step happens in
     * HTTP or Handler callbacks, so this method returns before any request completes.
     */
    void startUploading(FileInfo fileInfo) throws YcException {
        if (fileInfo == null) {
            throw new YcException("任务为空");
        }
        this.fileInfo = fileInfo;
        this.filePath = fileInfo.getFilePath();
        uploadFile = new File(filePath);
        // The block count is worked out from the path here. The block size for each request is
        // worked out separately from the file length in CommonUtils, so both must agree on how the
        // file is split.
        blockCount = CommonUtils.getBlockCount(filePath);
        blockIndex = 0;
        initErrorIndex();
        // An empty or missing file has length 0. It is reported through the listener rather than
        // thrown, and no request is made. fileInfo is already assigned, so onError can reach its
        // listener.
        if (uploadFile.length() == 0) {
            onError("文件异常,请检查");
            return;
        }
        outLogInfo("开始上传任务");
        mergeUploadErrorIndex = 0;
        // From here the flow is: cached uploadId → profile, or no uploadId → new session.
        profileByUploadId();
    }

    /**
     * Cancellation is reported to the listener as an error, carrying the bytes completed so far.
     */
    void cancelUploading() {
        try {
            outLogInfo("取消上传任务");
            // Drops any pending merge-result poll posted by waitingPostDelayed, so polling stops
            // after cancel.
            handler.removeCallbacksAndMessages(null);
            // Cancels every request on the CMS queue that HttpTool returns, which stops an
            // in-flight block upload.
            HttpTool.getCmsRequestQueue().cancelAll();
            onError("停止上传");
        } catch (Exception e) {
            LogTool.error("停止上传失败");
            onError(CmsType.STOP.getErrorCode());
        }

    }

    /**
     * 根据uploadId获取文件信息
     */
    private void profileByUploadId() throws YcException {
        // An empty or absent cached value means no resumable session, so a new uploadId is
        // requested. Otherwise the server is asked which blocks it already has.
        uploadId = getUploadIdByFileId(fileInfo.getFileId());
        if (TextUtils.isEmpty(uploadId)) {
            getUploadId(CmsType.UPLOADS);
        } else {
            getProfile(CmsType.PROFILE);
        }
    }

    /**
     * 获取cms的token
     */
    private void getCmsToken(CmsType type) throws YcException {
        try {
            // errorIndexAdd runs before each call from cmsCheckResult, so consecutive timeouts
            // give counts 1, 2, 3 (three token requests) and the fourth timeout, count 4, ends the
            // upload with an error.
            if (cmsErrorIndex > 3) {
                initErrorIndex();
                onError(checkResponseFiled(type));
                return;
            }
            outLogInfo("1、获取CMS token ");
            RequestBean requestBean = new RequestBean();
            requestBean.setUrl(CmsConfig.getInstance().getCmsToken());
            requestBean.setRequestMethod(RequestMethod.GET);
            requestBean.setWhat(type.getWhat());
            Map<String, String> headers = new HashMap<>();
            // The token request is authorised with the user token held in FileInfo, not a CMS
            // token.
            headers.put("x-ycore-auth-user-token", getFileInfo().getVcsToken());
            requestBean.setHeader(headers);
            // The callback is built per request and holds the CmsType, so its error messages carry
            // that step's error code.
            requestBean.setCallBack(cmsTokenCallBack(type));
            HttpTool.cmsRequest(requestBean);
        } catch (YcException e) {
            throw new YcException(type.getException(), e);
        }
    }


    /**
     * 获取cms token的回调
     */
    private HttpListener<JSONObject> cmsTokenCallBack(CmsType cmsType) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // This uses checkResult, not cmsCheckResult, so a token-timeout code on the
                    // token request itself does not trigger another token fetch. It fails the code
                    // check below instead.
                    if (!checkResult(response, checkResponseFiled(cmsType))) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        LogTool.sendInfoToServer("token为空，迅速检查服务器");
                        return;
                    }
                    // A null content is kept as null, so it fails this check.
                    String cmsToken = resultBean.getContent() == null ? null : String.valueOf(resultBean.getContent());
                    if (TextUtils.isEmpty(cmsToken)) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        LogTool.sendInfoToServer("token为空，迅速检查服务器");
                        return;
                    }
                    outLogInfo("cmsToken获取成功");
                    // The new token is stored on the shared FileInfo. Every later request reads it
                    // from there through getCmsToken.
                    fileInfo.setCmsToken(cmsToken);
                    // After a refresh, the chain restarts at the uploadId lookup instead of
                    // repeating the exact request that timed out. A cached session resumes through
                    // the profile, and blockIndex is recomputed there.
                    profileByUploadId();
                } catch (Exception e) {
                    onError(cmsType.getErrorCode());
                    LogTool.error(e.getMessage(), e);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    /**
     * 获取uploadId
     **/
    private void getUploadId(CmsType type) throws YcException {
        try {
            outLogInfo("2、获取uploadId");
            RequestBean requestBean = new RequestBean();
            // The session is requested for this bucket and file id. The headers below declare the
            // block count, the whole-file MD5 and the byte size, so the server can check the
            // blocks and the merged file against them.
            requestBean.setUrl(CmsConfig.getInstance().getUploadIdUrl(fileInfo.getBucket(), getFileInfo().getFileId()));
            requestBean.setRequestMethod(RequestMethod.GET);
            requestBean.setWhat(type.getWhat());
            Map<String, String> headers = new HashMap<>();
            headers.put("x-ycore-cms-token", getFileInfo().getCmsToken());
            headers.put("X-Ycore-Blocks", String.valueOf(blockCount));
            headers.put("x-ycore-cms-md5", getFileInfo().getFileMd5());
            headers.put("file-size", String.valueOf(uploadFile.length()));
            requestBean.setHeader(headers);
            requestBean.setCallBack(getUploadIdCallBack(type));
            HttpTool.cmsRequest(requestBean);
        } catch (YcException e) {
            throw new YcException(type.getException(), e);
        }
    }

    /**
     * 获取uploadId的回调
     */
    private HttpListener<JSONObject> getUploadIdCallBack(CmsType cmsType) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // cmsCheckResult both validates the HTTP reply and handles token timeout. When
                    // it returns false, it has already either reported an error or started a token
                    // refresh, so the callback only stops.
                    if (!cmsCheckResult(response, checkResponseFiled(cmsType))) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        return;
                    }
                    // content is a JSON string holding an uploadId field. parseUploadId throws on
                    // a missing or empty value, and the catch below turns that into a listener
                    // error.
                    uploadId = parseUploadId(String.valueOf(resultBean.getContent()), cmsType);
                    outLogInfo("获取uploadId成功");
                    // A successful new session clears the token-timeout count, so earlier timeouts
                    // do not count against later steps.
                    initErrorIndex();
                    // The id is cached before the first block is sent, so an interrupted upload
                    // can resume this session later.
                    saveUploadIdToFileId(uploadId);
                    // blockIndex is not changed here. Callers that want a fresh session from the
                    // first block set it to 0 before calling getUploadId.
                    startUploadFile(CmsType.UPLOAD_FILE);
                } catch (Exception e) {
                    onError(e.getMessage(), e);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    /**
     * Throws YcException when result is not a JSON object, lacks uploadId, or holds an empty one.
     * Each case stops the flow through the caller's catch.
     */
    private String parseUploadId(String result, CmsType cmsType) throws YcException {
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject == null) {
            throw new YcException(cmsType.getErrorCode());
        }
        if (!jsonObject.containsKey("uploadId")) {
            throw new YcException("服务器不存在key：uploadId");
        }
        String uploadId = jsonObject.getString("uploadId");
        if (TextUtils.isEmpty(uploadId)) {
            throw new YcException("服务器返回的key：uploadId为空");
        }
        return uploadId;
    }


    /**
     * 根据uploadId 查询文件上传进度
     */
    private void getProfile(CmsType type) throws YcException {
        try {
            outLogInfo("3、获取profile");
            RequestBean requestBean = new RequestBean();
            requestBean.setUrl(CmsConfig.getInstance().getProfile(getFileInfo().getBucket(), getFileInfo().getFileId()));
            requestBean.setRequestMethod(RequestMethod.GET);
            requestBean.setWhat(type.getWhat());
            Map<String, String> headers = new HashMap<>();
            headers.put("x-ycore-cms-token", getFileInfo().getCmsToken());
            headers.put("uploadId", uploadId);
            requestBean.setHeader(headers);

            Map<String, Object> params = new HashMap<>();
            params.put("uploadId", uploadId);
            requestBean.setParams(params);
            requestBean.setCallBack(getProfileCallBack(type));

            HttpTool.cmsRequest(requestBean);
        } catch (YcException e) {
            throw new YcException(type.getException(), e);
        }
    }

    /**
     * 拿到blockState
     */
    private HttpListener<JSONObject> getProfileCallBack(CmsType cmsType) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    if (!cmsCheckResult(response, checkResponseFiled(cmsType))) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // The server no longer knows this uploadId. A new session is opened and the
                    // upload restarts from block 0.
                    if (resultBean.getCode() == HttpCodeType.NOT_FOUND.getCode()) {
                        blockIndex = 0;
                        getUploadId(CmsType.UPLOADS);
                        return;
                    }
                    if (resultBean.getCode() == HttpCodeType.SUCCESS.getCode()) {
                        parseBlockState(resultBean, cmsType);
                        return;
                    }
                    // Any code other than not-found or success ends the upload with the server's
                    // message.
                    onError(getMessage(resultBean, cmsType.getErrorCode()));
                } catch (Exception e) {
                    onError(e.getMessage(), e);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    private void parseBlockState(ResultBean resultBean, CmsType cmsType) throws YcException {
        // content must itself be a JSON object string holding the completion flag and, when not
        // complete, a BlockState string.
        JSONObject jsonObject = JSON.parseObject(resultBean.getContent().toString());
        if (jsonObject == null) {
            throw new YcException(cmsType.getException());
        }
        if (!jsonObject.containsKey("X-Ycore-Blocks-Complete")) {
            throw new YcException(cmsType.getException());
        }
        // Only the exact string "yes" counts as complete and goes on to the merge. Any other value
        // is treated as incomplete.
        if (jsonObject.getString("X-Ycore-Blocks-Complete").equals("yes")) {
            mergeFile(CmsType.MERGE);
        } else {
            if (jsonObject.containsKey("BlockState")) {
                parseFileStatus(jsonObject.getString("BlockState"));
                return;
            }
            // Incomplete with no BlockState leaves nothing to resume from, so the upload fails.
            onError(getMessage(resultBean, cmsType.getErrorCode()));
        }
    }

    /**
     * 解析文件的状态 从0开始找  解析切片状态以哪个位置做为起始点
     */
    private void parseFileStatus(String fileStatus) throws YcException {
        // BlockState holds one character per block, with '1' meaning already stored. If it is
        // empty or its length differs from the local block count, it cannot be matched to this
        // file's blocks, so scanning restarts at 0. It also restarts at 0 once blockIndex is past
        // the last block, so blocks the server still lacks are found and resent.
        if (TextUtils.isEmpty(fileStatus) || fileStatus.length() != blockCount || blockIndex >= blockCount) {
            blockIndex = 0;
        }
        // Skips forward over blocks the server already holds. Example: blockCount 5, BlockState
        // "11010", blockIndex 0: indexes 0 and 1 are '1', the loop stops at 2, and block 2 is sent
        // next.
        while (fileStatus.length() > 0 && blockIndex < fileStatus.length() && fileStatus.charAt(blockIndex) == '1') {
            blockIndex++;
        }
        // From this start point, startUploadFileSuccess sends each following block in order
        // without checking BlockState again, so in the example blocks 3 and 4 are also sent. After
        // the last one the profile is read again.
        startUploadFile(CmsType.UPLOAD_FILE);
    }


    /**
     * 切片上传文档
     */

    private void startUploadFile(CmsType type) throws YcException {
        try {
            outLogInfo("4、startUploadFile-上传文件取文件前,index:" + blockIndex);
            // Cuts block blockIndex out of the file into a separate File, using a block size
            // derived from the whole file length. A null, empty or non-existent result is treated
            // as a slicing failure.
            File fileBlock = CommonUtils.getFileBlock(uploadFile, CommonUtils.getFileBlockSize(uploadFile.length()), blockIndex);
            if (fileBlock == null || fileBlock.length() == 0 || !fileBlock.exists()) {
                throw new YcException("文件分片异常");
            }
            // The listener can veto each block before it is sent. A false result ends the upload
            // with this step's error code.
            boolean isPass = getUploadListener().beforeUploadFile(fileBlock, getFileInfo(), blockIndex);
            if (!isPass) {
                onError(type.getErrorCode());
                return;
            }
            outLogInfo("4.1、startUploadFile-上传文件-文件,index:" + blockIndex);
            // Lowercase hex MD5 of this block only, sent as Content-MD5 so the server can verify
            // the block.
            String md5 = EncryptUtils.encryptMD5File2String(fileBlock).toLowerCase();

            RequestBean requestBean = new RequestBean();
            // Index, count and uploadId go into the URL, the headers and the form params, and the
            // block is sent as a multipart file under the field name "file".
            requestBean.setUrl(CmsConfig.getInstance().startUploadFile(fileInfo.getBucket(), getFileInfo().getFileId(), blockIndex, blockCount, uploadId));
            requestBean.setRequestMethod(RequestMethod.POST);
            requestBean.setWhat(type.getWhat());
            Map<String, String> headers = new HashMap<>();
            headers.put("x-ycore-cms-token", getFileInfo().getCmsToken());
            headers.put("Content-Length", String.valueOf(fileBlock.length()));
            headers.put("index", String.valueOf(blockIndex));
            headers.put("blockCount", String.valueOf(blockCount));
            headers.put("uploadId", uploadId);
            headers.put("BLOCK_SIZE",String.valueOf(CommonUtils.getFileBlockSize(uploadFile.length())));
            headers.put("Content-MD5", md5);
            requestBean.setHeader(headers);

            Map<String, Object> params = new HashMap<>();
            params.put("index", blockIndex);
            params.put("uploadId", uploadId);
            requestBean.setParams(params);
            requestBean.setFileKey("file");
            requestBean.setFilePath(fileBlock.getAbsolutePath());

            // The callback is created before the request is queued, so the start time it records
            // includes any queue wait.
            requestBean.setCallBack(startUploadFileCallBack(type, fileBlock));
            outLogInfo("4.2、startUploadFile-上传文件开始传,index:" + blockIndex);
            HttpTool.cmsRequest(requestBean);
            outLogInfo("4.2.1、startUploadFile-上传文件加入上传队列,index:" + blockIndex);
        } catch (YcException e) {
            LogTool.error(e.getMessage() + ">" + LogInfo.logInfo("", "", e));
            // The rethrown exception carries only this step's exception text. The original is
            // logged on the line above.
            throw new YcException(type.getException());
        }
    }

    /**
     * 计算上传速度,单位KB/s
     */
    private long getSpeed(long startTime, long size) {
        // Elapsed time in seconds as a double. A zero elapsed time is raised to 1 s to avoid
        // dividing by zero.
        double stopTime = (System.currentTimeMillis() - startTime) / 1000.0;
        if (stopTime == 0) {
            stopTime = 1;
        }
        // size/1024 is integer division on longs before the divide by seconds. Example: 2,097,152
        // bytes over 2.0 s gives 2048 / 2 = 1024 KB/s, and 1500 bytes over 1 s gives 1.
        return (long) (size / 1024 / stopTime);
    }

    /**
     * 切片上传文件的回调
     */
    private HttpListener<JSONObject> startUploadFileCallBack(CmsType cmsType, File fileBlock) {
        long uploadStartTime = System.currentTimeMillis();
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                startUploadFileSuccess(response, cmsType, uploadStartTime, fileBlock);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }


    /**
     * Runs when a block POST returns. Progress is reported before blockIndex moves on, because
     * currentIndexSize counts only the blocks before the current one.
     */
    private void startUploadFileSuccess(Response<JSONObject> response, CmsType cmsType, long uploadStartTime, File fileBlock) {
        try {
            outLogInfo("4.3、startUploadFile-上传文件请求成功,index:" + blockIndex + ">>>" + response.get().toJSONString());
            if (!cmsCheckResult(response, checkResponseFiled(cmsType))) {
                return;
            }
            ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
            if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                onError(getMessage(resultBean, cmsType.getErrorCode()));
                return;
            }
            outLogInfo("4.4、startUploadFileSuccess 上传文件,index:" + blockIndex + ">>>成功>>>" + response.get().toJSONString());
            // Speed covers this block only, from request creation to this callback.
            long speed = getSpeed(uploadStartTime, fileBlock.length());
            // Example: block size 1 MiB, blockIndex 2, a 1 MiB block reports 2 MiB + 1 MiB = 3
            // MiB. On the last, possibly shorter block, (count-1)·size plus its length equals the
            // file length.
            onProgress(fileBlock.length(), speed);
            // The temporary block file is deleted only after the server accepts it. On failure it
            // is left in place.
            FileUtils.deleteFile(fileBlock);
            blockIndex++;
            if (blockIndex == blockCount) {
                // All blocks are sent. Instead of merging straight away, the profile is read
                // again, and the server's completion flag decides between merging and resending
                // missing blocks.
                profileByUploadId();
                return;
            }
            outLogInfo("4.5、startUploadFileSuccess 上传下一个文件,index:" + blockIndex + ">>>成功");
            startUploadFile(CmsType.UPLOAD_FILE);
        } catch (Exception e) {
            onError(e.getMessage(), e);
        }
    }

    /**
     * 处理上传进度
     */
    private void onProgress(long size, long speed) throws YcException {
        try {
            // The total uploaded is the bytes of whole blocks before blockIndex plus the block
            // just finished.
            long uploadedBytes = (currentIndexSize() + size);
            UploadListener uploadListener = fileInfo.getListener();
            if (uploadListener != null) {
                uploadListener.onProgress(getFileInfo(), uploadedBytes, uploadFile.length(), speed);
            }
        } catch (YcException e) {
            // Rewraps with the same message. getFileInfo is the only call in this block that
            // throws YcException.
            throw new YcException(e.getMessage(), e);
        }
    }

    /**
     * Bytes counted as done when reporting progress or errors. Example: block size 512 KiB,
     * blockIndex 3 of 10 gives 1,572,864.
     */
    private long currentIndexSize() {
        // At blockIndex == blockCount the block product could exceed the real length, because the
        // last block may be short, so the exact file length is returned.
        if (blockIndex == blockCount) {
            return uploadFile.length();
        }
        return (blockIndex * CommonUtils.getFileBlockSize(uploadFile.length()));
    }


    /**
     * 合并文件
     */

    private void mergeFile(CmsType type) throws YcException {
        try {
            outLogInfo("5、合并文件请求");
            // The listener supplies merge parameters. Only the optional isEncrypt key is read
            // here, and its value must be a Boolean for the cast.
            Map<String, Object> params = getUploadListener().mergeFileParams(getFileInfo());
            boolean isEncrypt = false;
            if (params != null && params.containsKey("isEncrypt")) {
                isEncrypt = (boolean) params.get("isEncrypt");

            }
            RequestBean requestBean = new RequestBean();
            // The isEncrypt flag from the listener goes into the merge URL. The isEncrypt header
            // below is always the string "false".
            requestBean.setUrl(CmsConfig.getInstance().uploadFileStatus(fileInfo.getBucket(), getFileInfo().getFileId(), uploadId, isEncrypt));
            requestBean.setRequestMethod(RequestMethod.POST);
            requestBean.setWhat(type.getWhat());
            Map<String, String> headers = new HashMap<>();
            headers.put("x-ycore-cms-token", getFileInfo().getCmsToken());
            headers.put("uploadId", uploadId);
            headers.put("isEncrypt", String.valueOf(false));
            // The JSON body is FileInfo's merge header, serialised by fastjson.
            requestBean.setJsonBody(JSON.toJSONString(fileInfo.getMergeHeader()));
            requestBean.setHeader(headers);

            requestBean.setCallBack(mergeFileCallBack(type));
            HttpTool.cmsRequest(requestBean);

        } catch (YcException e) {
            throw new YcException(type.getException(), e);
        }
    }

    /**
     * 合并文件状态
     */
    private HttpListener<JSONObject> mergeFileCallBack(CmsType cmsType) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    if (!cmsCheckResult(response, checkResponseFiled(cmsType))) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    // Example of the retry count: replies 1, 2 and 3 each raise the count (to 1,
                    // 2, 3), reset blockIndex and re-upload under a new uploadId. A fourth reply
                    // finds the count at 3 and fails.
                    if (resultBean.getCode() == HttpCodeType.MERGE_UPLOAD_ID_NOT_FOUND.getCode()) {
                        if (mergeUploadErrorIndex >= 3) {
                            onError(getMessage(resultBean, cmsType.getErrorCode()));
                        } else {
                            mergeUploadErrorIndex++;
                            blockIndex = 0;
                            getUploadId(CmsType.UPLOADS);
                        }
                        return;
                    }
                    if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        return;
                    }
                    // A merge request accepted with SUCCESS only starts the merge. Its outcome is
                    // read through mergeResult.
                    mergeResult(CmsType.MERGE_RESULT);
                } catch (Exception e) {
                    onError(e.getMessage(), e);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    /**
     * 获取文件合并之后  业务回调结果
     */

    private void mergeResult(CmsType type) throws YcException {
        try {
            outLogInfo("6、合并文件结果");
            RequestBean requestBean = new RequestBean();
            requestBean.setUrl(CmsConfig.getInstance().mergeResult(fileInfo.getBucket(), getFileInfo().getFileId(), uploadId));
            requestBean.setRequestMethod(RequestMethod.GET);
            requestBean.setWhat(type.getWhat());
            Map<String, String> headers = new HashMap<>();
            headers.put("x-ycore-cms-token", getFileInfo().getCmsToken());
            headers.put("uploadId", uploadId);
            // Extra headers come from the listener and are added last, so any with the same name
            // replace the token or uploadId entries.
            Map<String, String> map = getUploadListener().mergeResultHeader();
            if (map != null) {
                headers.putAll(map);
            }
            requestBean.setHeader(headers);

            requestBean.setCallBack(mergeResultCallBack(type));
            HttpTool.cmsRequest(requestBean);

        } catch (YcException e) {
            throw new YcException(type.getException(), e);
        }
    }


    private HttpListener<JSONObject> mergeResultCallBack(CmsType cmsType) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    if (!cmsCheckResult(response, checkResponseFiled(cmsType))) {
                        return;
                    }
                    ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                    if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        return;
                    }
                    // content must be a non-empty String naming the merge state. A non-String
                    // content would fail the cast and end in the catch below.
                    if (TextUtils.isEmpty((String) resultBean.getContent())) {
                        onError(getMessage(resultBean, cmsType.getErrorCode()));
                        return;
                    }
                    outLogInfo("6、合并文件请求成功：" + response.get().toJSONString());
                    parseMergeResult(resultBean, cmsType);
                } catch (Exception e) {
                    onError(e.getMessage(), e);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                onError(onFailedMessage(response, cmsType.getErrorCode()));
            }
        };
    }

    private void parseMergeResult(ResultBean resultBean, CmsType cmsType) throws YcException {
        // The content string is mapped to a MergeType. WAITING schedules another poll, SUCCESS
        // completes, FAILED reports an error.
        MergeType mergeType = MergeType.byValueToObj((String) resultBean.getContent());
        switch (mergeType) {
            case WAITING:
                waitingPostDelayed(cmsType);
                break;
            case SUCCESS:
                onSuccess();
                break;
            case FAILED:
                onError(getMessage(resultBean, cmsType.getErrorCode()));
                break;
            // Any other state stops the chain without telling the listener.
            default:
        }
    }


    /**
     * 处理合并文件成功
     */
    private void onSuccess() throws YcException {
        initErrorIndex();
        // The cached uploadId is removed, so a later upload of the same file id starts a new
        // session instead of resuming a merged one.
        CacheTool.removeKey(fileInfo.getFileId());
        UploadListener uploadListener = fileInfo.getListener();
        if (uploadListener != null) {
            uploadListener.onSuccess(getFileInfo());
        }

    }

    /**
     * While the merge is WAITING, the result is polled again after 1000 ms on the Handler's
     * looper. The Handler was created with the thread that constructed this task. No limit is set
     * on the number of polls.
     */
    private void waitingPostDelayed(final CmsType cmsType) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mergeResult(CmsType.MERGE_RESULT);
                } catch (Exception e) {
                    LogTool.error(e.getMessage(), e);
                    onError(cmsType.getErrorCode());
                }
            }
        }, 1000);
    }


    /**
     * A reply passes only with HTTP status 200, a non-null JSON body, and a body that parses into
     * a ResultBean. The ResultBean code is not checked here.
     */
    private boolean baseCheckResult(Response<JSONObject> response) {
        if (response.getHeaders().getResponseCode() != 200) {
            return false;
        }
        if (response.get() == null) {
            return false;
        }
        ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
        if (resultBean == null) {
            return false;
        }
        return true;
    }

    /**
     * On failure, this logs the body and exception, reports the message to the listener, and
     * returns false so the caller stops.
     */
    private boolean checkResult(Response<JSONObject> response, String message) {
        if (!baseCheckResult(response)) {
            checkResultError(response);
            onError(message);
            return false;
        }
        return true;
    }

    private boolean cmsCheckResult(Response<JSONObject> response, String message) throws YcException {
        if (!baseCheckResult(response)) {
            checkResultError(response);
            onError(message);
            return false;
        }
        ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
        // A token-timeout code starts a token refresh, and false is returned so the caller does
        // nothing more. cmsTokenCallBack resumes the flow after the refresh.
        if (resultBean.getCode() == HttpCodeType.TOKEN_TIMEOUT.getCode()) {
            errorIndexAdd();
            getCmsToken(CmsType.CMS_TOKEN);
            return false;
        }
        return true;
    }


    private void checkResultError(Response<JSONObject> response) {
        LogTool.error(response.get() + ">>>exception:" + response.getException());
    }


    /**
     * Generic failure text tagged with this step's error code. It is also used as the message when
     * a reply fails the basic checks.
     */
    private String checkResponseFiled(CmsType cmsType) {
        return "上传文件异常,请联系管理员:" + cmsType.getErrorCode();
    }

    /**
     * Transport failures: a URLError gets a fixed message, and anything else gets the step's error
     * code plus the HTTP response code.
     */
    private String onFailedMessage(Response<JSONObject> response, String error) {
        Exception exception = response.getException();
        if (exception != null && (exception instanceof URLError)) {
            return "URL异常，请联系管理员";
        } else {
            return "上传失败，请重传:" + error + ";http:" + response.responseCode();
        }
    }

    /**
     * The result is "message;code;errorCode", using the server's message when present or a generic
     * retry text otherwise.
     */
    private String getMessage(ResultBean resultBean, String code) {
        if (!TextUtils.isEmpty(resultBean.getMessage())) {
            return resultBean.getMessage() + ";" + resultBean.getCode() + ";" + code;
        } else {
            return "上传失败，请重传" + ";" + resultBean.getCode() + ";" + code;
        }
    }

    /**
     * Central error report: logs, then gives the listener the bytes counted by currentIndexSize.
     * Any exception here, including a null fileInfo, is only logged, so error reporting never
     * throws back into a callback.
     */
    private void onError(String message) {
        try {
            outLogError(message);
            UploadListener uploadListener = fileInfo.getListener();
            if (uploadListener != null) {
                uploadListener.onError(getFileInfo(), currentIndexSize(), message);
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }
    }


    private void onError(String message, Throwable throwable) {
        try {
            outLogError(message, throwable);
            UploadListener uploadListener = fileInfo.getListener();
            if (uploadListener != null) {
                // This variant prefixes a generic retry text to the message and logs the throwable
                // with it.
                uploadListener.onError(getFileInfo(), currentIndexSize(), "上传失败，请重传;" + message);
            }
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }
    }


}
