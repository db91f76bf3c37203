/*
 * Tests what ends or interrupts a local recording without the agent: low free storage, low
 * battery, phone calls and the home key. It also tests the full-screen toggle, the camera swap and
 * the time and location written on the video. Most tests start from record(), which opens the
 * local screen, taps record and idles one second. Conditions then change through Robolectric
 * shadows and broadcasts for storage, battery, telephony and system dialogs, and the looper clock
 * advances until the screen reacts. Each test closes the screen afterward.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import static com.drarara.kit.vcs.modular.main.view.activity.CaptureScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.manager.VCSKitManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** What stops or warns a local recording on its own: storage, battery, the phone, the home key. */
@RunWith(RobolectricTestRunner.class)
public class CaptureSafetyTest {

    @After
    public void closeScreen() {
        close();
    }

    @Test
    public void lowStorageEndsTheRecordingWithAVibration() throws Exception {
        VideoCaptureActivity screen = record();
        // Free and available blocks drop from the 1,000,000 that load registers to 1,000, a
        // thousandth of the space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000, 1_000);
        idle(1);
        assertTrue(screen.isFinishing());
        assertEquals("储存容量太少，录制已经结束!", ShadowToast.getTextOfLatestToast());
        // The end of the recording comes with a 500 ms vibration.
        assertEquals(500, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void belowTwentyPercentTheBatteryWarnsAndBelowTenItEndsTheRecording() throws Exception {
        VideoCaptureActivity screen = record();
        // 15 percent lies between the warning and ending levels the test name gives.
        battery(15);
        idle(21); // the battery is looked at every 20 s
        assertEquals(screen.getString(R.string.string_low_battery_level_prompt_message), message(dialog()));
        assertFalse(screen.isFinishing());
        // The negative button dismisses the warning and recording goes on.
        press(com.belsatra.repository.R.id.btnNegative);
        // 5 percent is below ten, so the next check ends the recording.
        battery(5);
        idle(21);
        assertTrue(screen.isFinishing());
        assertEquals("电量低，录制已经结束！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRingingCallPausesTheScriptAndAnAnsweredOneEndsTheRecording() throws Exception {
        load("P2024000001", "", null);
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 0);
        TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // No idle follows: the screen has already paused speech when setCallState returns, and an
        // idle state resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertFalse(VCSKitManager.getInstance().getVoiceTextUtil().getSpeackState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "10086");
        assertTrue(VCSKitManager.getInstance().getVoiceTextUtil().getSpeackState());
        assertFalse(screen.isFinishing());

        // Off-hook, meaning a call answered or dialled, finishes the screen with a toast.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        assertTrue(screen.isFinishing());
        assertEquals("接听或拨打电话将停止视频录制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHomeKeyEndsTheRecording() throws Exception {
        VideoCaptureActivity screen = record();
        // A system-dialog close broadcast with reason homekey is what the screen takes as the home
        // key.
        screen.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFullScreenButtonHidesTheScriptAndBringsItBack() throws Exception {
        VideoCaptureActivity screen = record();
        click(screen, R.id.btnFullScreen);
        // Hidden, the script panel has width 0; shown again, it is 240 dp turned into pixels by
        // the display density and rounded.
        assertEquals(0, screen.findViewById(R.id.relative_tips).getLayoutParams().width);
        click(screen, R.id.btnFullScreen);
        assertEquals(Math.round(240 * screen.getResources().getDisplayMetrics().density), screen.findViewById(R.id.relative_tips).getLayoutParams().width);
    }

    @Test
    public void theSwapButtonTurnsToTheOtherCamera() throws Exception {
        VideoCaptureActivity screen = record();
        // Read through the recorder field by reflection in CaptureScreen.recorder.
        boolean front = recorder(screen).isFrontCamera();
        click(screen, R.id.btnSwap);
        assertEquals(!front, recorder(screen).isFrontCamera());
    }

    @Test
    public void theTimeAndTheAgentsCityAreWrittenOnTheVideo() throws Exception {
        load("P2024000001", "", null);
        VCSKitManager.getInstance().getConfigBean().setIsNeedLocation("1");
        // The agent's city that openLocal passes at launch shows in textLocation after the address
        // label.
        VCSKitManager.getInstance().getConfigBean().setLocationWaterMark("1");
        VideoCaptureActivity screen = openLocal(false);
        assertEquals("销售人员地址：北京", text(screen, R.id.textLocation));
        idle(3);
        // After three seconds, the stamp shows the current time to the second, in the same
        // pattern.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()),
                text(screen, R.id.textTimeStamp));
    }

    /**
     * Loads the first order, opens the local screen, taps record and idles one second so recording
     * is under way.
     */
    private static VideoCaptureActivity record() throws Exception {
        load("P2024000001", "", null);
        VideoCaptureActivity screen = openLocal(false);
        click(screen, R.id.btnRecord);
        idle(1);
        return screen;
    }
}
