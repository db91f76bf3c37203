/*
 * Drives the card and attribute screen: each public method builds request parameters, hands them
 * to AttributeModel with a callback, and turns the JSON reply into a call on AttributeView.
 * Successful replies are parsed into ResultBean, and its code and content decide between the
 * view's success method and onRequestFailed. Most requests run HttpManager.baseSucceedCheck first
 * and send transport failures through HttpManager.baseFailedCheck, both given the shared
 * baseListener. Uploading a card image is a chain of three requests: fetch a CMS token, upload the
 * file under a fresh object id, then commit that id to VCS. Each step starts only from the
 * previous step's success callback.
 */
package com.drarara.kit.vcs.modular.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.type.HttpCodeType;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.model.AttributeModel;
import com.drarara.kit.vcs.modular.main.view.AttributeView;
import com.drarara.kit.vcs.utils.API;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Presenter bound to an AttributeView through BasePresenter; getView() and getContext() come from
 * the base class and are used inside asynchronous callbacks.
 */
public class AttributePresenter extends BasePresenter<AttributeView> {

    /**
     * Shared failure sink passed to the HttpManager checks; it forwards only the message to the
     * view, and the isTimeOut flag is ignored.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean isTimeOut, String msg) {
            getView().onRequestFailed(msg);
        }

    };

    private AttributeModel attributeModel;

    /**
     * The model is created once per presenter, and every request method in this class goes through
     * it.
     */
    public AttributePresenter(Context context) {
        super(context);
        attributeModel = new AttributeModel();
    }

    /**
     * Passes the bean straight to the model; a YcSqlException from the model reaches the caller
     * unchanged.
     */
    public void saveTransaction(TransactionBean bean) throws YcSqlException {
        attributeModel.saveTransaction(bean);
    }

    /**
     * 获取用户信息
     *
     * @param activity
     * @param account
     * @param type
     */
    public void getUserCardInfo(final Activity activity, String account, final String type) {
        // The URL is set on the APIType constant before the request is issued; the same apiType
        // later supplies getError() for the failure message and is passed to baseFailedCheck.
        final APIType apiType = APIType.USERCARDINFO;
        apiType.setUrl(API.getInstance().getUserCardInfo());
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);

        attributeModel.cardInfo(activity, apiType, map, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // A false result ends handling here; baseListener is handed over so that a
                // reported failure can reach getView().onRequestFailed.
                boolean isSucceed = HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN, baseListener);
                if (!isSucceed) {
                    return;
                }
                ResultBean result = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                // Both a zero code and non-null content are needed, because content is re-parsed
                // as a JSON object just below.
                if (result.getCode() == 0 && result.getContent() != null) {
                    JSONObject object = JSONObject.parseObject(result.getContent().toString());
                    // The value under the "errorMessages" key is passed to showCard as billNo;
                    // uploadCardChangeInfo sends its billNo back under the same key.
                    String billNo = object.getString("errorMessages");
                    //正面照片
                    String idCardFront = object.getString("idCardFront");
                    //反面照片
                    String idCardBack = object.getString("idCardBack");
                    String acquisitionCard = object.getString("acquisitionCard");
                    String acquisitionCardSecond = object.getString("acquisitionCardSecond");

                    // The caller's type is passed back unchanged so the view can tell which
                    // request this reply answers.
                    getView().showCard(billNo, idCardFront, idCardBack, acquisitionCard, acquisitionCardSecond, type);
                } else {
                    getView().onRequestFailed(apiType.getError());
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }

    /**
     * 获取用户的状态
     *
     * @param activity
     * @param account
     * @param type
     */
    public void getUserCardState(Activity activity, String account, final String type) {
        final APIType apiType = APIType.USERCARDSTATE;
        apiType.setUrl(API.getInstance().getUserCardState());
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);

        attributeModel.cardState(activity, apiType, map, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                boolean isSucceed = HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN, baseListener);
                if (!isSucceed) {
                    return;
                }
                // The reply object is serialized again and parsed into ResultBean so that code and
                // content can be read as typed fields.
                ResultBean result = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                if (result.getCode() == 0 && result.getContent() != null) {
                    JSONObject object = JSONObject.parseObject(result.getContent().toString());
                    String edmsFlag = object.getString("edmsFlag");
                    String ctfType = object.getString("ctfType");
                    String ctfNo = object.getString("ctfNo");
                    // 证件号只在证件类型为 "0" 时回传
                    if (!"0".equals(ctfType)) {
                        ctfNo = "";
                    }
                    // Only the exact string "Y" counts as set: "Y" yields "Y", while "y", "N", an
                    // empty string or a missing field (null) all yield "N".
                    if ("Y".equals(edmsFlag)) {
                        getView().getUserCardState("Y", type, ctfNo);
                    } else {
                        getView().getUserCardState("N", type, ctfNo);
                    }
                } else {
                    getView().onRequestFailed(apiType.getError());
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }

