package com.belsatra.repository.framework;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.belsatra.repository.framework.mvp.base.presenter.impl.MvpBasePresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;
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

/**
 * Every screen rests on these joins: the presenter reaches its view from the screen's first setup
 * step on, and stops reaching it once the screen is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MvpJoinTest {

    public interface ShowView extends MvpView {
        void show(String text);
    }

    public static class ShowPresenter extends MvpBasePresenter<ShowView> {
        public ShowPresenter(Context context) {
            super(context);
        }
    }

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

    public static class ShowFragment extends MvpFragment<ShowView, ShowPresenter> implements ShowView {
        Context contextFromCreateView;
        String shown;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
            getPresenter().getView().show("onViewCreated");
        }

        @Override
        public void show(String text) {
            shown = text;
        }
    }

    @Test
    public void activityPresenterIsAttachedInOnCreateAndDetachedOnDestroy() {
        ActivityController<ShowActivity> controller = Robolectric.buildActivity(ShowActivity.class).setup();
        ShowActivity activity = controller.get();
        ShowPresenter presenter = activity.getPresenter();
        assertEquals("onCreate", activity.shown);

        controller.destroy();
        assertFalse(presenter.isAttachView());
        presenter.getView().show("after destroy");
        assertEquals("onCreate", activity.shown);
    }

    @Test
    public void fragmentPresenterGetsWhatOnCreateViewSetAndIsDetachedOnDestroy() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShowFragment fragment = new ShowFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShowPresenter presenter = fragment.getPresenter();
        assertSame(host, presenter.getContext());
        assertEquals("onViewCreated", fragment.shown);

        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(presenter.isAttachView());
    }
}
