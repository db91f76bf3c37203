/*
 * Bridges a recording screen with local storage, the network and the capture activity. The
 * synchronous methods pass file and tips beans through to CollectionModel, usually deleting a
 * transaction's old rows before saving new ones. The request methods set the URL on a shared
 * APIType constant, build headers and body, send the request through the model, and on completion
 * unpack the ResultBean content into calls on getView(). getFileThumbAndEncrypt fills in a
 * recorded video's metadata before it is saved, and startJoinRoomInternal hands the room and
 * identity data to VideoCaptureActivity as intent extras.
 */
package com.drarara.kit.vcs.modular.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.utils.EncryptUtils;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.ToastUtils;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.bean.FileTipsBean;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.db.DBTool;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.SwitchType;
import com.drarara.kit.vcs.bean.NewStyleBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.modular.main.model.CollectionModel;
import com.drarara.kit.vcs.modular.main.view.CollectionView;
import com.drarara.kit.vcs.modular.main.view.activity.VideoCaptureActivity;
import com.drarara.kit.vcs.type.RequestType;
import com.drarara.kit.vcs.utils.API;
import com.drarara.kit.vcs.utils.VideoUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionPresenter extends BasePresenter<CollectionView> {

    /**
     * Created once in the constructor and used by every data and request method below.
     */
    private CollectionModel collectionModel;

    public CollectionPresenter(Context context) {
        super(context);
        collectionModel = new CollectionModel();
    }

    /**
     * Hands the view whatever list the model returns for the transaction, without filtering or
     * checking it.
     */
    public void queryFileBean(String transactionId) throws YcSqlException {
        final List<FileBean> list = collectionModel.queryFileBean(transactionId);
        getView().queryFileBean(list);
    }

    /**
     * Deletes by the bean's transaction id before inserting, so saving again for the same
     * transaction replaces the earlier entry rather than adding a second one.
     */
    public void saveFileBean(FileBean fileBean) throws YcSqlException {
        collectionModel.deleteVideoFile(fileBean.getTransactionId());
        collectionModel.saveFileBean(fileBean);
    }

    public void saveFileBeans(List<FileBean> fileBeans) throws YcSqlException {
        collectionModel.saveFileBeans(fileBeans);
    }

    /**
     * Existence check: true when the model finds at least one match for the bean. The returned
     * list must not be null.
     */
    public boolean queryFileBean(FileBean fileBean) throws YcSqlException {
        final List<FileBean> list = collectionModel.queryFileBean(fileBean);
        return list.size() > 0;
    }

    /**
     * The transactionId argument is used only for the delete. The beans in imagePathList are saved
     * as given, so their own transaction ids must already match it.
     */
    public void saveImageFile(List<FileBean> imagePathList, String transactionId) throws YcSqlException {
        collectionModel.deleteByPhotoToFile(transactionId);
        collectionModel.saveFileList(imagePathList);
    }

    /**
     * Same delete-then-save pattern as saveImageFile, applied to the transaction's tips rows.
     */
    public void saveFileTips(List<FileTipsBean> fileTipsBeans, String transactionId) throws YcSqlException {
        collectionModel.deleteByTips(transactionId);
        collectionModel.saveFileTips(fileTipsBeans);
    }

    /**
     * Builds the failure callback passed to HttpManager's checks. A non-JSON failure shows the
     * API's own generic error text, while a JSON failure shows the server's message. Either way
     * the request type goes to the view so it can tell which call failed.
     */
    private BaseListener baseListener(final APIType apiType, final RequestType requestType) {
        return new BaseListener() {

            @Override
            public void onRequestFailed(boolean isJson, String msg) {
                getView().onFailedTips(!isJson ? apiType.getError() : msg, requestType);
            }

        };
    }

    /**
     * Sends the device details as plain key/value params. The view's startCheck runs on success
     * and on failure alike, so the next step does not depend on the upload going through.
     */
    public void uploadMobileInfo(Activity activity, String userAccount, String memorySize, String mobileBrand, String mobileModel) {
        final APIType apiType = APIType.UPLOAD_MOBILE_INFO;
        apiType.setUrl(API.getInstance().uploadMobileInfo());

        Map<String, String> params = new HashMap<>();
        params.put("userAccount", userAccount);
        params.put("memorySize", memorySize);
        params.put("mobileBrand", mobileBrand);
        params.put("mobileModel", mobileModel);

        collectionModel.uploadInfo(activity, params, apiType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                getView().startCheck();
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                getView().startCheck();
            }
        });
    }

    /**
     * Fetches the tips list for a transaction. A value of "1" for isPracticeVideo picks the
     * practice endpoint; any other value, including null, picks the normal one. The auth token
     * goes in a header, and the request body is message with two extra entries added.
     */
    public void getTips(Activity activity, String token, String message, String originTransactionId, RequestType requestType, String isPracticeVideo) {
        final APIType apiType = APIType.TIPS;
        if ("1".equals(isPracticeVideo)) {
            apiType.setUrl(API.getInstance().practiceTips());
        } else {
            apiType.setUrl(API.getInstance().tips());
        }
        Map<String, String> headMap = new HashMap<>();
        headMap.put("x-ycore-auth-user-token", token);

        HashMap<String, Object> param = new HashMap<>();

        Map<String, String> showPdf = new HashMap<>();
        showPdf.put("value", SwitchType.openPdf() ? "1" : "0");
        showPdf.put("key", "showPdf");
        Map<String, String> originTransactionIdMap = new HashMap<>();
        // An empty or null originTransactionId is sent as an empty value, so the entry is always
        // present in the body.
        if (!TextUtils.isEmpty(originTransactionId)) {
            originTransactionIdMap.put("value", originTransactionId);
        } else {
            originTransactionIdMap.put("value", "");
        }
        originTransactionIdMap.put("key", "originTransactionId");

        // Append both entries to the end of the JSON array passed in as message
        message = message.substring(0, message.length() - 1) + "," + JSON.toJSONString(showPdf) + "," + JSON.toJSONString(originTransactionIdMap) + "]";
        // message must be JSON array text whose last character is the closing bracket. For example
        // "[{"key":"a","value":"b"}]" loses its "]" and gains ",{showPdf
        // entry},{originTransactionId entry}]". A null message throws before any request is sent.
        // The param map stays empty.
        collectionModel.getTips(activity, headMap, param, message, apiType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    // Stops here when HttpManager rejects the response. The failure has then
                    // already been sent to the view through baseListener.
                    if (!HttpManager.baseSucceedCheck(response, apiType, baseListener(apiType, requestType))) {
                        return;
                    }
                    String res = response.get().toJSONString();
                    ResultBean bean = JSON.parseObject(res, ResultBean.class);
                    Object content = bean.getContent();

                    // The result content is itself JSON. Its "content" field holds the tips array,
                    // and the sibling fields hold the policy, insured and major keys passed to the
                    // view.
                    // Missing or unparsable content is reported as the API's generic error.
                    JSONObject contentMap;
                    // Declared final outside the try so the single assignment inside it is still
                    // usable after the parse block.
                    final List<TransactionTipsBean> tipsBeans;
                    try {
                        contentMap = JSONObject.parseObject(content.toString());
                        tipsBeans = JSONObject.parseArray(contentMap.getString("content"), TransactionTipsBean.class);
                    } catch (Exception e) {
                        LogTool.error(e.getMessage(), e);
                        getView().onFailedTips(apiType.getError(), requestType);
                        return;
                    }

                    // Three outcomes: a non-empty list goes to onSuccessTips with the five key
                    // strings, an empty list gets a fixed message, and a null list (no "content"
                    // field) falls through to the generic error.
                    if (tipsBeans != null) {
                        if (tipsBeans.size() > 0) {
                            getView().onSuccessTips(tipsBeans, requestType, contentMap.getString("policyFront"), contentMap.getString("policyReverse"),
                                    contentMap.getString("insuredFront"), contentMap.getString("insuredReverse"), contentMap.getString("major"));
                        } else {
                            getView().onFailedTips("话术获取失败，可继续录制。话术集合为空", requestType);
                        }
                        return;
                    }
                    getView().onFailedTips(apiType.getError(), requestType);
                } catch (Exception e) {
                    LogTool.error(e.getMessage(), e);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Transport failures go through the same baseListener mapping as business
                // failures, so the view sees one failure path.
                HttpManager.baseFailedCheck(response, apiType, baseListener(apiType, requestType));
            }
        });

    }

    /**
     * Uses the same user-detail endpoint and parsing as getUserDetail but reports through
     * onGetUserAge. Unlike getUserDetail, an exception here is only logged and never reaches the
     * view.
     */
    public void getUserAge(Activity activity, String token, String message, RequestType requestType) {
        final APIType apiType = APIType.GET_USER_DETAIL;
        apiType.setUrl(API.getInstance().getUserDetail());

        Map<String, String> headMap = new HashMap<>();
        headMap.put("x-ycore-auth-user-token", token);

        HashMap<String, Object> param = new HashMap<>();
        collectionModel.getTips(activity, headMap, param, message, apiType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    if (!HttpManager.baseSucceedCheck(response, apiType, baseListener(apiType, requestType))) {
                        return;
                    }
                    String res = response.get().toJSONString();
                    ResultBean bean = JSON.parseObject(res, ResultBean.class);
                    Object content = bean.getContent();

                    // A null content makes content.toString() throw, which ends up in the catch
                    // below.
                    NewStyleBean newStyleBean = JSON.parseObject(content.toString(), NewStyleBean.class);
                    if (newStyleBean != null) {
                        getView().onGetUserAge(newStyleBean);
                    } else {
                        getView().onFailedTips(apiType.getError(), requestType);
                    }
                } catch (Exception e) {
                    LogTool.error(e.getMessage(), e);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener(apiType, requestType));
            }
        });
    }

    /**
     * Sends message as the request body and passes the parsed NewStyleBean to the view together
     * with roomId and remotePeopleType, which are taken unchanged from the call. Any exception
     * while parsing is logged and also shown as the generic error.
     */
    public void getUserDetail(Activity activity, String token, String message, RequestType requestType, String roomId, String remotePeopleType) {
        final APIType apiType = APIType.GET_USER_DETAIL;
        apiType.setUrl(API.getInstance().getUserDetail());

        Map<String, String> headMap = new HashMap<>();
        headMap.put("x-ycore-auth-user-token", token);

        HashMap<String, Object> param = new HashMap<>();

        collectionModel.getTips(activity, headMap, param, message, apiType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    if (!HttpManager.baseSucceedCheck(response, apiType, baseListener(apiType, requestType))) {
                        return;
                    }
                    String res = response.get().toJSONString();
                    ResultBean bean = JSON.parseObject(res, ResultBean.class);
                    Object content = bean.getContent();

                    NewStyleBean newStyleBean = JSON.parseObject(content.toString(), NewStyleBean.class);
                    if (newStyleBean != null) {
                        getView().onGetUserDetail(newStyleBean, roomId, remotePeopleType);
                    } else {
                        getView().onFailedTips(apiType.getError(), requestType);
                    }
                } catch (Exception e) {
                    LogTool.error(e.getMessage(), e);
                    getView().onFailedTips(apiType.getError(), requestType);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                HttpManager.baseFailedCheck(response, apiType, baseListener(apiType, requestType));
            }
        });
    }

    /**
     * Fills in a recorded video's bean before it is saved. The thumbnail, size, MD5 and header are
     * all read before fileVideoEncrypt is called on the path, so they reflect the file as it was
     * before that call. Size and MD5 come from the file argument, while the name, header and
     * encryption use fileBean's path.
     */
    public void getFileThumbAndEncrypt(FileBean fileBean, File file, String transactionId) throws YcException {
        final Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(fileBean.getFilePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        // The platform returns null when no frame can be extracted. The poster path is then set to
        // empty instead of being left unset.
        if (videoThumbnail != null) {
            // The poster name is the path between the last "/" and the last ".", so
            // "/x/y/clip.mp4" gives "clip"; a name without a dot is taken whole.
            final int pIndex = fileBean.getFilePath().lastIndexOf("/");
            final int sIndex = fileBean.getFilePath().lastIndexOf(".");
            // A dot that sits only in a folder name falls before the last slash. For example
            // "/x.y/clip" gives sIndex 2 and pIndex 4, so the whole name "clip" is used. A path
            // without a slash gives pIndex -1 and starts at index 0.
            final String fileName = sIndex > pIndex ? fileBean.getFilePath().substring(pIndex + 1, sIndex) : fileBean.getFilePath().substring(pIndex + 1);
            final String thumbSavePath = VideoUtils.saveThumb(videoThumbnail, fileName);
            // Recycled only after saveThumb has written it, which frees the bitmap's native memory
            // straight away.
            videoThumbnail.recycle();
            fileBean.setPosterPath(thumbSavePath);

        } else {
            fileBean.setPosterPath("");
        }
        // Creation and update times share one Date, so a freshly prepared bean shows both equal.
        final Calendar instance = Calendar.getInstance();
        final Date time = instance.getTime();
        fileBean.setCreateTime(time);
        fileBean.setUpdateTime(time);
        fileBean.setFileType(FileType.VIDEO);
        fileBean.setFileName(FileUtils.getFileName(fileBean.getFilePath()));
        fileBean.setTransactionId(transactionId);
        fileBean.setFileSize(file.length());
        fileBean.setFileMd5(EncryptUtils.getFileMd5(file));
        fileBean.setFileHeader(VideoUtils.inputStream2ByteArray(fileBean.getFilePath()));
        VideoUtils.fileVideoEncrypt(fileBean.getFilePath());
    }

    /**
     * Packs every argument into extras for VideoCaptureActivity. localRecord is fixed to false and
     * app_scene to 0. The activity is started from the presenter's context with no new-task flag,
     * so that context must be able to start activities directly, as an Activity can.
     */
    public void startJoinRoomInternal(String roomId, String userId, String sdkAppId, String userSig,
                                      String transactionId, String locationCity, boolean isReject, boolean isNewChinaApp, boolean agencyWithPolicyHolder,
                                      boolean agencyWithInsurer, boolean policyHolderWithInsurer, String policyName, String policyCardNo,
                                      String policyFront, String policyReverse, String insuredName, String insuredCardNo,
                                      String insuredFront, String insuredReverse, String isPracticeVideo) {
        Intent intent = new Intent(getContext(), VideoCaptureActivity.class);
        intent.putExtra("isNewChinaApp", isNewChinaApp);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id before the
        // activity is started.
        intent.putExtra("sdk_app_id", Integer.parseInt(sdkAppId));                // (必须)腾讯云视频通话 sdk_appid
        intent.putExtra("user_sig", userSig);                     // (必须)腾讯云视频通话用户签名
        intent.putExtra("room_id", roomId);                            // (必须)腾讯云视频通话房间id
        intent.putExtra("user_id", userId);                           // (必须)腾讯云用户id
        intent.putExtra("location_city", locationCity);
        intent.putExtra("app_scene", 0); // (必须)实时音视频场景
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("transaction_reject_key", isReject);
        intent.putExtra("AgentWithPolicyholder", agencyWithPolicyHolder);
        intent.putExtra("AgentWithInsured", agencyWithInsurer);
        intent.putExtra("PolicyholderWithInsured", policyHolderWithInsurer);
        intent.putExtra("localRecord", false);

        intent.putExtra("policy_name", policyName);
        intent.putExtra("policy_card_no", policyCardNo);
        intent.putExtra("policy_front_key", policyFront);
        intent.putExtra("policy_reverse_key", policyReverse);
        intent.putExtra("insured_name", insuredName);
        intent.putExtra("insured_card_no", insuredCardNo);
        intent.putExtra("insured_front_key", insuredFront);
        intent.putExtra("insured_reverse_key", insuredReverse);

        intent.putExtra("is_practice_video", isPracticeVideo);
        getContext().startActivity(intent);
    }

    /**
     * Tips are deleted first. If that delete throws, the video-file delete is skipped and only the
     * toast reports it. The exception is not rethrown.
     */
    public void deleteFileAndTipsByTransactionId(String transactionId) {
        try {
            collectionModel.deleteByTips(transactionId);
            collectionModel.deleteVideoFileByTransactionId(transactionId);
        } catch (YcSqlException e) {
            e.printStackTrace();
            ToastUtils.showToast(getContext(), "业务单文件和话术删除失败");
        }
    }

    /**
     * Failures are handled here with a stack trace and a toast, so callers get no exception and no
     * return value to check.
     */
    public void updateTransactionBean(TransactionBean transactionBean) {
        try {
            DBTool.update(transactionBean);
        } catch (YcSqlException e) {
            e.printStackTrace();
            ToastUtils.showToast(getContext(), "业务单更新失败");
        }
    }

    /**
     * Submits the agent's location and who is present, and gets back the room data for the call.
     * The booleans are sent as 1 or 0, samePerson reuses the policyInsuredTogether flag, and
     * insuredAdult is always 1. city and the flags are not needed by the request but are passed to
     * onGetRTCInfo unchanged.
     */
    public void submitPersonLocationInfo(Activity activity, String businessNo, String area,
                                  boolean agentPolicyTogether, boolean agentInsuredTogether, boolean policyInsuredTogether,
                                  boolean reserved, String insuranceName, boolean isNewChinaApp, boolean isWXMiniProgram, String token, String city) {
        final APIType apiType = APIType.GET_RTC;
        apiType.setUrl(API.getInstance().submitPersonLocationAndGetRTCInfo());

        Map<String, String> headMap = new HashMap<>();
        headMap.put("x-ycore-auth-user-token", token);

        Map<String, Object> params = new HashMap<>();

        int agentPolicyInt = agentPolicyTogether ? 1 : 0;
        int agentInsuredInt = agentInsuredTogether ? 1 : 0;
        params.put("insuranceNo", businessNo);
        params.put("agentLocation", area);
        params.put("agentPolicyTogether", agentPolicyInt);
        params.put("agentInsuredTogether", agentInsuredInt);

        params.put("policyInsuredTogether", policyInsuredTogether ? 1 : 0);
        params.put("businessType", insuranceName);
        params.put("samePerson", policyInsuredTogether ? 1 : 0);
        params.put("insuredAdult", 1);

        collectionModel.getRTCInfo(activity, headMap, params, apiType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // A business-level rejection is shown as a toast with the server's message through
                // submitPersonListener. In that case onGetRTCInfo is never called.
                if (!HttpManager.baseSucceedCheck(response, apiType, submitPersonListener(apiType, null))) {
                    return;
                }
                final String res = response.get().toJSONString();
                final ResultBean bean = JSON.parseObject(res, ResultBean.class);
                final Object content = bean.getContent();
                // The content is read as a flat string map. Each id, the secret key and the app id
                // are taken by name, and a field that is missing comes through as null.
                Map contentMap = JSONObject.parseObject(content.toString(), new TypeReference<Map<String, String>>() {
                });
                String roomId = (String) contentMap.get("roomId");                      // (必须)腾讯云视频通话房间id
                String agentUserId = (String) contentMap.get("agentUserId");
                String policyholderUserId = (String) contentMap.get("policyholderUserId");
                String insuredUserId = (String) contentMap.get("insuredUserId");
                String privateMapKey = (String) contentMap.get("secretKey");
                String sdkAppId = (String) contentMap.get("appId");

                getView().onGetRTCInfo(roomId, agentUserId, policyholderUserId, insuredUserId, privateMapKey,
                        sdkAppId, city, isNewChinaApp, isWXMiniProgram, agentPolicyTogether, agentInsuredTogether, policyInsuredTogether);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Transport failures show a fixed toast only. The view gets no callback, so the
                // screen stays as it was.
                Toast.makeText(getContext(), "初始化录制信息请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike baseListener, this callback ignores isJson and the request type and always toasts the
     * message it receives.
     */
    private BaseListener submitPersonListener(final APIType apiType, RequestType requestType) {
        return new BaseListener() {

            @Override
            public void onRequestFailed(boolean isJson, String msg) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }

        };
    }
}
