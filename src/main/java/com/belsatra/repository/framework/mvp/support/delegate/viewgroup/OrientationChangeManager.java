package com.belsatra.repository.framework.mvp.support.delegate.viewgroup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Presenters kept across rotation, per host activity and view id, and the host activity's state
 * that decides whether a detaching view comes back: a finishing activity's views are gone for
 * good, a rotating (configuration-changing) one's views are rebuilt.
 */
public class OrientationChangeManager<V extends MvpView, P extends MvpPresenter<V>> {

    private static final Map<Activity, SparseArray<Object>> PRESENTERS = new WeakHashMap<>();
    // Ids restored from an earlier process's saved state are lower, so they never match a new one.
    private static int lastViewId = (int) SystemClock.elapsedRealtime();

    /**
     * Finds the presenter kept under viewId by any activity; the activity of context keeps it from
     * then on, as a rotated activity's replacement takes over its views.
     */
    @SuppressWarnings("unchecked")
    public P getPresenter(int viewId, Context context) {
        for (SparseArray<Object> kept : PRESENTERS.values()) {
            Object presenter = kept.get(viewId);
            if (presenter != null) {
                kept.remove(viewId);
                keep(viewId, presenter, context);
                return (P) presenter;
            }
        }
        return null;
    }

    /**
     * Keeps the presenter for the activity of context under a new view id, which it returns.
     */
    public int putPresenter(P presenter, Context context) {
        keep(++lastViewId, presenter, context);
        return lastViewId;
    }

    private static void keep(int viewId, Object presenter, Context context) {
        Activity activity = getActivity(context);
        SparseArray<Object> kept = PRESENTERS.get(activity);
        if (kept == null) {
            kept = new SparseArray<>();
            PRESENTERS.put(activity, kept);
        }
        kept.put(viewId, presenter);
    }

    public boolean willViewBeDestroyedPermanently(Context context) {
        Activity activity = getActivity(context);
        return activity.isFinishing() && !activity.isChangingConfigurations();
    }

    public boolean willViewBeDetachedBecauseOrientationChange(Context context) {
        return getActivity(context).isChangingConfigurations();
    }

    public void removePresenterAndViewState(int viewId, Context context) {
        SparseArray<Object> kept = PRESENTERS.get(getActivity(context));
        if (kept != null) {
            kept.remove(viewId);
        }
    }

    /**
     * Drops what is kept for activities that are finishing.
     */
    public void cleanUp() {
        Iterator<Activity> activities = PRESENTERS.keySet().iterator();
        while (activities.hasNext()) {
            if (activities.next().isFinishing()) {
                activities.remove();
            }
        }
    }

    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("No activity behind context " + context);
    }
}
