/*
 * Manages locally stored transactions and the server calls for the transaction list page. Local
 * reads filter TransactionBean by user name and a set of upload types, and FileBean by transaction
 * id. Updates go through DBTool.insert. Deleting a transaction cascades: video files on disk, then
 * file rows, then tips rows, then the transaction row itself, in that order. Each network method
 * fills one RequestBean, sends it through HttpTool.request, and delivers the reply to the passed
 * HttpListener.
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
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.db.base.FileBeanDao;
import com.drarara.kit.common.tool.db.base.FileTipsBeanDao;
import com.drarara.kit.common.tool.db.base.TransactionBeanDao;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.bean.SearchBean;
import com.drarara.kit.vcs.modular.base.model.BaseModel;

import java.util.List;
import java.util.Map;

public class ListPageModel extends BaseModel {

    /**
     * The whole SearchBean is serialized by fastjson as the JSON body, so every field it exposes
     * is sent. The headers are supplied by the caller.
     */
    public void uploadedTransaction(Activity activity, SearchBean searchBean, APIType apiType, Map<String, String> headers, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setCallBack(httpListener);
        requestBean.setHeader(headers);
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setJsonBody(JSON.toJSONString(searchBean));
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    public ListPageModel() {
    }

    /**
     * Matches both conditions: the exact user name, and an UploadType column whose value is among
     * the names that UploadType.getTypeNames produces for the given list.
     */
    public List<TransactionBean> loadTransactionData(String yunCoreUserName, List<UploadType> uploadTypes) throws YcSqlException {
        return DBTool.query(TransactionBean.class, TransactionBeanDao.Properties.UserName.eq(yunCoreUserName), TransactionBeanDao.Properties.UploadType.in(UploadType.getTypeNames(uploadTypes)));
    }


    public List<FileBean> queryFile(TransactionBean bean) throws YcSqlException {
        return DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(bean.getTransactionId()));
    }

    /**
     * Writes through DBTool.insert, the same call this package uses for new rows.
     */
    public void updateFile(FileBean fileBean) throws YcSqlException {
        DBTool.insert(fileBean);
    }

    public void updateTransaction(TransactionBean bean) throws YcSqlException {
        DBTool.insert(bean);
    }

    /**
     * Each step runs only after the previous one succeeds. If a later delete throws a
     * YcSqlException, the earlier files and rows are already removed. The returned boolean is
     * DBTool.delete's result for the transaction row alone.
     */
    public boolean deleteTransaction(TransactionBean bean) throws YcSqlException {
        List<FileBean> fileBeans = DBTool.query(FileBean.class, FileBeanDao.Properties.TransactionId.eq(bean.getTransactionId()));
        for (int i = 0; i < fileBeans.size(); i++) {
            FileBean fileBean = fileBeans.get(i);
            // Compares the enum by identity. Only VIDEO files are removed from disk, so photo
            // files of a deleted transaction remain.
            if (fileBean.getFileType() == FileType.VIDEO) {
                FileUtils.deleteFile(fileBean.getFilePath());
            }
        }
        DBTool.delete(fileBeans);
        // Deletes the tips rows by class and condition, without loading them first as the file
        // rows are.
        DBTool.delete(FileTipsBean.class, FileTipsBeanDao.Properties.TransactionId.eq(bean.getTransactionId()));
        return DBTool.delete(bean);
    }

    /**
     * Same request shape as checkBusinessKeyUploadable: caller headers, params as a JSON body, and
     * a loading dialog. The endpoint comes only from apiType.
     */
    public void uploadPracticeVideo(Activity activity, APIType apiType, Map<String, String> headers, Map<String, Object> params,
                                    HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setCallBack(httpListener);
        requestBean.setHeader(headers);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    public void checkBusinessKeyUploadable(Activity activity, APIType apiType, Map<String, String> headers,
                                           Map<String, Object> params, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setCallBack(httpListener);
        requestBean.setHeader(headers);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    /**
     * A GET with no headers, body or params, so the apiType URL must carry everything the check
     * needs.
     */
    public void checkBankCode(Activity activity, APIType apiType, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setUrl(apiType.getUrl());
        requestBean.setActivity(activity);
        requestBean.setCallBack(httpListener);
        requestBean.setLoading(true);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }
}
