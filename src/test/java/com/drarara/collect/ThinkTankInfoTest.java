/*
 * Drives the think-tank screens end to end under Robolectric. openFile signs in and walks from
 * settings to the category list, then to the file list, and returns the ThinkTankInfoActivity it
 * opens. clicks posts a count record straight to the backend and reads the file's running total
 * from the reply. The video test calls clicks before and after opening a file, which isolates the
 * count that opening adds, and then checks the duration display, the controls, the orientation,
 * and the share and download toasts. The PDF test waits until the reader view is attached.
 */
package com.drarara.collect;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdf.viewer.ReaderView;
import com.drarara.collect.modular.common.view.activity.ThinkTankActivity;
import com.drarara.collect.modular.common.view.activity.ThinkTankInfoActivity;
import com.drarara.collect.modular.common.view.activity.ThinkTankListActivity;
import com.drarara.kit.vcs.VcsTestSupport;
import com.yanzhenjie.nohttp.RequestMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;

import server.BackendServer;

/** A think-tank file opened from the settings' think tank: video, PDF, share, download, click count. */
@RunWith(RobolectricTestRunner.class)
public class ThinkTankInfoTest {

    @Test
    public void aVideoPlaysIsCountedAndCanBeSharedAndDownloaded() throws Exception {
        // Registers the video URL with ShadowMediaPlayer so that the shadow player can prepare it,
        // with a 100 ms preparation delay. The 65_000 ms duration is what later shows as 00:01:05,
        // since 65 s is 1 min 5 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VcsTestSupport.VCS_URL + "object/think-tank/product-intro.mp4"),
                new ShadowMediaPlayer.MediaInfo(65_000, 100));
        // Each clicks call raises the count by one itself. Of the + 2 expected below, one comes
        // from opening the file and one from the second clicks call.
        int clicks = clicks("tt1-1");
        // Index 0 is the video row of the first category; aPdfIsLoadedIntoTheReader uses index 1.
        ThinkTankInfoActivity video = openFile(0);
        assertEquals(clicks + 2, clicks("tt1-1"));

        TextView total = video.findViewById(R.id.tvTimeTotal);
        // The total time is filled in only after the player has prepared, so the test polls for it
        // instead of reading it once.
        await(() -> "00:01:05".contentEquals(total.getText()));
        video.findViewById(R.id.videoLayout).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.btnVideoPlay).getVisibility());
        // Full-screen mode is confirmed through the orientation the activity requests, not through
        // the layout.
        video.findViewById(R.id.btnFullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());

        // The exact toast text is asserted, so any change to that string breaks this check.
        video.findViewById(R.id.think_tank_shared).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // The download finishes asynchronously, so the test polls the latest toast until the
        // completion text appears.
        video.findViewById(R.id.think_tank_download).performClick();
        await(() -> "文件已下载到双录智库文件夹中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPdfIsLoadedIntoTheReader() throws Exception {
        ThinkTankInfoActivity pdf = openFile(1);
        ViewGroup frame = pdf.findViewById(R.id.pdfFrame);
        // The reader is added to pdfFrame asynchronously, and it must end up as the frame's only
        // child.
        await(() -> frame.getChildCount() == 1);
        assertTrue(frame.getChildAt(0) instanceof ReaderView);
        // Once the reader is in place, the most recent dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Settings → think tank → first category → its file at the index. */
    private static ThinkTankInfoActivity openFile(int index) throws Exception {
        // Every call signs in again and starts from a new settings screen, so the two tests do not
        // depend on each other's screens.
        Activity settings = CollectTestSupport.openSettings("agent01", "Abc12345");
        settings.findViewById(R.id.mThinkTank).performClick();
        ThinkTankActivity thinkTank = CollectTestSupport.reach(settings, ThinkTankActivity.class);
        RecyclerView categories = thinkTank.findViewById(R.id.mRecyclerView);
        // The rows load asynchronously, so the test waits for exactly two laid-out rows before
        // clicking. The index passed to this method must therefore be 0 or 1.
        await(() -> categories.getChildCount() == 2);
        categories.getChildAt(0).findViewById(R.id.mThinkTank).performClick();
        ThinkTankListActivity category = CollectTestSupport.reach(thinkTank, ThinkTankListActivity.class);
        RecyclerView files = category.findViewById(R.id.mRecyclerView);
        await(() -> files.getChildCount() == 2);
        // The click target in a file row uses the same view id as the one in a category row.
        files.getChildAt(index).findViewById(R.id.mThinkTank).performClick();
        return CollectTestSupport.reach(category, ThinkTankInfoActivity.class);
    }

    /** The file's click count, which this request raises by one. */
    private static int clicks(String fileId) throws Exception {
        // Starts the backend here, so that clicks works when a test calls it before openFile has
        // signed in.
        BackendServer.start();
        // Sends the account and file id as a JSON body; the integer in the reply's "content" field
        // is the count.
        return VcsTestSupport.send(RequestMethod.POST, VcsTestSupport.VCS_URL + "vcs/api/think_tank_count/save_record",
                new HashMap<>(), "{\"account\":\"agent01\",\"fileId\":\"" + fileId + "\"}").get().get().getIntValue("content");
    }
}
