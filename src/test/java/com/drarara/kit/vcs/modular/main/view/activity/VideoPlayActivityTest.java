/*
 * Saves a local order already in the recycle state, opens 业务单管理, switches to the third tab and
 * taps the order's row to reach VideoPlayActivity. ShadowVideoView records the path and the
 * playing state instead of playing. The test therefore checks that the player got the order's
 * video file, fakes a duration and the prepared callback, then taps the container twice to see
 * playback pause and resume with the play button.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarara.collect.CollectTestSupport;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.LocalOrders;
import com.drarara.kit.vcs.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Date;

/** The player, opened from an uploaded order in the bin of 业务单管理. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @After
    public void closeScreens() {
        CollectTestSupport.closeAll();
    }

    @Test
    public void anOrderInTheBinPlaysItsVideoWhichATapPausesAndResumes() throws Exception {
        // nanoTime makes the business key unique, so rows saved by earlier tests in the same store
        // are not matched.
        String key = "V" + System.nanoTime();
        TransactionBean order = LocalOrders.save(key, UploadType.RECYCLE, new Date(), "false", "0");
        String path = LocalOrders.video(order).getFilePath();
        YCoreVideoCaptureActivity screen = LocalOrders.open(R.id.mTransactionUploading);
        ((TabLayout) screen.findViewById(R.id.mOrderTabLayout)).getTabAt(2).select();
        ViewPager pager = screen.findViewById(R.id.mOrderPager);
        // getItem(2) is the bin tab's fragment; the row with key is found there and tapped.
        LocalOrders.row(((FragmentPagerAdapter) pager.getAdapter()).getItem(2), key).performClick();

        VideoPlayActivity player = CollectTestSupport.reach(screen, VideoPlayActivity.class);
        VideoView video = player.findViewById(R.id.mVideoView);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(path, shadow.getVideoPath());
        // The shadow plays nothing, so the duration and onPrepared are driven by hand. 75,000 ms
        // formats as 00:01:15.
        shadow.setDuration(75_000);
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals("00:01:15", ((TextView) player.findViewById(R.id.tvTimeTotal)).getText().toString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // The first tap pauses and shows the play button.
        player.findViewById(R.id.mContainerView).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnVideoPlay).getVisibility());
        // The second tap resumes and hides the button again.
        player.findViewById(R.id.mContainerView).performClick();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.btnVideoPlay).getVisibility());

        // closeAll also finishes the player, which the final assert confirms.
        CollectTestSupport.closeAll();
        assertTrue(player.isFinishing());
    }
}
