/*
 * Checks that UTPageMappingTrack holds page mappings and sends them through the default tracker as
 * one hit once twenty are held. The hit has page name PageMapping and event id 67701, its keys
 * have a plus in place of the space, and the 600-character value comes back cut to 500.
 */
package com.ut.mini.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UTPageMappingTrackTest {

    @Test
    public void mappingsAreSentAsOneHitWhenTwentyAreBuffered() {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        UTPageMappingTrack track = UTPageMappingTrack.getInstance();
        // The tracker is shared, so hits are counted from this baseline instead of from zero.
        int before = tracker.getSent().size();
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            longValue.append('v');
        }

        track.putPageMapping("page 0", longValue.toString());
        for (int i = 1; i < 19; i++) {
            track.putPageMapping("page " + i, "value" + i);
        }
        assertEquals(before, tracker.getSent().size());
        track.putPageMapping("page 19", "value19");

        assertEquals(before + 1, tracker.getSent().size());
        Map<String, String> hit = tracker.getSent().get(before);
        assertEquals("PageMapping", hit.get("PAGE"));
        assertEquals("67701", hit.get("EVENTID"));
        assertEquals("value19", hit.get("page+19"));
        assertEquals(500, hit.get("page+0").length());
        // The buffer was emptied by the twentieth put, so an explicit send adds no hit.
        track.sendPageMapping();
        assertEquals(before + 1, tracker.getSent().size());
    }
}
