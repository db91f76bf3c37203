package com.belsatra.repository.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Stack;

/**
 * The app's open activities, oldest first: each base activity adds itself in onCreate and leaves
 * in onDestroy. Also starts activities with a bundle of extras.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the activity off the stack and finishes it, unless it is already finishing or
     * destroyed.
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Finishes every activity and ends the app's process.
     */
    public void appExit() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void switchActivity(Activity activity, Class<?> target, Bundle bundle) {
        activity.startActivity(intent(activity, target, bundle));
    }

    public static void switchStartActivityForResult(Activity activity, Class<?> target, Bundle bundle, int requestCode) {
        activity.startActivityForResult(intent(activity, target, bundle), requestCode);
    }

    private static Intent intent(Activity activity, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
