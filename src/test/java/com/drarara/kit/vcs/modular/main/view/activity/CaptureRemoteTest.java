/*
 * Tests the remote recording screen, where the agent and customers meet in a call room that the
 * test drives through TRTCCloud's remote-user calls: enter, exit, send video and send a custom
 * command. openRemote asks the server for a room and keeps it in rtcRoom, and the tests take
 * customer user ids from it. join then delivers one camera frame and idles, so the screen lays out
 * that customer's preview. Assertions read preview titles, visibility and layout, the command sent
 * to a customer's phone, and the face count shown for the remote camera. Each test closes the
 * screen afterward.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static com.drarara.kit.vcs.modular.main.view.activity.CaptureScreen.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.reocrd.Frames;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A remote recording: the customers join the call room, show up beside the agent and sign on their phones. */
@RunWith(RobolectricTestRunner.class)
public class CaptureRemoteTest {

    @After
    public void closeScreen() {
        close();
    }

    @Test
    public void customersWhoJoinAreShownOnTheRightWithTheirAddressAndLeaveAgain() throws Exception {
        load("P2024000001", "", null);
        // With location on and this watermark setting, the remote policyholder's address row is
        // expected to appear.
        VCSKitManager.getInstance().getConfigBean().setIsNeedLocation("1");
        VCSKitManager.getInstance().getConfigBean().setLocationWaterMark("7");
        VideoCaptureActivity screen = openRemote();
        // The first customer to join takes the top-right tile.
        join(rtcRoom.getString("policyholderUserId"));
        assertEquals("投保人(远端)", text(screen, R.id.textView_title_right_top));
        // Polled rather than read once; the label has no city after it.
        await(() -> "投保人地址：".equals(text(screen, R.id.policyHolderLocation)));
        assertTrue(shown(screen, R.id.policyHolderLocation));
        join(rtcRoom.getString("insuredUserId"));
        assertEquals("被保险人(远端)", text(screen, R.id.textView_title_right_middle));

        // When the policyholder leaves, the insured moves up into the top tile and the middle
        // tile's title hides.
        TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).remoteUserExitRoom(rtcRoom.getString("policyholderUserId"));
        idle(1);
        assertEquals("被保险人(远端)", text(screen, R.id.textView_title_right_top));
        assertFalse(shown(screen, R.id.textView_title_right_middle));
    }

    @Test
    public void aTappedSmallPreviewTakesTheLargePlace() throws Exception {
        load("P2024000001", "", null);
        VideoCaptureActivity screen = openRemote();
        join(rtcRoom.getString("policyholderUserId"));
        // Tapping the small preview swaps it with the large one. The agent's own title moves to
        // the top-right tile, and the policyholder's view takes MATCH_PARENT width.
        click(screen, R.id.texture_remote_policyholder);
        assertEquals("销售人员(本地)", text(screen, R.id.textView_title_right_top));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.findViewById(R.id.texture_remote_policyholder).getLayoutParams().width);
    }

    @Test
    public void theInsuredSignsOnTheirPhone() throws Exception {
        // The step's page URL, which must reach the insured's phone inside a custom command.
        String page = "http://vcs.example:8000/vcs/resources/client/index.html?role=insured";
        load("P2024000001", "", tips -> {
            ChildTipsBean step = tips.get(1).getTipsList().get(0);
            step.setAiActionType(12);
            step.setAiActionParam("{\"pdfUrl\":\"" + page + "\"}");
        });
        VideoCaptureActivity screen = openRemote();
        String insured = rtcRoom.getString("insuredUserId");
        join(insured);
        // Row 1 is the second tip, whose first step was rewritten to action type 12.
        recordAndPick(screen, 1);
        TRTCCloud call = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        // Commands sent with id 1; the newest one must carry the page URL.
        List<byte[]> sent = call.getSentCustomCmdMsgs(1);
        assertTrue(new String(sent.get(sent.size() - 1), UTF_8).contains(page));

        // The insured answers with command id 3 and targetId insured, which marks the step done
        // and shows a toast.
        call.remoteUserSendCustomCmdMsg(insured, 3, "{\"targetId\":\"insured\",\"html\":\"\"}".getBytes(UTF_8));
        idle(1);
        assertEquals(1, script.get(1).getTipsList().get(0).getAiActionResult());
        assertEquals("签字完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFaceCountAddsTheFacesOnTheCustomersCamera() throws Exception {
        load("P2024000001", "", null);
        // Opening and closing a local screen first checks that the remote face count still works
        // after a local session in the same process.
        openLocal(false); // an earlier local recording in the same run of the app
        close();
        load("P2024000001", "", null);
        VideoCaptureActivity screen = openRemote();
        // The remote face count is visible from the start of a remote session.
        assertTrue(shown(screen, R.id.trtc_remote_face_num));
        String insured = rtcRoom.getString("insuredUserId");
        join(insured);
        recordAndPick(screen, 0);
        // Ten seconds let the first step finish speaking, so next moves to the second step of the
        // first tip, the one whose result is checked below.
        idle(10);
        click(screen, R.id.btnNextTop);
        ChildTipsBean faces = script.get(0).getTipsList().get(1);
        // This picture, converted to I420 as join does, is what the customer's camera sends while
        // the count is checked.
        byte[] twoCustomers = Frames.toI420(Frames.faces(8, 96));
        TRTCCloud call = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        // Each poll feeds one local and one remote frame; the step's result turns to 1 once the
        // count is taken, and the label then shows 2.
        await(() -> {
            show(screen, Frames.faces(96));
            call.remoteUserSendVideo(insured, twoCustomers, Frames.WIDTH, Frames.HEIGHT);
            return faces.getAiActionResult() == 1;
        });
        assertEquals("远端人脸数量：2", text(screen, R.id.trtc_remote_face_num));
    }

    /** The customer enters the call room and their camera's first picture arrives. */
    private static void join(String userId) {
        TRTCCloud call = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        // Entering the room alone is not enough for the tile; the first frame and one idle second
        // let the screen show it.
        call.remoteUserEnterRoom(userId);
        call.remoteUserSendVideo(userId, Frames.toI420(Frames.faces(96)), Frames.WIDTH, Frames.HEIGHT);
        idle(1);
    }
}