    /**
     * 修改卡状态
     *
     * @param activity
     * @param billNo
     * @param messages
     * @param account
     * @param state
     * @param insuranceType
     * @param insuranceNo
     * @param flag
     */
    public void uploadCardChangeInfo(Activity activity, String billNo, String messages, String account, final String state, String insuranceType, String insuranceNo, final String flag) {
        final APIType apiType = APIType.UPLOADCARDINFO;
        apiType.setUrl(API.getInstance().changeCardState());
        // The keys sent here are the server's field names; billNo is sent as "errorMessages",
        // which matches the key read in getUserCardInfo.
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("status", state);
        map.put("errorMessages", billNo);
        map.put("messages", messages);
        map.put("insuranceType", insuranceType);
        map.put("insuranceNo", insuranceNo);

        attributeModel.upload(activity, apiType, map, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                boolean isSucceed = HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN, baseListener);
                if (!isSucceed) {
                    return;
                }
                ResultBean result = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                // Only the code is checked, since this reply needs no content; state and flag are
                // the caller's values echoed back, not values read from the reply.
                if (result.getCode() == 0) {
                    //修改成功回调
                    getView().showCardBack(state, flag);
                } else {
                    getView().onRequestFailed(apiType.getError());
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }

    /**
     * 检查是否为驳回投保单
     *
     * @param activity
     * @param prtNo
     * @param type
     */
    public void checkPrtNoIsReject(Activity activity, String prtNo, final String type) {
        final APIType apiType = APIType.CHECK_PRTNO_IS_REJECT;
        // prtNo is part of the URL built by checkReject, so no parameter map is sent.
        apiType.setUrl(API.getInstance().checkReject(prtNo));
        attributeModel.checkReject(activity, apiType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                boolean succeed = HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN, baseListener);
                if (!succeed) {
                    return;
                }
                ResultBean result = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                if (result.getCode() == 0 && result.getContent() != null) {
                    //检查结果回调
                    String rejectResult = result.getContent().toString();
                    getView().checkPrtNoIsReject(rejectResult, type);
                } else {
                    getView().onRequestFailed(apiType.getError());
                }

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener);
            }
        });
    }

    /**
     * 删除指定类型的照片
     *
     * @param activity
     * @param account
     * @param imageType
     */
    public void deleteCardByType(Activity activity, String account, final String imageType) {
        // Unlike the other requests, this one skips the HttpManager checks and reports every
        // outcome through onDeleteCardFailed or onDeleteCardSuccess, tagged with imageType.
        attributeModel.deleteCardByType(activity, account, imageType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                ResultBean result = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                // A null parse result gets a generic message, and a nonzero code appends the
                // server message, for example "删除失败:" followed by the message text.
                if (result != null) {
                    if (result.getCode() == 0) {
                        getView().onDeleteCardSuccess(imageType);
                    } else {
                        getView().onDeleteCardFailed("删除失败:" + result.getMessage(), imageType);
                    }
                } else {
                    getView().onDeleteCardFailed("删除失败", imageType);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Transport failures get a fixed message, and the response body is not inspected.
                getView().onDeleteCardFailed("请求失败", imageType);
            }
        });
    }


    /**
     * Step one of the upload chain: the token request needs no parameters, and the chain continues
     * only when the token arrives.
     */
    public void getCMSTokenAnduploadCard(Activity activity, String account, String imageType, String filePath) {
        attributeModel.getCMSToken(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                boolean isSucceed = HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN, baseListener);
                if (!isSucceed) {
                    return;
                }
                ResultBean result = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                // Success is judged against HttpCodeType.SUCCESS here; on any other code a toast
                // and a log entry are the only signals, and the view is not called.
                if (result.getCode() != HttpCodeType.SUCCESS.getCode()) {
                    Toast.makeText(getContext(), "获取 CMS TOKEN 失败", Toast.LENGTH_SHORT).show();
                    LogTool.error("token为空，迅速检查服务器");
                    return;
                }
                // Null content becomes "", which the isEmpty check below then rejects, so a null
                // token and an empty token end the same way.
                String token = result.getContent() == null ? "" : String.valueOf(result.getContent());
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getContext(), "获取 CMS TOKEN 为空", Toast.LENGTH_SHORT).show();
                    LogTool.error("token为空，迅速检查服务器");
                    return;
                }
                // The bucket comes from the CMS location in the kit configuration; when that value
                // is null or empty, the fixed name below is used.
                String photoBucket = VCSKitManager.getInstance().getConfigBean().getCmsLocation().getPhotoBucket();
                if (TextUtils.isEmpty(photoBucket)) {
                    photoBucket = "hqncivcs-bj-photo";
                }
                // The argument order differs from this public method's: token comes second and
                // filePath third, matching the private overload.
                getCMSTokenAnduploadCard(activity, token, filePath, photoBucket, account, imageType);
            }

            // A failed token request does nothing, so the view receives no callback and the chain
            // stops here.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });
    }


    /**
     * Step two: uploads the file to the CMS host from configuration, into the given bucket, under
     * a new object id.
     */
    private void getCMSTokenAnduploadCard(Activity activity, String token, String filePath, String photoBucket, final String account, final String imageType) {
        // A random UUID without its four hyphens, so 36 characters become 32 hex characters; the
        // same value is later committed to VCS, which ties the stored object to the account.
        final String uuid = UUID.randomUUID().toString().replace("-", "");
        attributeModel.uploadFile(activity, VCSKitManager.getInstance().getConfigBean().getCmsLocation().getIpAddr(), photoBucket, uuid, token, filePath, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                ResultBean result = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                // A null result or a nonzero code stops the chain silently, and no commit is made.
                if (result == null || result.getCode() != 0)
                    return;

                // The commit runs only after a confirmed upload, so VCS is never given an id for a
                // file that failed to upload.
                commitObjectIdToVcs(activity, account, imageType, uuid, filePath);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });
    }

    /**
     * Step three: records the uploaded object id for the account and image type; both callbacks
     * are empty, so the outcome is not reported to the view.
     */
    private void commitObjectIdToVcs(Activity activity, String account, String imageType, String uuid, String filePath) {
        attributeModel.commitObjectIdToVCS(activity, account, imageType, uuid, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }
        });
    }
}
