/*
 * Runs AIRecognizeNetUtils' three backend calls from a plain Activity after signing in: general
 * OCR, ID-card OCR and face compare. Each result is captured from its callback into an
 * AtomicReference, and the test polls with await until the result arrives. The picture helper
 * writes a small JPEG with the text to recognize inserted as a comment segment, so one file serves
 * both OCR calls. Callbacks for outcomes the test does not expect throw AssertionError: the OCR
 * failure paths, and the face-compare success path.
 */
package com.drarara.kit.ainet;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.baidu.ocr.sdk.model.IDCardResult;
import com.drarara.kit.vcs.VcsTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The recording screen's OCR and face-compare requests against the backend's recognition stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AIRecognizeNetUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ocrReadsTheLinesAndACardAndAnUnreadableFaceGoesToManualReview() throws Exception {
        // Signing in comes before any recognition request, because the requests run with the
        // signed-in session.
        VcsTestSupport.signIn();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Lines are separated by \n. The first line is what the general OCR call must return
        // first, and the name= and idNumber= lines are what the ID-card call must report.
        String picture = picture("投保单\nname=张伟\nidNumber=110101198001011234");

        // A null value means that no callback has arrived yet, which is exactly what the await
        // below tests.
        AtomicReference<List<String>> words = new AtomicReference<>();
        AIRecognizeNetUtils.getInstance().ocrRequest(activity, picture, new AIRecognizeNetUtils.OCRRequestCallback() {
            @Override
            public void onOCRRequestSuccess(List<String> lines) {
                words.set(lines);
            }

            @Override
            public void onOCRRequestFail(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(() -> words.get() != null);
        assertEquals("投保单", words.get().get(0));

        AtomicReference<IDCardResult> card = new AtomicReference<>();
        // The same file is sent again with the card side "front"; only the recognized fields are
        // checked, not imageFilePath.
        AIRecognizeNetUtils.getInstance().ocrIDcardRequest(activity, picture, "front", new AIRecognizeNetUtils.IDcardRequestCallback() {
            @Override
            public void onOCRRequestSuccess(IDCardResult result, String imageFilePath) {
                card.set(result);
            }

            @Override
            public void onOCRRequestFail(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(() -> card.get() != null);
        assertEquals("张伟", card.get().getName().getWords());
        assertEquals("110101198001011234", card.get().getIdNumber().getWords());

        AtomicReference<String> errorBody = new AtomicReference<>();
        // The test expects this call to end in onFaceRequestFail, and it keeps the body that
        // callback passes for the check below.
        AIRecognizeNetUtils.getInstance().faceCompare(activity, "110101198001011234", "张伟", "bm90IGFuIGltYWdl", "bm90IGFuIGltYWdl", "0",
                new AIRecognizeNetUtils.FaceRequestCallback() {
                    @Override
                    public void onFaceRequestSuccess(String info, float score) {
                        throw new AssertionError(info);
                    }

                    @Override
                    public void onFaceRequestFail(String info, String body) {
                        errorBody.set(body);
                    }
                });
        await(() -> errorBody.get() != null);
        // The body itself is the assertion message, so a mismatch shows what actually came back.
        assertTrue(errorBody.get(), errorBody.get().contains("5006"));
    }

    /** A JPEG picture whose comment segment holds the text the recognition stand-in reads from it. */
    private String picture(String text) throws Exception {
        // Encodes a blank 32×32 RGB image as JPEG in memory; only its byte stream is needed.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        byte[] comment = text.getBytes(UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the 2-byte start-of-image marker, so that the comment segment becomes the first
        // segment after it.
        out.write(image, 0, 2);
        // A COM segment is the marker FF FE followed by a big-endian 2-byte length that counts the
        // length bytes themselves. The test text is 49 UTF-8 bytes, so the length is 51, written
        // as 0x00 0x33. The byte casts keep only the low 16 bits, so the text must stay under
        // 65534 bytes.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((comment.length + 2) >> 8), (byte) (comment.length + 2)});
        out.write(comment);
        // Appends the rest of the original image after its first two bytes, so the result is the
        // original JPEG with one extra segment.
        out.write(image, 2, image.length - 2);
        // TemporaryFolder.newFile throws if the name already exists, so picture can run only once
        // per test.
        File file = folder.newFile("picture.jpg");
        Files.write(file.toPath(), out.toByteArray());
        return file.getPath();
    }
}
