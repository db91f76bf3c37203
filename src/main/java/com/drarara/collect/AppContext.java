/*
 * Application class that sets up multidex, push and the video kit when the process starts, and
 * keeps a static handle to itself for the rest of the app. Push ID and notification ID live in
 * static fields shared with other classes, NotificationHelper among them. An expired token
 * reported by the kit is turned into an EventBus event, and runLogin clears the user and sends the
 * user back to the login screen.
 */
package com.drarara.collect;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.mpaas.mps.adapter.api.MPPush;
import com.tencent.bugly.crashreport.CrashReport;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.AppManager;
import com.drarara.collect.modular.common.view.activity.DispatchActivity;
import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.collect.type.UserCenterType;
import com.drarara.collect.utils.CrashHandler;
import com.drarara.kit.vcs.bean.VcsParams;
import com.drarara.kit.vcs.listener.HttpRequestListener;
import com.drarara.kit.vcs.manager.VCSKitManager;

import org.greenrobot.eventbus.EventBus;

public class AppContext extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null before then.
     */
    private static AppContext instance;
    private boolean isCheckUpdate = false;

    /**
     * 推送ID
     */
    public static String pushID = "";

    public static String getPushID() {
        return pushID;
    }

    public static void setPushID(String pushID) {
        AppContext.pushID = pushID;
    }

    //用于替换id，防止通知内容被覆盖
    public static int notifyID = 1;

    public boolean isCheckUpdate() {
        return isCheckUpdate;
    }

    public void setCheckUpdate(boolean checkUpdate) {
        isCheckUpdate = checkUpdate;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes loaded during startup
        // can be found on older devices.
        MultiDex.install(this);
        //推送初始化
        MPPush.setup(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The kit is initialised before anything else in onCreate, so the base URL is already set
        // when the token listener is attached and when any screen starts.
        initSDK();
        instance = this;
        initLog();
        initDB();
        initStetho();
        initBugly();
        initNetwork();
        initSystemConfig();
        initTokenTimeOut();
        // 创建应用图标角标
        MPPush.setBadgeAutoClearEnabled(this,true);
        //角标对应的Activity类名
        MPPush.setBadgeActivityClassName(this,DispatchActivity.class.getName());
        // Clears any badge count left over from earlier pushes each time the process starts.
        MPPush.clearBadges(this);
    }

    /**
     * token过期监听
     */
    private void initTokenTimeOut() {
        VCSKitManager.getInstance().setHttpRequestListener(httpRequestListener);
    }

    /**
     * 初始化基本sdk
     */
    private void initSDK() {
        VCSKitManager.getInstance().init(this, false);
        // The kit's API exits the process while no base URL is set; a screen opened before
        // MainActivity (a tapped notification's message) needs it too.
        VcsParams vcsParams = new VcsParams();
        vcsParams.setBaseUrl(BuildConfig.BASE_HOST);
        VCSKitManager.getInstance().setVcsParams(vcsParams);
    }

    /**
     * 初始化log
     */
    private void initLog() {
        CrashHandler.getInstance().init();
    }

    /**
     * Called by the kit when a request finds the token expired; it only posts a TOKEN_TIMEOUT
     * event, and subscribers to that event decide what to do next.
     */
    private HttpRequestListener httpRequestListener = new HttpRequestListener() {
        @Override
        public void onTokenTimeOutListener() {
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.setEventBusType(EventBusType.TOKEN_TIMEOUT);
            EventBus.getDefault().post(eventBusBean);
        }
    };

    /**
     * 初始化数据库
     */
    private void initDB() {
    }

    /**
     * 初始化网络框架
     */
    private void initNetwork() {
    }

    /**
     * 初始化调试
     */
    private void initStetho() {
    }

    /**
     * 初始化缓存数据
     */
    private void initSystemConfig() {
    }

    /**
     * bugly
     */
    private void initBugly() {
        // The third argument switches crash report debug logging on or off according to the build
        // configuration flag.
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", BuildConfig.BUGLY_LOG);
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * User data is cleared first, then the login screen is started, and only then are the tracked
     * activities closed, so the task is never left with no screen to show.
     */
    public void runLogin(Activity activity) {
        VCSKitManager.getInstance().clearUserInfo();
        UserCenterActivity.startActivity(activity, UserCenterType.LOGIN);
        AppManager.getInstance().finishAllActivity();
    }
}
