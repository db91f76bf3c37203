/*
 * Builds the HTTP requests for card images and hands each one to HttpTool: a CMS token fetch, a
 * file upload to CMS storage, a permission query, and GET calls that record or delete a card for
 * an account and image type. Each method fills a new RequestBean and passes the caller's listener
 * through unchanged, so all result handling stays with the caller. The token from getCMSToken has
 * to be fetched first, because uploadFile sends it as a header. The token, commit and delete calls
 * read the user's VCS token from VCSKitManager at call time.
 */
package com.drarara.collect.modular.common.model;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.RequestMethod;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.tool.cms.CmsConfig;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.model.BaseModel;
import com.drarara.kit.vcs.utils.API;

import java.util.HashMap;
import java.util.Map;

public class CardUploadModel extends BaseModel {

    public void uploadFile(Activity activity, String ipaddr, String bucketName, String objectId, String cmsToken, String filePath, HttpListener<JSONObject> httpListener) {
        RequestBean request = new RequestBean();
        request.setRequestMethod(RequestMethod.POST);
        request.setUrl(API.getInstance().uploadCard(ipaddr, bucketName, objectId));
        // The file at filePath is sent under the form field name "file". The URL from
        // API.uploadCard carries the storage address, the bucket and the caller-chosen object id,
        // so the presenter later passes this same object id to commitObjectIdToVCS.
        request.setFileKey("file");
        request.setFilePath(filePath);
        request.setLoading(true);
        request.setActivity(activity);
        request.setMessage("上传中");

        Map<String, String> hashMap = new HashMap<>();
        // Only the CMS token goes in this request's header; unlike the token, commit and delete
        // calls, no user token header is added.
        hashMap.put("x-ycore-cms-token", cmsToken);
        request.setHeader(hashMap);
        request.setCallBack(httpListener);

        HttpTool.request(request);
    }


    public void getPermission(Activity activity, APIType apiType, Map<String, Object> map, HttpListener<JSONObject>
            httpListener) {
        RequestBean request = new RequestBean();
        request.setRequestMethod(RequestMethod.POST);
        request.setUrl(apiType.getUrl());
        request.setActivity(activity);
        request.setCallBack(httpListener);
        // fastjson serializes the map into the JSON request body, and the URL and dialog message
        // come from the APIType the caller configured.
        request.setJsonBody(JSON.toJSONString(map));
        request.setLoading(true);
        request.setMessage(apiType.getDialogMessage());
        HttpTool.request(request);
    }


    public void getCMSToken( HttpListener<JSONObject> httpListener) {
        RequestBean request = new RequestBean();
        request.setUrl(CmsConfig.getInstance().getCmsToken());
        request.setRequestMethod(RequestMethod.GET);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());
        request.setHeader(hashMap);
        request.setCallBack(httpListener);
        // This request goes through HttpTool.cmsRequest instead of HttpTool.request. It also sets
        // no activity, loading flag or message, unlike every other call in this class.
        HttpTool.cmsRequest(request);
    }

    public void commitObjectIdToVCS(Activity activity, String account, String imageType, String cmsObjectId, HttpListener<JSONObject> httpListener) {
        RequestBean request = new RequestBean();
        request.setRequestMethod(RequestMethod.GET);
        // The account, image type and CMS object id all travel in the URL built by API, so this
        // GET sends no body.
        request.setUrl(API.getInstance().insertOrUpdateCard(account,imageType,cmsObjectId));
        request.setLoading(true);
        request.setActivity(activity);
        request.setMessage("信息同步中");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());
        request.setHeader(hashMap);
        request.setCallBack(httpListener);
        HttpTool.request(request);
    }

    public void deleteCardByType(Activity activity,String account,String imageType,HttpListener<JSONObject> callBack) {
        RequestBean request = new RequestBean();
        request.setRequestMethod(RequestMethod.GET);
        // Deletion is keyed only by the account and image type, both placed in the URL.
        request.setUrl(API.getInstance().deleteCardByType(account,imageType));
        request.setLoading(true);
        request.setActivity(activity);
        request.setMessage("请求删除中");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());
        request.setHeader(hashMap);
        request.setCallBack(callBack);
        HttpTool.request(request);
    }
}
