/*
 * A process-wide singleton that holds the application Context, a ConfigBean and the vcs URL for
 * the rest of the toolkit. init must come first: it stores the context, then sets up DisplayToast,
 * then HttpTool with the shared connect timeout, then DBManager. getContext and getVcsUrl throw
 * NullPointerException until their values are set.
 */
package com.drarara.kit.common.tool.util;

import android.content.Context;

import com.belsatra.repository.utils.DisplayToast;
import com.belsatra.repository.utils.ScreenUtils;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.tool.db.DBManager;
import com.drarara.kit.common.tool.http.HttpTool;

import java.util.Objects;

public class CommonManager {

    /**
     * volatile works with the double-checked locking in getInstance, so another thread never sees
     * a partly built instance.
     */
    private static volatile CommonManager instance;
    private Context mContext = null;
    private ConfigBean configBean;
    private String vcsUrl;

    public String getVcsUrl() {
        return Objects.requireNonNull(  vcsUrl,"请检查是否初始化");
    }

    public void setVcsUrl(String vcsUrl) {
        this.vcsUrl = vcsUrl;
    }

    public static CommonManager getInstance() {
        if (null == instance) {
            synchronized (CommonManager.class) {
                if (null == instance) {
                    instance = new CommonManager();
                }
            }
        }
        return instance;
    }



    public ConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.configBean = configBean;
    }

    public void init(Context application, boolean isDebug) {
        this.mContext = application;

        // initialize toast with application context
        DisplayToast.getInstance().init(this.mContext);
        HttpTool.httpInit(this.mContext, PublicConstant.connectTimeout, isDebug);
        DBManager.getInstance();
    }

    public Context getContext() {
        return Objects.requireNonNull(mContext);
    }

    public int getHalfScreenWidth() {
        // Truncates half the screen width, so 1081 px gives 540.
        return (int) (ScreenUtils.getScreenWidth(mContext) * 0.5);
    }
}
