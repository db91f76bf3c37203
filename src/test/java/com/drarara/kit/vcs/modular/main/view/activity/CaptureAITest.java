/*
 * Drives the AI steps of the recording screen's script under Robolectric, feeding camera frames,
 * speech and dialog button presses through the statically imported CaptureScreen helpers. YuvImage
 * is replaced by a shadow for JPEG encoding. Each test loads an order's script and may change one
 * tip's AI action type and parameter. It then opens the screen in local or remote mode, records up
 * to a given step, and checks the tip's aiActionResult, the hint text, a toast or a dialog. The
 * three face-versus-card tests share compareFaceWithCard, which also sets the step field they
 * read.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static com.drarara.kit.vcs.modular.main.view.activity.CaptureScreen.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.reocrd.AIUtils;
import com.drarara.reocrd.Frames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** The AI steps of the script on the recording screen, with the camera and microphone played by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImage.class)
public class CaptureAITest {

    @After
    public void closeScreen() {
        // Closing the screen and emptying the card folder after every test keeps a card photo
        // written by one test from being read by the next.
        close();
        FileUtils.deleteAllInDir(VideoUtils.getCardDir());
    }

    @Test
    public void theOrdersCardPicturesShowOnTheirStep() throws Exception {
        // AI action type 22 on the second step's first tip shows the order's card pictures, so
        // both are put into storage first as grey JPEGs.
        load("P2024000001", "", tips -> tips.get(1).getTipsList().get(0).setAiActionType(22));
        storeObject(tips.getString("policyFront"), jpeg(Frames.grey()));
        storeObject(tips.getString("policyReverse"), jpeg(Frames.grey()));
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 1);
        assertTrue(shown(screen, R.id.newCardView));
    }

    @Test
    public void theFaceCountMustBeTheStepsNumber() throws Exception {
        load("P2024000001", "", null);
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 0);
        idle(10);
        click(screen, R.id.btnNextTop);
        ChildTipsBean faces = script.get(0).getTipsList().get(1);
        // Five frames with one face leave the result at 0, since that count is not the step's
        // number.
        for (int i = 0; i < 5; i++) {
            show(screen, Frames.faces(96));
        }
        assertEquals(0, faces.getAiActionResult());
        // The three-face frame is shown again on every poll, so recognition has a fresh frame
        // whenever it next looks.
        await(() -> {
            show(screen, Frames.faces(8, 96, 184));
            return faces.getAiActionResult() == 1;
        });
        assertEquals("人脸数量识别,识别成功,数量:3", text(screen, R.id.text_hint_ai_hint));
    }

    @Test
    public void aQrCodeMustReadAsTheStepsText() throws Exception {
        load("P2024000001", "", tips -> {
            // Type 6 reads a QR code and compares it with the text given as the tip's parameter.
            tips.get(1).getTipsList().get(0).setAiActionType(6);
            tips.get(1).getTipsList().get(0).setAiActionParam("P2024000001");
        });
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 1);
        ChildTipsBean qr = script.get(1).getTipsList().get(0);
        byte[] other = Frames.qr("P2024000002");
        // The matching code carries a trailing dot yet still passes, while a different number gets
        // the mismatch toast; the hint then shows the text as read, dot included.
        byte[] same = Frames.qr("P2024000001.");
        await(() -> {
            show(screen, other);
            return "识别内容不匹配，确认:P2024000002".equals(ShadowToast.getTextOfLatestToast());
        });
        await(() -> {
            show(screen, same);
            return qr.getAiActionResult() == 1;
        });
        assertEquals("识别成功:P2024000001.", text(screen, R.id.text_hint_ai_hint));
    }

    @Test
    public void theIdCardTheCameraShowsIsReadAndConfirmed() throws Exception {
        load("P2024000001", "", tips -> tips.get(1).getTipsList().get(0).setAiActionType(2));
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 1);
        ChildTipsBean card = script.get(1).getTipsList().get(0);
        // The frame holds the name and ID number as QR text; the type-2 step turns them into a
        // confirmation dialog.
        byte[] shown = Frames.qr("name=张伟\nidNumber=110101198001011234");
        await(() -> {
            show(screen, shown);
            return dialog() != null && dialog().isShowing() && message(dialog()).startsWith("识别到身份证信息");
        });
        assertTrue(message(dialog()).contains("姓名：张伟\n身份证号：110101198001011234"));
        // Pressing the negative button here accepts the reading: the result becomes 1 and the hint
        // reports success.
        press(com.belsatra.repository.R.id.btnNegative);
        assertEquals(1, card.getAiActionResult());
        assertTrue(text(screen, R.id.text_hint_ai_hint).contains("识别成功"));
    }

    @Test
    public void returningFromTheIdCardStepStopsItsRecognition() throws Exception {
        load("P2024000001", "", tips -> tips.get(1).getTipsList().get(0).setAiActionType(2));
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 1);
        // Leaving the step through the return button and confirming with the positive button must
        // turn the ID-card OCR state off.
        click(screen, R.id.btnReturn);
        press(com.belsatra.repository.R.id.btnPositive);
        assertFalse(AIUtils.getInstance().getIDcardOCRRecognizeState());
    }

    @Test
    public void theSpokenAnswerPassesTheVoiceStep() throws Exception {
        load("P2024000001", "", null);
        VideoCaptureActivity screen = openLocal(false);
        // Step 3 waits for a spoken answer; the hint layout must be shown before speech is fed in,
        // or the answer would come before the step listens.
        recordAndPick(screen, 3);
        await(() -> shown(screen, R.id.linear_hint));
        speak(screen, "是的");
        await(() -> script.get(3).getTipsList().get(0).getAiActionResult() == 1);
        assertEquals("1、开场介绍", title(screen));
    }


    @Test
    public void theAgentsFaceLikeTheCardPhotoPassesAndTheScriptGoesOn() throws Exception {
        byte[] face = Frames.faces(96);
        VideoCaptureActivity screen = compareFaceWithCard(face, jpeg(face));
        await(() -> step.getAiActionResult() == 1);
        assertEquals("3、条款说明", title(screen));
    }

    @Test
    public void aFaceUnlikeTheCardPhotoIsAskedAgain() throws Exception {
        byte[] face = Frames.faces(96);
        byte[] negative = face.clone();
        // NV21 keeps luma in its first WIDTH×HEIGHT bytes, so inverting only those gives a
        // negative of the face while the chroma bytes stay as they were.
        for (int i = 0; i < Frames.WIDTH * Frames.HEIGHT; i++) {
            negative[i] = (byte) (255 - (face[i] & 0xff));
        }
        VideoCaptureActivity screen = compareFaceWithCard(face, jpeg(negative));
        await(() -> "人脸识别不匹配，重新开始人脸比对环节？".equals(message(dialog())));
        // The neutral button restarts the comparison: the result stays 0 and the card view is
        // shown again.
        press(com.belsatra.repository.R.id.btnNeutral);
        assertEquals(0, step.getAiActionResult());
        assertTrue(shown(screen, R.id.cardView));
    }

    @Test
    public void aCardPhotoTheServerCannotReadGoesToManualReview() throws Exception {
        // Bytes that are not a picture cannot be compared, so the step ends with result 2 and asks
        // for the next step instead of a retry.
        VideoCaptureActivity screen = compareFaceWithCard(Frames.faces(96), "not a picture".getBytes(UTF_8));
        await(() -> "后续将人工审核，请点击下一步。".equals(message(dialog())));
        press(com.belsatra.repository.R.id.btnNegative);
        assertEquals(2, step.getAiActionResult());
        assertEquals("点下一步继续录制。", text(screen, R.id.text_hint_ai_hint));
    }

    /**
     * Set inside compareFaceWithCard's script edit; the three face tests read its aiActionResult
     * after the comparison.
     */
    private ChildTipsBean step;

    /**
     * A remote recording whose second tip shows the agent's cards (type 24): the agent says the
     * answer, confirms the identity, shows the face and confirms the picture taken.
     */
    private VideoCaptureActivity compareFaceWithCard(byte[] face, byte[] cardPhoto) throws Exception {
        // Type 24 with the parameter 确认 makes the step wait for that spoken word before showing
        // the identity dialog.
        load("P2024000001", "", tips -> {
            step = tips.get(1).getTipsList().get(0);
            step.setAiActionType(24);
            step.setAiActionParam("确认");
            tips.get(2).getTipsList().remove(0); // no PDF download left running when the screen closes
        });
        // The card photo is written to the card folder before the screen opens, under the name the
        // step reads for the card's front.
        FileIOUtils.writeFileFromBytesByStream(VideoUtils.getCardDir() + "idcard_up.jpg", cardPhoto);
        VideoCaptureActivity screen = openRemote();
        recordAndPick(screen, 1);
        await(() -> shown(screen, R.id.linear_hint));
        speak(screen, "确认");
        // The positive button confirms the identity. The face frame is then shown on every poll
        // until the picture-confirm dialog appears. Pressing the negative button there keeps the
        // captured picture.
        await(() -> message(dialog()).startsWith("姓名:张伟\n身份证号：110101198001011234"));
        press(com.belsatra.repository.R.id.btnPositive);
        await(() -> {
            show(screen, face);
            return "请确认人脸图像，是否重新采集？".equals(message(dialog()));
        });
        press(com.belsatra.repository.R.id.btnNegative);
        return screen;
    }

    /** The picture as the phone's camera encoder gives it. */
    private static byte[] jpeg(byte[] nv21) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes the whole frame at quality 40; under Robolectric this call goes through
        // ShadowYuvImage, named in @Config.
        new YuvImage(nv21, ImageFormat.NV21, Frames.WIDTH, Frames.HEIGHT, null).compressToJpeg(new Rect(0, 0, Frames.WIDTH, Frames.HEIGHT), 40, jpeg);
        return jpeg.toByteArray();
    }
}
