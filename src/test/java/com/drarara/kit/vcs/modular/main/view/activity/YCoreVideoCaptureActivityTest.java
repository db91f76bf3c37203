/*
 * Starts YCoreVideoCaptureActivity once per MainTabType through its startActivity helper, launched
 * from a plain activity. It checks which fragment fills mContainerView, that the fragment is
 * visible, and the title text. Signing in and fetching the config come first. The map pairs each
 * tab type with the fragment class it must show, and LinkedHashMap keeps the run order as written.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.modular.main.view.fragment.BusinessFragment;
import com.drarara.kit.vcs.modular.main.view.fragment.DataLoadingFragment;
import com.drarara.kit.vcs.modular.main.view.fragment.MyBusinessFragment;
import com.drarara.kit.vcs.modular.main.view.fragment.UploadFragment;
import com.drarara.kit.vcs.modular.main.view.fragment.WaitingTaskFragment;
import com.drarara.kit.vcs.type.MainTabType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** The tab container, started as the home screen starts it, shows the page of each tab type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YCoreVideoCaptureActivityTest {

    @Test
    public void eachTabTypeShowsItsPage() throws Exception {
        UserBean user = VcsTestSupport.signIn();
        VcsTestSupport.fetchConfig(user.getVcsToken());
        Map<MainTabType, Class<? extends Fragment>> pages = new LinkedHashMap<>();
        pages.put(MainTabType.TAB_MINE, MyBusinessFragment.class);
        pages.put(MainTabType.TAB_BUSINESS, BusinessFragment.class);
        pages.put(MainTabType.TAB_UPLOAD, UploadFragment.class);
        pages.put(MainTabType.TAB_WAITING, WaitingTaskFragment.class);
        pages.put(MainTabType.TAB_DEFAULT, DataLoadingFragment.class);

        // Each pass uses a fresh launching activity, so getNextStartedActivity returns only this
        // pass's intent.
        for (Map.Entry<MainTabType, Class<? extends Fragment>> page : pages.entrySet()) {
            Activity home = Robolectric.setupActivity(Activity.class);
            YCoreVideoCaptureActivity.startActivity(home, page.getKey(), "0");
            Intent started = shadowOf(home).getNextStartedActivity();
            YCoreVideoCaptureActivity screen = Robolectric.buildActivity(YCoreVideoCaptureActivity.class, started).setup().get();

            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.mContainerView);
            assertEquals(page.getValue(), shown.getClass());
            assertTrue(shown.isVisible());
            // The title must equal the tab type's getValue text.
            assertEquals(page.getKey().getValue(), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        }
    }
}
