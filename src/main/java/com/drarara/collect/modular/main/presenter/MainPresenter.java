/*
 * Fetches the unread push-message count and the app configuration for the main screen, and
 * downloads card images into the card directory. Each request goes through MainModel or HttpTool,
 * and its callback reports back to the attached MainView. The count arrives through pushNumber,
 * where the string "0" means hide the badge, and the configuration arrives through
 * onRequestConfigSuccess. Failures are routed through HttpManager checks with baseListener, whose
 * handler shows a toast.
 */
package com.drarara.collect.modular.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.belsatra.repository.type.APIType;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.collect.modular.main.model.MainModel;
import com.drarara.collect.modular.main.view.MainView;
import com.drarara.collect.utils.ConstantsAPI;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.bean.DownloadBean;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.listener.ConfigListener;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.presenter.BasePresenter;
import com.drarara.kit.vcs.utils.VideoUtils;

public class MainPresenter extends BasePresenter<MainView> {

    private static final String TAG = "CardUploadFragment";
    private MainModel mainModel;
    /**
     * This is the shared failure handler given to the HttpManager checks. It only shows the error
     * text as a short toast and ignores the lock flag.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean lock, String errMsg) {
            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
    };

    public MainPresenter(Context mContext) {
        super(mContext);
        mainModel = new MainModel();
    }

    /**
     * 请求推送消息条数
     *
     * @param activity 提交的activity
     */
    public void getPushNumber(Activity activity) {
        try {
            final APIType apiType = APIType.PUSH_NUMBER;
            // APIType.PUSH_NUMBER is a single shared constant, so its URL is set on every call
            // before the model reads it back through getUrl.
            apiType.setUrl(ConstantsAPI.pushNumber);
            UserBean userBean = VCSKitManager.getInstance().getUserBean();
            // A missing user bean throws here and is caught by the outer catch, so no request is
            // sent and the view is not updated.
            mainModel.getPushNumber(activity, apiType, userBean.getVcsToken(), new HttpListener<JSONObject>() {
                @Override
                public void onSucceed(int responseCode, Response<JSONObject> response) {
                    try {
                        // Any response the shared check rejects resets the badge to zero instead
                        // of leaving an old count on screen.
                        if (!HttpManager.baseSucceedCheck(response, apiType, baseListener)) {
                            hidePushIcon();
                            return;
                        }
                        ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                        if (resultBean.getContent() == null) {
                            hidePushIcon();
                            return;
                        }
                        String pushNumber = resultBean.getContent().toString();
                        // MainActivity parses this string as an integer, so a non-numeric or empty
                        // value throws NumberFormatException inside this call and lands in the
                        // catch below, which hides the badge. For example, content "abc" ends with
                        // pushNumber("0").
                        getView().pushNumber(pushNumber);
                        if (TextUtils.isEmpty(pushNumber)) {
                            hidePushIcon();
                        }
                    } catch (NumberFormatException e) {
                        hidePushIcon();
                    }
                }

                @Override
                public void onFailed(int responseCode, Response<JSONObject> response) {
                    HttpManager.baseFailedCheck(response, apiType, baseListener);
                    hidePushIcon();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sending "0" is the view's signal to hide the badge rather than show a count.
     */
    private void hidePushIcon() {
        getView().pushNumber("0");
    }

    /**
     * 请求配置
     */
    public void requestConfig() {
        UserBean userBean = VCSKitManager.getInstance().getUserBean();
        try {
            String vcsToken = userBean.getVcsToken();
            // The presenter's context is cast to Activity, so the presenter must be created with
            // an activity, as MainActivity does. A null user bean or a failed cast is caught and
            // logged instead of crashing.
            mainModel.requestConfig(new ConfigListener() {
                @Override
                public void onRequestSuccess(ConfigBean configBean) {
                    getView().onRequestConfigSuccess(configBean);
                }
            }, (Activity) getContext(), vcsToken);
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * 下载图片
     *
     * @param imageUrl
     * @param fileName
     */
    public void downloadImage(String imageUrl, String fileName) {
        Log.d(TAG, "downloadImage: imageUrl ->" + imageUrl);
        Log.d(TAG, "downloadImage: imageName ->" + VideoUtils.getCardDir() + fileName);
        // Any existing file with the same name is deleted first, so the new download replaces it.
        // The path is the card directory joined to fileName with no separator added.
        if (FileUtils.isFileExists(VideoUtils.getCardDir() + fileName)) {
            FileUtils.delete(VideoUtils.getCardDir() + fileName);
        }
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.setUrl(imageUrl);
        downloadBean.setFileFolder(VideoUtils.getCardDir());
        downloadBean.setFilename(fileName);
        // Only completion is logged; progress, errors and cancellation are ignored, so callers get
        // no signal when a download fails.
        downloadBean.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {

            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                Log.d(TAG, "onFinish: 下载完成" + filePath);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {

            }

            @Override
            public void onCancel(int what) {

            }
        });
        HttpTool.download(downloadBean);
    }

}
