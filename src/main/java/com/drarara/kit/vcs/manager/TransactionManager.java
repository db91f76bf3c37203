/*
 * Queues upload transactions and sends the files of the transaction at the head of the queue to
 * CMSTool, one transaction at a time. addUploadTransaction enqueues a transaction and calls
 * getNeedUploadTransaction. That call starts uploadTransactionFile unless isUploadTask is already
 * set. uploadTransactionFile loads and sorts the transaction's files from the database, builds
 * shared id lists and hands each unfinished file to CMSTool with its own headers. CMSTool reports
 * back through transactionListener, whose handlers save file and transaction state and post
 * EventBus events. On completion or failure the transaction leaves the queue and the next one
 * starts, so fileBeanList, currentTransaction and isUploadTask describe the transaction in flight.
 */
package com.drarara.kit.vcs.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.drarara.kit.common.bean.CmsLocationBean;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.listener.CmsListener;
import com.drarara.kit.common.listener.TaskListener;
import com.drarara.kit.common.listener.TransactionListener;
import com.drarara.kit.common.tool.cms.CMSTool;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.FileTipsBeanDao;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.bean.FileBeanCompare;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.utils.AppUtils;
import com.drarara.kit.vcs.utils.MessageInfo;
import com.drarara.kit.vcs.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 事务管理器
 */
public class TransactionManager {

    /**
     * 启动上下文
     */
    private static Context mContext;

    /**
     * 实例
     */
    private static volatile TransactionManager instance = null;

    /**
     * 是否正在上传
     */
    private boolean isUploadTask = false;

    /**
     * 事务列表
     */
    private List<TransactionBean> transactionBeanList = Collections.synchronizedList(new ArrayList<>());

    /**
     * 当前事务
     */
    private TransactionBean currentTransaction;

    /**
     * 每个事务对应的文件列表
     */
    private List<FileBean> fileBeanList;

    /**
     * Tokens from the latest addUploadTransaction call. Each file handed to CMSTool uses the
     * values held at that moment, so a later call replaces them for every transaction started
     * afterwards.
     */
    private String vcsToken;

    private String cmsToken;

    /**
     * 文件id
     */
    private String fileBeanIds;

    /**
     * 视频文件id
     */
    private String videoFileBeanIds;

    /**
     * 需要上传的文件数量
     */
    private String fileCount;

    /**
     * Handed over by CMSTool through cmsListener.onStopTask. Until that happens, stopUploading has
     * nothing to call.
     */
    private TaskListener taskListener;

    //cms回调
    private CmsListener cmsListener = new CmsListener() {
        @Override
        public void onStopTask(TaskListener listener) {
            taskListener = listener;
        }
    };

    /**
     * 上传回调
     */
    private TransactionListener transactionListener = new TransactionListener() {
        // Each callback forwards to a private handler, passing the fields as they stand when the
        // callback arrives rather than values captured when the file was queued.
        @Override
        public void onProgress(String fileId, long progress, long totalSize, long speed) {
            onProgressListener(fileBeanList, currentTransaction, fileId, progress, totalSize, speed);
        }

        @Override
        public boolean beforeUploadFile(FileBean fileBean, File file, int result) {
            return beforeUploadFileListener(fileBean, file, result);
        }

        @Override
        public Map<String, Object> mergeFileParams(FileBean fileBean) {
            return onMergeFileParams(fileBean);
        }

        @Override
        public Map<String, String> mergeResultHeader() {
            return onMergeResultHeader();
        }

        @Override
        public void onSuccess(String fileId) {
            onSuccessListener(fileBeanList, fileId);
        }

        // Reports that the whole transaction finished, whereas onSuccess reports a single file;
        // its handler marks the transaction UPLOADED and moves the queue on.
        @Override
        public void completeSuccess() {
            completeSuccessListener(currentTransaction);
        }

        @Override
        public void onError(FileBean fileBean, long progress, String tips) {
            onErrorListener(currentTransaction, fileBean, progress, tips);
        }
    };

    private TransactionManager() {
    }

