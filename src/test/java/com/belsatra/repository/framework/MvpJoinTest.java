/*
 * Tests the MVP base classes through an activity, a fragment and a view group driven by a
 * delegate. Each screen implements ShowView and stores the last text shown, so a presenter call
 * through getView() can be seen to reach or miss the screen. Robolectric drives creation,
 * recreation and destruction, and each test keeps hold of the presenter to check isAttachView
 * afterwards. Together the tests require the view to be attached before the first lifecycle hook's
 * body runs, kept across rotation for a retained view group, and detached on destroy.
 */
package com.belsatra.repository.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.belsatra.repository.framework.mvp.base.presenter.impl.MvpBasePresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;
import com.belsatra.repository.framework.mvp.support.delegate.viewgroup.ViewGroupMvpDelegateCallback;
import com.belsatra.repository.framework.mvp.support.delegate.viewgroup.ViewGroupMvpDelegateImpl;
import com.belsatra.repository.framework.mvp.support.view.MvpActivity;
import com.belsatra.repository.framework.mvp.support.view.MvpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Every screen rests on these joins: the presenter reaches its view from the screen's first setup
 * step on, and stops reaching it once the screen is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MvpJoinTest {

    /**
     * The one view call, used to observe whether the presenter still reaches a live screen.
     */
    public interface ShowView extends MvpView {
        void show(String text);
    }

    /**
     * Adds nothing to the base presenter; it exists only to bind the generic types to ShowView.
     */
    public static class ShowPresenter extends MvpBasePresenter<ShowView> {
        public ShowPresenter(Context context) {
            super(context);
        }
    }

    /**
     * Calls the presenter's view inside onCreate right after super, so the base class must create
     * and attach the presenter during super.onCreate.
     */
    public static class ShowActivity extends MvpActivity<ShowView, ShowPresenter> implements ShowView {
        String shown;

        @Override
        public ShowPresenter createPresenter() {
            return new ShowPresenter(this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getPresenter().getView().show("onCreate");
        }

        @Override
        public void show(String text) {
            shown = text;
        }
    }

    /**
     * The presenter is built from the context stored in onCreateView, so presenter creation must
     * happen after onCreateView or the context would be null.
     */
    public static class ShowFragment extends MvpFragment<ShowView, ShowPresenter> implements ShowView {
        Context contextFromCreateView;
        String shown;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Stores the host activity here; createPresenter reads it, and the test checks the
            // presenter's context is this same host.
            contextFromCreateView = getActivity();
            return new View(getActivity());
        }

        @Override
        public ShowPresenter createPresenter() {
            return new ShowPresenter(contextFromCreateView);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Passes only if the presenter is attached by the time super.onViewCreated returns.
            getPresenter().getView().show("onViewCreated");
        }

        @Override
        public void show(String text) {
            shown = text;
        }
    }

    /**
     * Implements the delegate callback by hand: each lifecycle and state hook is forwarded to the
     * delegate, which calls back for the presenter, the view and super's state.
     */
    public static class ShowGroup extends FrameLayout implements ShowView, ViewGroupMvpDelegateCallback<ShowView, ShowPresenter> {
        /**
         * Built in a field initializer, so the delegate exists before the constructor body and
         * before any attach or state callback can reach it.
         */
        private final ViewGroupMvpDelegateImpl<ShowView, ShowPresenter> delegate = new ViewGroupMvpDelegateImpl<>(this);
        private ShowPresenter presenter;
        String shown;

        public ShowGroup(Context context) {
            super(context);
            // The id lets the test find the group with findViewById(1), and Android saves and
            // restores a view's instance state only for views that have an id.
            setId(1);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            delegate.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            delegate.onDetachedFromWindow();
        }

        @Override
        protected Parcelable onSaveInstanceState() {
            // The delegate wraps the state from superOnSaveInstanceState so the retained presenter
            // can be found again after the activity is recreated.
            return delegate.onSaveInstanceState();
        }

        @Override
        protected void onRestoreInstanceState(Parcelable state) {
            delegate.onRestoreInstanceState(state);
        }

        @Override
        public boolean isRetainInstance() {
            // Retaining is what lets recreate() hand the same presenter to the new group instance.
            return true;
        }

        @Override
        public Context getSuperContext() {
            return getContext();
        }

        @Override
        public void setPresenter(ShowPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public ShowPresenter getPresenter() {
            return presenter;
        }

        @Override
        public ShowPresenter createPresenter() {
            return new ShowPresenter(getContext());
        }

        @Override
        public ShowView getMvpView() {
            return this;
        }

        @Override
        public Parcelable superOnSaveInstanceState() {
            // Gives the delegate FrameLayout's own state, bypassing the override above that routes
            // back into the delegate.
            return super.onSaveInstanceState();
        }

        @Override
        public void superOnRestoreInstanceState(Parcelable state) {
            super.onRestoreInstanceState(state);
        }

        @Override
        public void show(String text) {
            shown = text;
        }
    }

    public static class GroupActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new ShowGroup(this));
        }
    }

    @Test
    public void aRetainedViewGroupKeepsItsPresenterAcrossRotation() {
        ActivityController<GroupActivity> controller = Robolectric.buildActivity(GroupActivity.class).setup();
        ShowPresenter presenter = ((ShowGroup) controller.get().findViewById(1)).getPresenter();
        assertTrue(presenter.isAttachView());

        // Destroys and rebuilds the activity, so a new ShowGroup is created and restores the saved
        // state.
        controller.recreate();
        ShowGroup rotated = controller.get().findViewById(1);
        assertSame(presenter, rotated.getPresenter());
        // The retained presenter now reaches the rebuilt group, not the group it was first
        // attached to.
        presenter.getView().show("after rotation");
        assertEquals("after rotation", rotated.shown);

        controller.pause().stop().destroy();
        assertFalse(presenter.isAttachView());
    }

    @Test
    public void activityPresenterIsAttachedInOnCreateAndDetachedOnDestroy() {
        ActivityController<ShowActivity> controller = Robolectric.buildActivity(ShowActivity.class).setup();
        ShowActivity activity = controller.get();
        ShowPresenter presenter = activity.getPresenter();
        assertEquals("onCreate", activity.shown);

        controller.destroy();
        // After destroy, getView() still returns something callable, but the call no longer
        // reaches the activity, so shown keeps "onCreate".
        assertFalse(presenter.isAttachView());
        presenter.getView().show("after destroy");
        assertEquals("onCreate", activity.shown);
    }

    @Test
    public void fragmentPresenterGetsWhatOnCreateViewSetAndIsDetachedOnDestroy() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShowFragment fragment = new ShowFragment();
        // commitNow runs the fragment through onViewCreated at once, so the presenter exists when
        // read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShowPresenter presenter = fragment.getPresenter();
        assertSame(host, presenter.getContext());
        assertEquals("onViewCreated", fragment.shown);

        // Removing a fragment that is not on the back stack destroys it, which must detach its
        // presenter.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(presenter.isAttachView());
    }
}
