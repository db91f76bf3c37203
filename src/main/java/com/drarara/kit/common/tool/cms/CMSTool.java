/*
 * Runs file uploads one at a time from a shared queue, as a single process-wide instance. addFile
 * turns a FileBean into a FileInfo, skips empty files and IDs already queued, and when idle starts
 * an UploadTask on the queue head and offers its cancel hook to cmsListener. The UploadListener
 * callbacks forward to the TransactionListener from the latest addFile call: a success removes the
 * finished file and starts the next or reports completeSuccess, while an error empties the whole
 * queue. isUploadTask, fileInfo and the queue are the state shared across these calls.
 */
package com.drarara.kit.common.tool.cms;

import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.listener.CmsListener;
import com.drarara.kit.common.listener.TaskListener;
import com.drarara.kit.common.listener.TransactionListener;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.type.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CMSTool implements UploadListener {
    private static CMSTool instance = null;

    /**
     * Replaced by every addFile call, so all queued files report to the listener passed last.
     */
    private TransactionListener transactionListener;
    /**
     * The job most recently started by getNeedUploadTask; removeUploadSuccess matches finished
     * entries against its file ID.
     */
    private FileInfo fileInfo;
    /**
     * True while a job is running; getNeedUploadTask starts nothing while it is set, and complete,
     * removeUploadSuccess and the error path clear it.
     */
    private boolean isUploadTask = false;
    /**
     * Synchronized wrapper, but the index loop in checkExists is not wrapped in a lock on the
     * list.
     */
    private List<FileInfo> fileList = Collections.synchronizedList(new ArrayList<>());
    /**
     * When null, no cancel hook is handed out for started tasks, so it needs setting before
     * addFile.
     */
    private CmsListener cmsListener;

    public void setCmsListener(CmsListener cmsListener) {
        this.cmsListener = cmsListener;
    }

    private CMSTool() {
    }

    public static CMSTool getInstance() {
        synchronized (CMSTool.class) {
            if (instance == null) {
                instance = new CMSTool();
            }
        }
        return instance;
    }

    private void clearInfo() {
        fileList.clear();
    }

    private void complete() {
        isUploadTask = false;
    }

    private void uploading() {
        isUploadTask = true;
    }

    /**
     * 功能描述：添加上传任务
     *
     * @param fileBean            上传文件bean
     * @param mergeHeader         合并请求头
     * @param transactionListener 每一批任务监听
     * @param vcsToken            用户的vcs token（用于刷新cms token）
     * @param cmsToken            cms token
     * @throws YcException
     */
    public void addFile(FileBean fileBean, Map<String, String> mergeHeader, TransactionListener transactionListener,
                        String vcsToken, String cmsToken) throws YcException {
        try {
            this.transactionListener = transactionListener;
            String filePath = fileBean.getFilePath();
            File file = new File(filePath);
            // File.length returns 0 for a missing file as well as an empty one, so both are
            // ignored without starting anything; a null path throws NullPointerException, which
            // the catch below does not intercept.
            if (file.length() == 0L) {
                return;
            }
            // The running file stays at the queue head until it succeeds, so adding it again while
            // it uploads is also skipped.
            if (!checkExists(fileBean.getFileId())) {
                FileInfo fileInfo = createTask(fileBean, mergeHeader, vcsToken, cmsToken);
                fileList.add(fileInfo);
            }
            getNeedUploadTask();
        } catch (YcException e) {
            // Clears the busy flag so a later addFile can start a task again, then rethrows with
            // the same message and cause.
            complete();
            throw new YcException(e.getMessage(), e);
        }
    }

    /**
     * 功能描述：判断文件是否已存在于上传任务中
     */
    private boolean checkExists(String fileId) {
        boolean isContain = false;
        // Linear scan comparing file IDs with equals; e.g. with queued IDs A and B, checking B
        // returns true at index 1.
        for (int i = 0; i < fileList.size(); i++) {
            FileInfo fileInfo = fileList.get(i);
            if (fileInfo.getFileId().equals(fileId)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * 功能描述：获取需要上传的文件任务
     */
    private void getNeedUploadTask() throws YcException {
        if (isUploadTask) {
            return;
        }
        if (fileList.size() > 0) {
            // The head is read, not removed; it leaves the queue only in removeUploadSuccess.
            fileInfo = fileList.get(0);
            uploading();
            UploadTask uploadTask = new UploadTask();
            uploadTask.startUploading(fileInfo);
            stopTask(uploadTask);
        }
    }

    /**
     * 功能描述：添加停止任务
     */
    private void stopTask(UploadTask uploadTask) {
        // The hook only calls cancelUploading on this particular task; it does not touch the queue
        // or the busy flag.
        TaskListener stopTask = new TaskListener() {
            @Override
            public void stopTask() {
                uploadTask.cancelUploading();
            }
        };
        if (cmsListener != null) {
            cmsListener.onStopTask(stopTask);
        }
    }

    /**
     * 功能描述：删除上传成功的文件任务
     */
    private void removeUploadSuccess(TransactionListener transactionListener) throws YcException {
        // Cleared first so the getNeedUploadTask call below is allowed to start the next job.
        isUploadTask = false;
        // Iterating a synchronized list needs the list's own lock held by hand; every entry with
        // the finished ID is removed, duplicates included.
        synchronized (fileList) {
            Iterator<FileInfo> iterator = fileList.iterator();
            while (iterator.hasNext()) {
                FileInfo fi = iterator.next();
                if (fi.getFileId().equals(fileInfo.getFileId())) {
                    iterator.remove();
                }
            }
        }
        // Example: queue [A, B], A finishes leaving [B], so B starts; when B finishes the queue is
        // empty and completeSuccess fires.
        if (fileList.size() == 0) {
            if (transactionListener != null) {
                transactionListener.completeSuccess();
            }
        } else {
            getNeedUploadTask();
        }
    }

    /**
     * 功能描述：创建上传任务
     *
     * @param fileBean 文件bean
     * @return FileInfo
     * @throws YcException
     */
    private FileInfo createTask(FileBean fileBean, Map<String, String> mergeHeader, String vcsToken, String cmsToken) throws YcException {
        FileInfo fileInfo;
        try {
            FileType fileType = fileBean.getFileType();
            String fileId = fileBean.getFileId();
            String filePath = fileBean.getFilePath();
            String md5 = fileBean.getFileMd5();
            // The bucket comes from the file's FileType; a null type or any other failure here
            // ends in a YcException carrying only a fixed message.
            String bucket = fileType.getBucket();
            fileInfo = new FileInfo(this, fileId, filePath, md5, vcsToken, cmsToken, bucket);
            fileInfo.setObject(fileBean);
            fileInfo.setMergeHeader(mergeHeader);
        } catch (Exception e) {
            complete();
            throw new YcException("上传任务创建失败");
        }
        return fileInfo;
    }

    private FileBean getFileBean(FileInfo fileInfo) {
        // Cast holds because createTask stores the FileBean as each FileInfo's object.
        return (FileBean) (fileInfo.getObject());
    }

    @Override
    public void onProgress(FileInfo fi, long progress, long total, long speed) {
        onProgressListener(transactionListener, fi.getFileId(), progress, total, speed);
    }

    @Override
    public Map<String, Object> mergeFileParams(FileInfo fileInfo) {
        FileBean fileBean = getFileBean(fileInfo);
        // Unlike the other callbacks, this and mergeResultHeader call transactionListener without
        // a null check, so addFile must have set it.
        return transactionListener.mergeFileParams(fileBean);
    }

    @Override
    public Map<String, String> mergeResultHeader() {
        return transactionListener.mergeResultHeader();
    }

    @Override
    public void onSuccess(FileInfo fileInfo) {
        onSuccessListener(transactionListener, fileInfo.getFileId());
    }

    @Override
    public boolean beforeUploadFile(File file, FileInfo fileInfo, int blockIndex) {
        return beforeUploadFileListener(transactionListener, file, getFileBean(fileInfo), blockIndex);
    }

    @Override
    public void onError(FileInfo fileInfo, long uploadedBytes, String errorMsg) {
        onErrorListener(transactionListener, getFileBean(fileInfo), uploadedBytes, errorMsg);
    }

    private void onErrorListener(TransactionListener transactionListener, FileBean fileBean, long uploadedBytes,
                                 String msg) {
        // The whole queue is dropped, not only the failing file, and the flag is reset before
        // notifying, so a listener that calls addFile from onError starts a fresh queue.
        clearInfo();
        complete();
        if (transactionListener != null) {
            transactionListener.onError(fileBean, uploadedBytes, msg);
        }
    }

    private boolean beforeUploadFileListener(TransactionListener transactionListener, File file, FileBean fileBean,
                                             int blockIndex) {
        boolean proceed = false;
        if (transactionListener != null) {
            proceed = transactionListener.beforeUploadFile(fileBean, file, blockIndex);
        }
        return proceed;
    }

    private void onSuccessListener(TransactionListener transactionListener, String fileId) {
        try {
            if (transactionListener != null) {
                transactionListener.onSuccess(fileId);
            }
            removeUploadSuccess(transactionListener);
        } catch (YcException e) {
            // A failure to start the next job is logged and swallowed after clearing the flag; the
            // remaining queue is left in place.
            complete();
            LogTool.error(e.getMessage(), e);
        }
    }

    private void onProgressListener(TransactionListener transactionListener, String fileId, long progress, long
            total, long speed) {
        if (transactionListener != null) {
            transactionListener.onProgress(fileId, progress, total, speed);
        }
    }
}