    /**
     * Stores the application context on every call, not only the first, and the handlers use it
     * for their Toasts. The volatile field and the second null check inside the lock keep two
     * threads from creating two instances.
     */
    public static TransactionManager getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (null == instance) {
            synchronized (TransactionManager.class) {
                if (null == instance) {
                    instance = new TransactionManager();
                }
            }
        }
        return instance;
    }

    /**
     * True while any transaction is queued, including the one being uploaded, because entries
     * leave the list only after completion or failure.
     */
    public boolean isUploadTransaction() {
        return transactionBeanList.size() > 0;
    }

    /**
     * 添加上传任务
     *
     * @param currentTransaction 取出数据
     */
    public void addUploadTransaction(TransactionBean currentTransaction, String vcsToken, String cmsToken) throws YcSqlException {
        // The tokens are stored before queuing so that uploadTransactionFile, reached through
        // getNeedUploadTransaction, can hand them to CMSTool.
        this.vcsToken = vcsToken;
        this.cmsToken = cmsToken;
        // A transaction whose id is already queued is not added twice, but
        // getNeedUploadTransaction still runs and starts the head of the queue if nothing is
        // uploading.
        if (!checkExists(currentTransaction)) {
            transactionBeanList.add(currentTransaction);
        }
        getNeedUploadTransaction();
    }

    private void completeState() {
        isUploadTask = false;
    }

    /**
     * Linear scan by transaction id that stops at the first match; for queued ids [A, B], checking
     * B makes two comparisons and returns true.
     */
    public boolean checkExists(TransactionBean transactionBean) {
        boolean isRepeat = false;
        for (int i = 0; i < transactionBeanList.size(); i++) {
            TransactionBean temp = transactionBeanList.get(i);
            if (temp.getTransactionId().equals(transactionBean.getTransactionId())) {
                isRepeat = true;
                break;
            }
        }
        return isRepeat;
    }

    /**
     * 查询需要上传
     */
    private void getNeedUploadTransaction() throws YcSqlException {
        // Any failure while starting an upload clears isUploadTask so a later call can try again.
        // The failure is rethrown as YcSqlException with the original as its cause.
        try {
            // Only one transaction uploads at a time. The next one is picked up from
            // removeUploadedSuccess once the current one ends.
            if (isUploadTask) {
                return;
            }
            if (transactionBeanList.size() > 0) {
                uploadTransactionFile(transactionBeanList.get(0));
            } else {
                // With an empty queue, currentTransaction is cleared so no finished transaction
                // stays referenced after the last one ends.
                currentTransaction = null;
            }
        } catch (Exception e) {
            completeState();
            throw new YcSqlException(e.getMessage(), e);
        }
    }

    /**
     * Joins every file id with commas in list order; ids a, b, c give "a,b,c", and an empty list
     * gives "".
     */
    private String fileBeanId() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean fileBean = fileBeanList.get(i);
            builder.append(fileBean.getFileId());
            if (i != fileBeanList.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Appends each VIDEO id followed by a comma, then removes the final comma; for files p1
     * (PHOTO), v1 and v2 (VIDEO) the result is "v1,v2", and with no videos it is "".
     */
    private String videoFileBeanId() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fileBeanList.size(); i++) {
            FileBean fileBean = fileBeanList.get(i);
            if (fileBean.getFileType() == FileType.VIDEO) {
                builder.append(fileBean.getFileId());
                builder.append(",");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void uploadTransactionFile(TransactionBean currentTransaction) throws YcSqlException, YcException {
        // When uploadTransactionBefore returns true, it has already failed the transaction,
        // removed it from the queue and moved on to the next one, so nothing else is done here.
        if (uploadTransactionBefore(currentTransaction)) {
            return;
        }
        //锁定为正在上传的事务
        isUploadTask = true;
        //查询事务中的文件集合
        fileBeanList = queryFileBeanList(currentTransaction);
        //拼接所有id
        fileBeanIds = fileBeanId();
        //拼接所有视频文件id
        videoFileBeanIds = videoFileBeanId();
        //总数量
        fileCount = String.valueOf(fileBeanList.size());
        //赋当前事务
        this.currentTransaction = currentTransaction;
        // currentTransaction is assigned above, before these checks, because error() fails
        // whatever currentTransaction holds. A transaction with no files, or with no video among
        // its files, ends here.
        if (fileBeanList.size() == 0) {
            error(MessageInfo.fileNoExists);
            return;
        }
        if (!checkFileType(fileBeanList)) {
            error(MessageInfo.fileVideoNoExists);
            return;
        }
        //cms监听
        CMSTool.getInstance().setCmsListener(cmsListener);
        // Every file gets its bucket set, but only files not yet UPLOADED are queued with CMSTool,
        // so a retried transaction resends only what is missing. setBucket acts on the FileType
        // enum constant, so the bucket is shared by every file of that type rather than stored per
        // file.
        for (int i = 0; i < fileBeanList.size(); i++) {
            //遍历每个事务的文件
            FileBean fileBean = fileBeanList.get(i);
            //获取文件类型
            FileType fileType = fileBean.getFileType();
            //对bucket赋值
            fileType.setBucket(getBucketName(fileType));
            //只传送未上传的文件
            if (fileBean.getUploadType() != UploadType.UPLOADED) {
                //将需要上传的文件添加到cms
                CMSTool.getInstance().addFile(fileBean, onMergeFileHeader(fileBean), transactionListener, vcsToken, cmsToken);
            }
        }
    }

    /**
     * Reads the buckets from the current ConfigBean at call time. PHOTO and VIDEO map to their
     * configured buckets; any other type gets the empty string.
     */
    private String getBucketName(FileType fileType) {
        ConfigBean configBean = VCSKitManager.getInstance().getConfigBean();
        CmsLocationBean cmsLocation = configBean.getCmsLocation();
        String bucket;
        switch (fileType) {
            case PHOTO:
                bucket = cmsLocation.getPhotoBucket();
                break;
            case VIDEO:
                bucket = cmsLocation.getVideoBucket();
                break;
            default:
                bucket = "";
                break;
        }
        return bucket;
    }

    /**
     * 上传代码前准备
     *
     * @param currentTransaction
     */
    private boolean uploadTransactionBefore(TransactionBean currentTransaction) throws YcException {
        // Returns true, after failing the transaction, when its state is NOT_UPLOADED or when
        // AppUtils.isNetworkToOnlyWifi() reports true. Failing it removes it from the queue and
        // starts the next one, so a run of such transactions is skipped within one call chain. Any
        // exception is logged and rethrown as a YcException.
        try {
            if (currentTransaction.getUploadType() == UploadType.NOT_UPLOADED) {
                errorTransaction(currentTransaction);
                return true;
            }
            if (AppUtils.isNetworkToOnlyWifi()) {
                errorTransaction(currentTransaction);
                return true;
            }
            return false;
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
            throw new YcException("\u68c0\u6d4b\u5f02\u5e38");
        }
    }

    /**
     * 停止上传
     */
    public void stopUploading() {
        // With an empty queue there is nothing to stop. Otherwise stopping is delegated to the
        // TaskListener that CMSTool supplied, and it is skipped if none has arrived yet.
        if (transactionBeanList.size() == 0) {
            return;
        }
        if (null != taskListener) {
            taskListener.stopTask();
        }
    }

    /************************************************************************************************** Setting **************************************************************************************************/

    /**
     * 获取提交事务Url
     *
     * @return
     */
    private String getSubmitTransactionUrl() {
        // This URL becomes the x-cms-callback header value returned by onMergeResultHeader.
        ConfigBean configBean = VCSKitManager.getInstance().getConfigBean();
        CmsLocationBean cmsLocationBean = configBean.getCmsLocation();
        return cmsLocationBean.getVcsCommitUrl();
    }

    /**
     * 获取用户id
     *
     * @return
     */
    private String getUserId() {
        UserBean userBean = VCSKitManager.getInstance().getUserBean();
        return userBean.getId();
    }

    /**
     * 获取Cms配置信息
     *
     * @return
     */
    private String getCmsLocation() {
        // Serialised with fastjson and sent in every file's headers.
        ConfigBean configBean = VCSKitManager.getInstance().getConfigBean();
        CmsLocationBean cmsLocationBean = configBean.getCmsLocation();
        return JSON.toJSONString(cmsLocationBean);
    }

    /************************************************************************************************** Listener **************************************************************************************************/

    /**
     * 设置文件字段
     */
    private Map<String, Object> onMergeFileParams(FileBean fileBean) {
        // The encryption flag is read from the config each time a file's params are merged, so a
        // config change applies to files merged afterwards.
        ConfigBean configBean = VCSKitManager.getInstance().getConfigBean();
        Map<String, Object> params = new HashMap<>();
        params.put("isEncrypt", configBean.isEncrypt());
        return params;
    }

    /**
     * 提交结果集合
     *
     * @return
     */
    private Map<String, String> onMergeResultHeader() {
        Map<String, String> params = new HashMap<>();
        params.put("x-cms-callback", getSubmitTransactionUrl());
        return params;
    }

    /**
     * 合并所有结果
     *
     * @param fileBean
     */
    private Map<String, String> onMergeFileHeader(FileBean fileBean) {
        // Builds the header map CMSTool sends with one file. It relies on currentTransaction,
        // fileBeanIds, videoFileBeanIds and fileCount, which uploadTransactionFile sets before
        // calling addFile. Transaction tips are queried from the database again for every file.
        Map<String, String> header = new HashMap<>();
        String transactionMeta = AppUtils.removeVisible(currentTransaction.getTransactionMeta());
        //添加提示语音
        String transactionTips = getTransactionTips(currentTransaction);
        header.put("x-cms-object-meta-file-id", fileBean.getFileId());
        header.put("x-cms-object-meta-insurance-no", currentTransaction.getBusinessKey());
        header.put("x-cms-object-meta-transaction-id", currentTransaction.getTransactionId());
        header.put("x-cms-object-meta-transaction", transactionMeta);
        header.put("x-cms-object-meta-type", fileBean.getFileType().name());
        // Only video files carry duration, size, location, tips and recording metadata. Photo
        // files get just the shared transaction fields.
        if (fileBean.getFileType() == FileType.VIDEO) {
            header.put("x-cms-object-meta-video-time", String.valueOf(fileBean.getVideoStartTime()));
            header.put("x-cms-object-meta-video-length", VideoUtils.parseToLong(fileBean.getVideoDuration()));
            header.put("x-cms-object-meta-video-size", String.valueOf(fileBean.getFileSize()));
            header.put("x-cms-object-meta-tips", transactionTips);
            header.put("x-cms-object-meta-record-type", fileBean.getRecordType());
            header.put("x-cms-object-meta-agent-location", fileBean.getAgentLocation());
            header.put("x-cms-object-meta-policy-location", fileBean.getPolicyLocation());
            header.put("x-cms-object-meta-insured-location", fileBean.getInsuredLocation());
            header.put("x-cms-object-meta-transaction-type", fileBean.getTransactionType());
            header.put("x-cms-object-meta-is-bank-account", VCSKitManager.getInstance().getConfigBean().getIsBankAccount());
            header.put("x-cms-object-meta-is-practice-video", fileBean.getIsPracticeVideo());
            header.put("x-cms-object-meta-enable-tips-voice", String.valueOf(fileBean.getUserClickPlayTipVoice()));
            if (fileBean.getVideoType() != null) {
                header.put("x-cms-object-meta-video-type", fileBean.getVideoType().name());
            }
        }
        header.put("x-cms-object-meta-cms-location", getCmsLocation());
        // The id lists and the total describe the whole transaction and are the same in every
        // file's headers. For example, three files with one video b give file-list "a,b,c",
        // video-file-list "b" and total "3".
        header.put("x-cms-object-meta-file-list", fileBeanIds);
        header.put("x-cms-object-meta-video-file-list", videoFileBeanIds);
        header.put("x-cms-object-meta-total", fileCount);
        header.put("x-cms-object-meta-upload-user-id", getUserId());
        header.put("x-cms-object-meta-upload-user-time", String.valueOf(System.currentTimeMillis()));
        //添加等待任务ID
        String waitTaskId = currentTransaction.getWaitTaskId();
        header.put("x-cms-object-meta-type", fileBean.getFileType().name());
        // The wait-task header is added only when the transaction has a non-empty wait task id.
        if (!TextUtils.isEmpty(waitTaskId)) {
            header.put("x-cms-object-meta-wait-task-id", waitTaskId);
        }
        // A recordType of "1" gives a null value for this header. Any other recordType, including
        // null, gives "-1".
        String remoteRecordId = "1".equals(fileBean.getRecordType()) ? null : "-1";
        header.put("x-cms-object-meta-remote-record-id", remoteRecordId);
        return header;
    }

    /**
     * 上传前监听
     */
    private boolean beforeUploadFileListener(FileBean fileBean, File file, int result) {
        //非Wifi状态不能上传
        if (AppUtils.isNetworkToOnlyWifi()) {
            // Vetoes the file when AppUtils.isNetworkToOnlyWifi() is true; otherwise the file is
            // allowed.
            return false;
        }
        fileBean.getFileType();
        return true;
    }

    /**
     * 错误监听
     */
    private void onErrorListener(TransactionBean currentTransaction, FileBean fileBean, long progress, String tips) {
        // isUploadTask is cleared before errorTransaction so that the chain it triggers can start
        // the next queued transaction. The failed file keeps progress as its uploaded size.
        // Exceptions are logged and not passed back to CMSTool.
        try {
            Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
            completeState();
            fileBean.setUploadType(UploadType.UPLOAD_FAILED);
            fileBean.setUploadSize(progress);
            updateFile(fileBean);
            errorTransaction(currentTransaction);
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * 失败事物
     *
     * @param currentTransaction
     */
    private void errorTransaction(TransactionBean currentTransaction) throws YcSqlException {
        // Marks the transaction failed, saves it and drops it from the queue, which may start the
        // next transaction, and only then posts UPDATE_ALL.
        currentTransaction.setUploadType(UploadType.UPLOAD_FAILED);
        updateTransaction(currentTransaction);
        removeUploadedSuccess(currentTransaction);
        sendProgress(currentTransaction, EventBusType.UPDATE_ALL);
    }

    /**
     * 完成监听
     */
    private void completeSuccessListener(TransactionBean currentTransaction) {
        // isUploadTask is cleared before removeUploadedSuccess, as on the error path. If it were
        // still set, getNeedUploadTransaction would return early and the queue would stall.
        try {
            Toast.makeText(mContext, MessageInfo.uploadSuccess, Toast.LENGTH_SHORT).show();
            completeState();
            completeUpload(currentTransaction);
            removeUploadedSuccess(currentTransaction);
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * 完成事务
     *
     * @param currentTransaction
     */
    private void completeUpload(TransactionBean currentTransaction) throws YcSqlException {
        // Saves the UPLOADED state and posts UPDATE_PROGRESS carrying the final state.
        currentTransaction.setUploadType(UploadType.UPLOADED);
        updateTransaction(currentTransaction);
        sendProgress(currentTransaction, EventBusType.UPDATE_PROGRESS);
    }

    /**
     * 文件成功监听
     *
     * @param fileBeanList
     */
    private void onSuccessListener(List<FileBean> fileBeanList, String fileId) {
        try {
            // Marks every list entry with the reported id, not just the first. A database failure
            // stops the loop and is only logged.
            for (int i = 0; i < fileBeanList.size(); i++) {
                FileBean tempFileBean = fileBeanList.get(i);
                if (tempFileBean.getFileId().equals(fileId)) {
                    tempFileBean.setUploadType(UploadType.UPLOADED);
                    updateFile(tempFileBean);
                }
            }
        } catch (YcSqlException e) {
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * 进度监听
     *
     * @param fileBeanList
     * @param progress
     */
    private void onProgressListener(List<FileBean> fileBeanList, TransactionBean currentTransaction, String fileId, long progress, long totalSize, long speed) {
        try {
            // AppUtils.calcTransaction turns one file's byte progress into the transaction's
            // cumulative figure. The UPLOAD state, progress and speed are posted to subscribers
            // but not saved to the database.
            double cumulativeProgress = AppUtils.calcTransaction(fileBeanList, fileId, progress);
            currentTransaction.setUploadType(UploadType.UPLOAD);
            currentTransaction.setProgress(cumulativeProgress);
            currentTransaction.setSpeed(speed);
            sendProgress(currentTransaction, EventBusType.UPDATE_PROGRESS);
        } catch (Exception e) {
            // A failure here is logged and releases the upload lock.
            completeState();
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * 更新事务
     */
    private void sendProgress(TransactionBean transactionBean, EventBusType eventBusType) {
        // Subscribers receive the same TransactionBean instance that the manager keeps changing,
        // tagged with UPDATE_PROGRESS or UPDATE_ALL.
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setEventBusType(eventBusType);
        eventBusBean.setObject(transactionBean);
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * 移除已经上传成功的
     *
     * @param currentTransaction
     */
    private void removeUploadedSuccess(TransactionBean currentTransaction) throws YcSqlException {
        // Removes every queued entry with the finished transaction's id. It then calls
        // getNeedUploadTransaction, which starts the new head or clears currentTransaction when
        // the queue is empty.
        Iterator<TransactionBean> iterator = transactionBeanList.iterator();
        while (iterator.hasNext()) {
            TransactionBean tempTransactionBean = iterator.next();
            if (tempTransactionBean.getTransactionId().equals(currentTransaction.getTransactionId())) {
                iterator.remove();
            }
        }
        getNeedUploadTransaction();
    }

    /**
     * True only if at least one file is VIDEO. Null, empty and photo-only lists give false; for
     * example, [PHOTO, PHOTO] fails the transaction with fileVideoNoExists.
     */
    private boolean checkFileType(List<FileBean> fileBeanList) {
        if (null == fileBeanList) {
            return false;
        }
        boolean isVideo = false;
        for (int i = 0; i < fileBeanList.size(); i++) {
            if (fileBeanList.get(i).getFileType() == FileType.VIDEO) {
                isVideo = true;
                break;
            }
        }
        return isVideo;
    }

    /**
     * Releases the upload lock before failing currentTransaction so the failure chain can move on
     * to the next transaction.
     */
    private void error(String info) throws YcSqlException {
        completeState();
        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
        errorTransaction(currentTransaction);
    }

    /**
     * 查询提示语音列表
     *
     * @param currentTransaction
     */
    private String getTransactionTips(TransactionBean currentTransaction) {
        // On a database error the empty list is kept, so the tips header becomes "[]" and a Toast
        // shows the error message.
        List<FileTipsBean> fileTipsBeanList = new ArrayList<>();
        try {
            fileTipsBeanList = DBTool.query(FileTipsBean.class, FileTipsBeanDao.Properties.TransactionId.eq(currentTransaction.getTransactionId()));
        } catch (YcSqlException e) {
            LogTool.error(e.getMessage(), e);
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return JSON.toJSONString(fileTipsBeanList);
    }

    /************************************************************************************************** DataBase **************************************************************************************************/

    /**
     * 更新事务
     *
     * @param transactionBean
     */
    private void updateTransaction(TransactionBean transactionBean) throws YcSqlException {
        // Failed and uploaded transaction states are saved through here; progress changes are not.
        DBTool.insert(transactionBean);
    }

    /**
     * 更新文件
     *
     * @param fileBean
     */
    private void updateFile(FileBean fileBean) throws YcSqlException {
        // Saves a file's UPLOAD_FAILED or UPLOADED state and, on failure, its uploaded size.
        DBTool.insert(fileBean);
    }

    /**
     * 获取FileBeanList
     *
     * @param currentTransaction
     * @return
     */
    private List<FileBean> queryFileBeanList(TransactionBean currentTransaction) throws YcSqlException {
        List<FileBean> fileBeanList;
        // The order from FileBeanCompare decides the order in which files are handed to CMSTool
        // and the order of ids in the file-list headers.
        fileBeanList = DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(currentTransaction.getTransactionId()));
        Collections.sort(fileBeanList, new FileBeanCompare());
        return fileBeanList;
    }

}
