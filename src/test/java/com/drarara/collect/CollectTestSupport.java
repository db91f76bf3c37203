package com.drarara.collect;

import static com.drarara.kit.vcs.VcsTestSupport.VCS_URL;
import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.utils.EncryptUtils;
import com.drarara.collect.modular.common.view.activity.UserCenterActivity;
import com.drarara.collect.modular.main.view.activity.MainActivity;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/**
 * Runs the app as a person does: from the manifest's launcher, with the permissions it asks for
 * granted, opening each screen the app starts.
 */
public final class CollectTestSupport {

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private CollectTestSupport() {
    }

    /** Opens the launcher activity the package manager names, then every screen it leads to. */
    public static Activity launch() throws Exception {
        return launch(new Bundle());
    }

    /** The same, with the extras another app hands the launcher. */
    public static Activity launch(Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        forgetEarlierScreens(app);
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return follow(open(pm.getLaunchIntentForPackage(app.getPackageName()).putExtras(extras)));
    }

    /**
     * The screens of earlier tests outlive them in AppManager's stack and in EventBus (both
     * static), where they would answer this app's events; a freshly started app has none.
     */
    private static void forgetEarlierScreens(Application app) {
        Iterator<Activity> screens = AppManager.getActivityStack().iterator();
        while (screens.hasNext()) {
            Activity screen = screens.next();
            if (screen.getApplication() != app) {
                screens.remove();
                unsubscribe(screen);
                if (screen instanceof FragmentActivity) {
                    unsubscribe(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
                }
            }
        }
    }

    private static void unsubscribe(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            unsubscribe(fragment);
            if (fragment.isAdded()) {
                unsubscribe(fragment.getChildFragmentManager().getFragments());
            }
        }
    }

    private static void unsubscribe(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Opens the screens the activity started, in turn; the last one, or the activity itself. */
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = open(next);
        }
        return activity;
    }

    /**
     * Opens the screens the app starts from the activity, waiting for them (running the app's
     * callbacks), until one of the given class shows.
     */
    public static <T extends Activity> T reach(Activity activity, Class<T> screen) {
        while (true) {
            activity = follow(activity);
            if (screen.isInstance(activity)) {
                return screen.cast(activity);
            }
            Activity shown = activity;
            await(() -> shadowOf(shown).peekNextStartedActivity() != null);
        }
    }

    /** Opens the screen the intent names. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
            OPENED.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Closes the screens this test opened, last first, so that none of them still answers the
     * app's events (EventBus outlives a test) in the next test. Screens of earlier tests, whose
     * application is gone, are only forgotten.
     */
    public static void closeAll() {
        while (!OPENED.isEmpty()) {
            ActivityController<? extends Activity> controller = OPENED.remove(OPENED.size() - 1);
            if (controller.get().getApplication() == RuntimeEnvironment.getApplication()) {
                controller.close();
            }
        }
    }

    /** Signs the account in on the backend and keeps the user as a finished login would. */
    public static UserBean storeUser(String account, String password) throws Exception {
        BackendServer.start();
        JSONObject login = new JSONObject();
        login.put("account", account);
        login.put("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        Response<JSONObject> reply = VcsTestSupport.send(RequestMethod.POST, VCS_URL + "vcs/api/user/login",
                new HashMap<>(), login.toJSONString()).get();
        UserBean user = JSON.parseObject(reply.get().getString("content"), UserBean.class);
        user.setVcsToken(reply.getHeaders().getValue("x-ycore-auth-user-token", 0));
        VCSKitManager.getInstance().setUserBean(user);
        return user;
    }

    /** Signs in, waits on the home screen for the config, and taps the settings entry. */
    public static Activity openSettings(String account, String password) throws Exception {
        storeUser(account, password);
        Activity home = reach(launch(), MainActivity.class);
        await(() -> VCSKitManager.getInstance().getConfigBean() != null);
        home.findViewById(R.id.mSetting).performClick();
        return reach(home, UserCenterActivity.class);
    }

    /**
     * The running backend stand-in's seed entry under the keys, to change for a test (the stand-in runs once per JVM,
     * maybe in another sandbox's class loader).
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> seed(String... keys) throws Exception {
        Object server = BackendServer.start();
        Field seed = server.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        Map<String, Object> entry = (Map<String, Object>) seed.get(server);
        for (String key : keys) {
            entry = (Map<String, Object>) entry.get(key);
        }
        return entry;
    }

    /** The user's unread message count as the backend counts it. */
    public static String unreadOnServer(String token) {
        return VcsTestSupport.send(RequestMethod.GET, VCS_URL + "vcs/api/message/unread_count",
                new HashMap<>(Collections.singletonMap("x-ycore-auth-user-token", token)), null).get().get().getString("content");
    }

    /** The screen's title and each shown text, field and button, one a line. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void describe(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            text.append("  ").append(field.getClass().getSimpleName().replace("AppCompat", ""));
            if (view.getId() != View.NO_ID) {
                text.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
            }
            text.append(": \"").append(field.getText()).append('"');
            if (field.getHint() != null) {
                text.append(" (hint \"").append(field.getHint()).append("\")");
            }
            if ((field.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                text.append(" [password]");
            }
            text.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
