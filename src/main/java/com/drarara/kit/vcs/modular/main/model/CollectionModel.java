/*
 * Stores FileBean and FileTipsBean rows keyed mainly by transaction id through DBTool, and sends
 * three POST requests through HttpTool. Queries are built from generated DAO property conditions.
 * FileType is matched by its enum name, so video and photo rows of one transaction can be removed
 * separately. Only deleteVideoFileByTransactionId also removes the matching files from disk; the
 * other deletes touch database rows only. The network methods return nothing, and each result
 * arrives on the passed HttpListener.
 */
package com.drarara.kit.vcs.modular.main.model;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.utils.FileUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.FileTipsBeanDao;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.vcs.modular.base.model.BaseModel;

import java.util.List;
import java.util.Map;

public class CollectionModel extends BaseModel {

    public CollectionModel() {
    }

    /**
     * Returns every FileBean whose TransactionId equals the argument, so one transaction can yield
     * many rows.
     */
    public List<FileBean> queryFileBean(String transactionId) throws YcSqlException {
        return DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(transactionId));
    }

    public void saveFileBean(FileBean fileBean) throws YcSqlException {
        DBTool.insert(fileBean);
    }
    /**
     * Makes the same DBTool.insert call as saveFileList; the two are interchangeable.
     */
    public void saveFileBeans(List<FileBean> fileBeans) throws YcSqlException {
        DBTool.insert(fileBeans);
    }

    /**
     * Matches on the bean's fileId only, not its transaction, and returns a list because
     * DBTool.query does; callers look at the list to see whether the row exists.
     */
    public List<FileBean> queryFileBean(FileBean fileBean) throws YcSqlException {
        return DBTool.query(FileBean.class, FileBeanDao.Properties.FileId.eq(fileBean.getFileId()));
    }

    /**
     * Both conditions must hold: the same transaction, and FileType stored as the name "VIDEO".
     * Only the database rows go; the video files stay on disk, unlike
     * deleteVideoFileByTransactionId.
     */
    public void deleteVideoFile(String transactionId) throws YcSqlException {
        DBTool.delete(DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(transactionId), FileBeanDao.Properties.FileType.eq(FileType.VIDEO.name())));
    }

    public void saveFileList(List<FileBean> fileBeanList) throws YcSqlException {
        DBTool.insert(fileBeanList);
    }
    public void saveFileTips(List<FileTipsBean> fileTipsBeans)throws YcSqlException{
        DBTool.insert(fileTipsBeans);
    }

    /**
     * Removes every tips row of the transaction, with no filter on type.
     */
    public void deleteByTips(String transactionId) throws YcSqlException {
        DBTool.delete(DBTool.query(FileTipsBean.class, FileTipsBeanDao.Properties.TransactionId.eq(transactionId)));
    }

    /**
     * Deletes the matching video rows first, then each file path on disk. If DBTool.delete throws,
     * the exception leaves before the loop, so no file is removed. If the loop fails partway, the
     * rows are already gone.
     */
    public void deleteVideoFileByTransactionId(String transactionId) throws YcSqlException {
        List<FileBean> fileBeans = DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(transactionId), FileBeanDao.Properties.FileType.eq(FileType.VIDEO.name()));
        DBTool.delete(fileBeans);
        for (FileBean bean : fileBeans) {
            FileUtils.deleteFile(bean.getFilePath());
        }
    }

    /**
     * Only the PHOTO rows of the transaction are deleted; the image files are not touched.
     */
    public void deleteByPhotoToFile(String transactionId) throws YcSqlException {
        DBTool.delete(DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(transactionId), FileBeanDao.Properties.FileType.eq(FileType.PHOTO.name())));
    }

    /**
     * The header is set to null on purpose, and loading is false, so no dialog appears even though
     * a message is set. params is a String-to-String map serialized as JSON.
     */
    public void uploadInfo(Activity activity, Map<String, String> params, APIType apiType,HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setHeader(null);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setCallBack(httpListener);
        requestBean.setLoading(false);
        requestBean.setActivity(activity);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    /**
     * Sends both a params map and a prebuilt body string, passed through as-is without
     * serializing. apiType.getDialogMessage() must be non-null, because equals is called on it.
     */
    public void getTips(Activity activity, Map<String, String> header, Map<String, Object> params, String body, APIType apiType, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setHeader(header);
        requestBean.setParams(params);
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setCallBack(httpListener);
        // The loading dialog appears only when the message equals this exact literal; any other
        // APIType's message runs the request silently.
        if (apiType.getDialogMessage().equals("获取话术中")){
            requestBean.setLoading(true);
        }else{
            requestBean.setLoading(false);
        }

        requestBean.setJsonBody(body);
        requestBean.setActivity(activity);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }
    /**
     * Like getTips, but the JSON body is serialized from params here, and the loading dialog
     * always shows.
     */
    public void getRTCInfo(Activity activity, Map<String, String> header, Map<String, Object> params, APIType apiType, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setHeader(header);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setCallBack(httpListener);
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }
}
