/*
 * Drives the card image flow for a CardUploadView: checking whether an account may upload,
 * uploading a file, and deleting a card by image type. An upload runs as a chain of callbacks. It
 * fetches a CMS token, picks the bucket from the VCS config, uploads the file under a fresh random
 * object id, then commits that id to the VCS server for the account and image type. Each step
 * starts only from the previous step's success callback. Request building is delegated to the one
 * CardUploadModel created in the constructor.
 */
package com.drarara.collect.modular.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.collect.modular.common.model.CardUploadModel;
import com.drarara.collect.modular.common.view.CardUploadView;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.type.HttpCodeType;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.utils.API;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CardUploadPresenter extends BasePresenter<CardUploadView> {
    private static final String TAG = "CardUploadPresenter";

    /**
     * Passed to HttpManager.baseSucceedCheck; any error reported through it is shown as a toast
     * via onError and does not go to the view.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean timeOut, String error) {
            onError(error);
        }
    };

    private CardUploadModel cardUploadModel;

    public CardUploadPresenter(Context context) {
        super(context);
        cardUploadModel = new CardUploadModel();
    }

    /**
     * @description 图片上传权限
     */
    public void getCardUploadPermission(Activity activity, String account) {
        // The URL is written onto the shared APIType constant before the call, because the model
        // reads it back through apiType.getUrl().
        APIType apiType = APIType.GET_CARD_UPLOAD_PERMISSION;
        /**
         * 赋个值
         */
        apiType.setUrl(API.getInstance().getUploadCardPermission());
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        cardUploadModel.getPermission(activity, apiType, map, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (!HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN,
                        baseListener)) {
                    return;
                }
                ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                // The upload state is read only when the code is 0 and content exists. The content
                // is parsed as JSON text, and its uploadPicStatus value is handed to the view;
                // fastjson returns null for that value when the key is absent.
                if (resultBean.getCode() == 0 && resultBean.getContent() != null) {
                    String state = JSONObject.parseObject(resultBean.getContent().toString()).getString("uploadPicStatus");
                    getView().getUserCardState(state);
                } else {
                    // A non-zero code and a missing content both report the APIType's error text.
                    getView().onRequestFailed(apiType.getError());
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
              getView().onRequestFailed(apiType.getError());
            }
        });
    }

    /**
     * @description 获取 CMSToken 接口
     */
    public void getCMSTokenAnduploadCard(Activity activity, String account, String imageType, String filePath) {
        // A failed token request is reported to the view as an upload failure.
        cardUploadModel.getCMSToken(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (!HttpManager.baseSucceedCheck(response, APIType.CMS_TOKEN,
                        baseListener)) {
                    return;
                }
                ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                // A code other than HttpCodeType.SUCCESS stops the chain here with a toast and a
                // log entry, without calling the view; the empty-token case below stops the same
                // way.
                if (resultBean.getCode() != HttpCodeType.SUCCESS.getCode()) {
                    Toast.makeText(getContext(), "获取 CMS TOKEN 失败", Toast.LENGTH_SHORT).show();
                    LogTool.error("token为空，迅速检查服务器");
                    return;
                }
                // A null content is kept as null so that the check below rejects it.
                String cmsToken = resultBean.getContent() == null ? null : String.valueOf(resultBean.getContent());

                if (TextUtils.isEmpty(cmsToken)) {
                    Toast.makeText(getContext(), "获取 CMS TOKEN 为空", Toast.LENGTH_SHORT).show();
                    LogTool.error("token为空，迅速检查服务器");
                    return;
                }

                // The bucket comes from the CMS location in the VCS config; when it is null or
                // empty, a fixed bucket name is used instead.
                String bucketName = VCSKitManager.getInstance().getConfigBean().getCmsLocation().getPhotoBucket();

                Log.d(TAG, "onSucceed: bucket = " + bucketName);
                if (TextUtils.isEmpty(bucketName)) {
                    bucketName = "hqncivcs-bj-photo";
                }
                // Six arguments select the private overload below, so this call continues the
                // chain and does not recurse. That overload takes its arguments in the order
                // token, path, bucket, account, type.
                getCMSTokenAnduploadCard(activity, cmsToken, filePath, bucketName, account, imageType);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                getView().onUploadCardFailed("请求失败");
            }
        });
    }

    /**
     * @description 地址服务器模块 -- CMS 上传名片
     */
    private void getCMSTokenAnduploadCard(Activity activity,
                                          String cmsToken,
                                          String filePath,
                                          String bucketName,
                                          String account,
                                          String imageType) {
        // A random UUID with its dashes removed gives a 32-character hex object id: 36 characters
        // minus 4 dashes leaves 32. The same id is committed to VCS afterwards, so the VCS record
        // points at this upload.
        String cmsObjectId = UUID.randomUUID().toString().replace("-", "");
        // The storage address is read from the same CMS location config that supplied the bucket.
        cardUploadModel.uploadFile(activity, VCSKitManager.getInstance().getConfigBean().getCmsLocation().getIpAddr(), bucketName, cmsObjectId, cmsToken, filePath, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                Log.d(TAG, "onSucceed: getCMSTokenAnduploadCard resultBean->" + resultBean);
                if (resultBean != null) {
                    // A non-zero code, a null result or a failed upload is reported to the view as
                    // an upload failure.
                    if (resultBean.getCode() == 0) {
                        // The object id is sent to VCS only after the upload succeeds. filePath is
                        // carried along so it can be handed to the view on final success.
                        commitObjectIdToVcs(activity, account, imageType, cmsObjectId, filePath);
                    } else {
                        getView().onUploadCardFailed("上传失败");
                    }
                } else {
                    getView().onUploadCardFailed("上传失败");
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                getView().onUploadCardFailed("请求失败");
            }
        });
    }


    private void commitObjectIdToVcs(Activity activity, String account, String imageType, String cmsObjectId, String filePath) {
        cardUploadModel.commitObjectIdToVCS(activity, account, imageType, cmsObjectId, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                Log.d(TAG, "onSucceed: commitObjectIdToVcs resultBean->" + resultBean);
                if (resultBean != null) {
                    // A non-zero code is reported to the view as an upload failure.
                    if (resultBean.getCode() == 0) {
                        // Success reports the local filePath and the imageType, not the object id.
                        getView().onUploadCardSuccess(filePath, imageType);
                    } else {
                        getView().onUploadCardFailed("上传失败:" + resultBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                getView().onUploadCardFailed("请求失败");
            }
        });
    }

    /**
     * Called only from baseListener, so failures routed there become a short toast and not a view
     * callback.
     */
    private void onError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * 删除图片
     */
    public void deleteCardByType(Activity activity, String account, String imageType) {
        cardUploadModel.deleteCardByType(activity, account, imageType, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // Uses the same result handling as the commit step, but reports through the delete
                // callbacks and also treats a null result as a failure.
                ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                Log.d(TAG, "onSucceed: commitObjectIdToVcs resultBean->" + resultBean);
                if (resultBean != null) {
                    if (resultBean.getCode() == 0) {
                        getView().onDeleteCardSuccess(imageType);
                    } else {
                        getView().onDeleteCardFailed("删除失败:" + resultBean.getMessage());
                    }
                } else {
                    getView().onDeleteCardFailed("删除失败");
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                getView().onDeleteCardFailed("请求失败");
            }
        });
    }
}
