/*
 * Singleton holding state shared across the process: configuration, signed-in user, request
 * parameters, tips and helper objects read by other classes such as TransactionManager. init must
 * run before getContext; it also loads any saved config and user and prepares the X5 web
 * environment. The config and user setters also write through to storage via AppUtils, while the
 * other setters keep values in memory only.
 */
package com.drarara.kit.vcs.manager;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.utils.TbsLog;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.tool.util.CommonManager;
import com.drarara.kit.common.tool.util.CommonUtils;
import com.drarara.kit.vcs.bean.AppJumpBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.bean.VcsParams;
import com.drarara.kit.vcs.listener.HttpRequestListener;
import com.drarara.kit.vcs.utils.AppUtils;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.kit.vcs.utils.VoiceTextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VCSKitManager {

    private static volatile VCSKitManager instance = null;

    private Context mContext = null;

    private ConfigBean configBean;

    private UserBean userBean;

    private List<TransactionTipsBean> tipsBeanList = new ArrayList<>();

    private HttpRequestListener httpRequestListener;

    private VcsParams vcsParams;

    private AppJumpBean appJumpBean;

    private String recordType;

    private VoiceTextUtil mVoiceTextUtil;

    private String recordScene;

    public void setVoiceTextUtil(VoiceTextUtil mVoiceTextUtil) {
        this.mVoiceTextUtil = mVoiceTextUtil;
    }

    public VoiceTextUtil getVoiceTextUtil() {
        return mVoiceTextUtil;
    }

    public HttpRequestListener getHttpRequestListener() {
        return httpRequestListener;
    }

    public void setHttpRequestListener(HttpRequestListener httpRequestListener) {
        this.httpRequestListener = httpRequestListener;
    }

    public VcsParams getVcsParams() {
        return vcsParams;
    }

    public void setVcsParams(VcsParams vcsParams) {
        this.vcsParams = vcsParams;
        // vcsParams must be non-null. Its base URL is forwarded to CommonManager so common code
        // uses the same VCS address.
        CommonManager.getInstance().setVcsUrl(vcsParams.getBaseUrl());
    }

    public List<TransactionTipsBean> getTipsBeanList() {
        return tipsBeanList;
    }

    public void setTipsBeanList(List<TransactionTipsBean> tipsBeanList) {
        this.tipsBeanList = tipsBeanList;
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance even when first
     * called from several threads.
     */
    public static VCSKitManager getInstance() {
        if (null == instance) {
            synchronized (VCSKitManager.class) {
                if (null == instance) {
                    instance = new VCSKitManager();
                }
            }
        }
        return instance;
    }

    /**
     * CommonManager is initialised first. Config and user are then loaded from storage, replacing
     * any values set earlier in memory. Finally the X5 web environment is prepared and
     * CommonUtils.BLOCK_DIR is set from VideoUtils.
     */
    public void init(Context context, boolean isDebug) {
        CommonManager.getInstance().init(context, isDebug);
        configBean = AppUtils.getConfigBean();
        userBean = AppUtils.getUserBean();
        mContext = context;
        QbSdk.initX5Environment(context, null, null);
        TbsDownloader.needDownload(context, false);
        TbsLog.initIfNeed(mContext);
        CommonUtils.BLOCK_DIR = VideoUtils.getBlockDir();
    }

    public Context getContext() {
        // Throws NullPointerException if init has not run yet.
        return Objects.requireNonNull(mContext);
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        // Updates memory, saved storage and CommonManager together so all three stay in step.
        this.configBean = configBean;
        AppUtils.saveConfig(configBean);
        CommonManager.getInstance().setConfigBean(configBean);
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        AppUtils.saveUserBean(userBean);
    }

    public void clearUserInfo() {
        // Clears the user in memory and saves null through AppUtils.
        userBean = null;
        AppUtils.saveUserBean(null);
    }

    public boolean isCheckUserStatus() {
        // Reloads from storage only when no user is held in memory; true means a user is now held.
        if (null != userBean) {
            return true;
        }
        userBean = AppUtils.getUserBean();
        return null != userBean;
    }

    public AppJumpBean getAppJumpBean() {
        return appJumpBean;
    }

    public void setAppJumpBean(AppJumpBean appJumpBean) {
        this.appJumpBean = appJumpBean;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getRecordScene() {
        return recordScene;
    }

    public void setRecordScene(String recordScene) {
        this.recordScene = recordScene;
    }
}
