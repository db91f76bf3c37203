/*
 * Builds RequestBean objects for card-related server calls and hands each one to HttpTool, plus
 * one local insert of a TransactionBean through DBTool. Each network method fills a fresh bean
 * with the HTTP method, a URL, the activity, a callback, an optional JSON body or headers, a
 * loading flag and a dialog message, and then sends it. URLs come from the passed APIType, from
 * CmsConfig or from the API URL builder. getCMSToken is the one call that goes to the CMS token
 * URL and through HttpTool.cmsRequest. uploadFile takes a CMS token as a parameter and sends it in
 * its own header. No method returns a server result; responses reach the caller only through the
 * HttpListener.
 */
package com.drarara.kit.vcs.modular.main.model;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.RequestMethod;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.cms.CmsConfig;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.model.BaseModel;
import com.drarara.kit.vcs.utils.API;

import java.util.HashMap;
import java.util.Map;

public class AttributeModel extends BaseModel {

    public AttributeModel() {
    }

    /**
     * Persists the transaction with DBTool.insert; a YcSqlException goes straight to the caller,
     * and nothing is caught here.
     */
    public void saveTransaction(TransactionBean transactionBean) throws YcSqlException {
        DBTool.insert(transactionBean);
    }

    /**
     * Serializes params to a JSON string with fastjson and POSTs it to the apiType URL. A loading
     * dialog shows apiType's dialog message while the request runs, and the JSONObject response
     * goes to httpListener.
     */
    public void cardInfo(Activity activity, APIType apiType, Map<String, Object> params, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setUrl(apiType.getUrl());
        requestBean.setActivity(activity);
        requestBean.setCallBack(httpListener);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setLoading(true);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    /**
     * Built exactly like cardInfo, so only the APIType and params passed in decide which endpoint
     * is called and what it receives.
     */
    public void cardState(Activity activity, APIType apiType, Map<String, Object> params, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setUrl(apiType.getUrl());
        requestBean.setActivity(activity);
        requestBean.setCallBack(httpListener);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setLoading(true);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    /**
     * Same request shape as cardInfo and cardState: a JSON body from params, a POST with a loading
     * dialog. The file bytes themselves go through uploadFile, not here.
     */
    public void upload(Activity activity, APIType apiType, Map<String, Object> params, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setUrl(apiType.getUrl());
        requestBean.setActivity(activity);
        requestBean.setCallBack(httpListener);
        requestBean.setJsonBody(JSON.toJSONString(params));
        requestBean.setLoading(true);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    /**
     * A GET with no body or params argument, so anything the server needs must already be in
     * apiType's URL.
     */
    public void checkReject(Activity activity, APIType apiType, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setUrl(apiType.getUrl());
        requestBean.setActivity(activity);
        requestBean.setCallBack(httpListener);
        requestBean.setLoading(true);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }

    /**
     * GETs the CMS token URL from the CmsConfig singleton. The user's VCS token goes in an auth
     * header, read from VCSKitManager's user bean. That bean must be non-null, or building the
     * header throws a NullPointerException before any request is made. No activity or loading
     * dialog is set, and the bean goes through cmsRequest rather than request.
     */
    public void getCMSToken(HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(CmsConfig.getInstance().getCmsToken());
        requestBean.setRequestMethod(RequestMethod.GET);
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());
        requestBean.setHeader(header);
        requestBean.setCallBack(httpListener);
        HttpTool.cmsRequest(requestBean);
    }

    /**
     * POSTs the file at filePath under the form key "file" to a URL that API.uploadCard builds
     * from ipAddr, bucketName and objectId. The caller-supplied cmsToken is the only header.
     * Unlike the APIType-based calls, the dialog text is a fixed string.
     */
    public void uploadFile(Activity activity, String ipAddr, String bucketName, String objectId, String cmsToken, String filePath, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setUrl(API.getInstance().uploadCard(ipAddr, bucketName, objectId));
        requestBean.setFileKey("file");
        requestBean.setFilePath(filePath);
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setMessage("上传中");
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-cms-token", cmsToken);
        requestBean.setHeader(header);
        requestBean.setCallBack(httpListener);
        HttpTool.request(requestBean);
    }

    /**
     * Reports the uploaded card to VCS by GET; account, image type and object id travel in the
     * URL built by API, and the user VCS token goes in the header.
     */
    public void commitObjectIdToVCS(Activity activity, String account, String imageType, String objectId, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setUrl(API.getInstance().insertOrUpdateCard(account, imageType, objectId));
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setMessage("信息同步中");
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());
        requestBean.setHeader(header);
        requestBean.setCallBack(httpListener);
        HttpTool.request(requestBean);
    }

    /**
     * Same header and dialog as commitObjectIdToVCS; the card to delete is chosen only by account
     * and image type in the URL.
     */
    public void deleteCardByType(Activity activity, String account, String imageType, HttpListener<JSONObject> httpListener) {
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setUrl(API.getInstance().deleteCardByType(account, imageType));
        requestBean.setLoading(true);
        requestBean.setActivity(activity);
        requestBean.setMessage("信息同步中");
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());
        requestBean.setHeader(headerMap);
        requestBean.setCallBack(httpListener);
        HttpTool.request(requestBean);
    }
}
