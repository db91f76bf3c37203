/*
 * Drives the QR scanner screen under Robolectric with native graphics. openScanner walks from the
 * new-order form to the scanner after the form page calls webCallOcr with a callback that stores
 * the reply. Each test then feeds the scanner either camera preview frames or picked files. A
 * frame or picture that holds CODE must finish the scanner and deliver CODE as the reply. Blank
 * frames, files that are not pictures and pictures without a code must leave the scanner open. The
 * PlatformPictures shadow replaces MediaStore's bitmap loader so picked PNGs decode to their real
 * pixels, and closeScreens closes every screen after each test.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import com.drarara.collect.CollectTestSupport;
import com.drarara.kit.vcs.LocalOrders;
import com.drarara.kit.vcs.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The QR scanner the new-order form opens for its page (webCallOcr): camera frames and picked pictures (real bitmaps). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanActivityTest.PlatformPictures.class)
public class ScanActivityTest {
    /**
     * The JSON text encoded into every generated code and expected back as the form page's reply.
     * Tests compare it with equals, so the scanner must hand back the decoded text unchanged.
     */
    private static final String CODE = "{\"insuranceNo\":\"P2024000001\",\"insuranceType\":\"TB\"}";

    /** Robolectric answers MediaStore's getBitmap with a blank placeholder; this decodes the picture as the platform does. */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformPictures {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri picture) throws IOException {
            // The software allocator makes the returned bitmap's pixels readable on the CPU for
            // the code reader, which a hardware bitmap would not allow.
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(resolver, picture),
                    (decoder, info, source) -> decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE));
        }
    }

    @After
    public void closeScreens() {
        CollectTestSupport.closeAll();
    }

    @Test
    public void aCodeInTheCameraPictureGoesBackToTheFormPage() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        ScanActivity scanner = openScanner(reply);

        // The test must push frames into the callback of the exact Camera the ScannerView holds,
        // so it reads that camera from the view's private field.
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 buffer holds width*height luma bytes plus half as many interleaved chroma bytes,
        // so it is 3/2 of the pixel count. For example, a 640x480 preview needs 307200 * 3 / 2 =
        // 460800 bytes.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // A uniform grey frame has nothing to decode, so the scanner must still be running after
        // it.
        Arrays.fill(blank, (byte) 200);
        shadowOf(camera).invokePreviewCallback(blank);
        assertTrue(!scanner.isFinishing());
        // The second frame carries the code. The scanner is already finishing when the callback
        // returns, while the reply to the page arrives later.
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height));
        assertTrue(scanner.isFinishing());
        // The reply reaches the page's callback asynchronously, so it is polled with await rather
        // than asserted at once.
        await(() -> CODE.equals(reply.get()));
    }

    @Test
    public void aPickedPictureIsDecodedAndAFileThatIsNoPictureOrAPictureWithoutACodeIsRefused() throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        ScanActivity scanner = openScanner(reply);

        // tvRight starts the picture chooser. The test takes that started intent and answers the
        // same request three times.
        scanner.findViewById(R.id.tvRight).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // A fresh .txt temp file is empty, so it cannot decode as a picture. The scanner must
        // toast 无有效二维码 and stay open.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("picked", ".txt"))));
        assertEquals("无有效二维码", ShadowToast.getTextOfLatestToast());
        // A real PNG with stripes but no code gets the same refusal.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(false)));
        assertEquals("无有效二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(!scanner.isFinishing());
        // Only the picture holding the code finishes the scanner.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(true)));
        assertTrue(scanner.isFinishing());
        await(() -> CODE.equals(reply.get()));
    }

    /** Home → 新建业务单 → 投保: the form page asks for a scan; its reply goes into reply. */
    private static ScanActivity openScanner(AtomicReference<String> reply) throws Exception {
        // Opens the home screen's new-order entry and waits until the contract button is both
        // present and shown, since tapping before layout would miss it.
        YCoreVideoCaptureActivity form = LocalOrders.open(R.id.mTransactionEdit);
        await(() -> form.findViewById(R.id.mContractBtn) != null && form.findViewById(R.id.mContractBtn).isShown());
        // The tap loads the form page; the simulated page call then asks for a scan and stores
        // whatever the scanner returns into reply.
        form.findViewById(R.id.mContractBtn).performClick();
        ((BridgeWebView) form.findViewById(R.id.mBridgeWebView)).callFromPage("webCallOcr", "", reply::set);
        // Follows the activity the form started and returns the scanner instance.
        return CollectTestSupport.reach(form, ScanActivity.class);
    }

    private static Camera camera(ScanActivity scanner) throws Exception {
        // getDeclaredField throws NoSuchFieldException if ScannerView declares no field named
        // camera.
        Field camera = ScannerView.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(scanner.findViewById(R.id.mScannerView));
    }

    private static BitMatrix code(int width, int height) throws Exception {
        // Renders CODE as a QR matrix of the requested size, quiet margin included.
        return new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, width, height);
    }

    /** An NV21 preview frame showing the code. */
    private static byte[] frame(int width, int height) throws Exception {
        // The code is square, with sides equal to the frame's shorter side, and is drawn from the
        // top-left corner. For example, a 640x480 preview gets a 480x480 code over columns 0 to
        // 479.
        BitMatrix code = code(Math.min(width, height), Math.min(width, height));
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the chroma half left untouched by the loop stays colourless.
        // The luma part is filled too, but the loop overwrites all of it.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                // Only the luma bytes are written. Dark modules become 0 and everything else 255,
                // so the strip to the right of the code is white.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /** A PNG picture of the code, or of stripes without it. */
    private static Uri picture(boolean withCode) throws Exception {
        // A 300-pixel side leaves the decoder enough pixels per module.
        int side = 300;
        BitMatrix code = code(side, side);
        int[] pixels = new int[side * side];
        for (int i = 0; i < pixels.length; i++) {
            // Without a code, the picture is horizontal bands 20 rows tall. The row index i/side
            // is divided by 20 and even bands are dark, so rows 0-19 are black and rows 20-39
            // white.
            boolean dark = withCode ? code.get(i % side, i / side) : i / side / 20 % 2 == 0;
            pixels[i] = dark ? 0xFF000000 : 0xFFFFFFFF;
        }
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not alter the pixels the decoder later
            // reads.
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
