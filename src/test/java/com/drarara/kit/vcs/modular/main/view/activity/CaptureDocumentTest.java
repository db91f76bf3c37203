/*
 * Tests the recording screen's document steps under Robolectric. It covers a PDF that must be read
 * to the end, a PDF whose object is stored only after the step has already failed to fetch it, and
 * a signing web page that holds the step until the page reports a signature. Each test loads an
 * order's script through CaptureScreen and rewrites one step's action parameters before the screen
 * opens. It then starts recording on that step's row and advances the main looper's clock. The
 * step under test is kept in a field so polling lambdas can read the result the screen writes into
 * it.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import static com.drarara.kit.vcs.VcsTestSupport.await;
import static com.drarara.kit.vcs.modular.main.view.activity.CaptureScreen.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The documents of the script on a local recording: a PDF to read and the policyholder's signing
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureDocumentTest {
    /**
     * Set inside the load callback, so assertions and await lambdas read the same bean that load
     * hands to VCSKitManager and the screen updates.
     */
    private ChildTipsBean step;

    @After
    public void closeScreen() {
        // Clears CaptureScreen's static controller so the next test opens its own screen.
        close();
    }

    @Test
    @Config(qualifiers = "land") // the manifest fixes the recording screen to landscape
    public void aPdfToSignIsShownAndMustBeReadToTheEnd() throws Exception {
        VideoCaptureActivity screen = openPdfStep("clause-read");
        // Stored before recording starts, so the step's first fetch of this object finds the PDF.
        storeObject("hqncivcs-bj-photo/clause-read", pdf());
        // Row 2 is the third tip, whose first step openPdfStep rewrote; picking another row would
        // not start the PDF step.
        recordAndPick(screen, 2);
        // The step's AI result becomes 1 once the document is on screen; await polls for it.
        await(() -> step.getAiActionResult() == 1);
        assertTrue(shown(screen, R.id.pdfFrameSurface));
        assertTrue(shown(screen, R.id.btnPdfAutoScroll));

        // Five seconds with no scrolling: next is refused with the scroll warning, and the voice
        // hint still waits for the phrase given as voicetip.
        idle(5);
        click(screen, R.id.btnNextTop);
        assertEquals("请将单证预览滑动到底部，才能进行下一步。", text(screen, R.id.textWarnToast));
        assertEquals("[正在识别:请说：已阅读]", text(screen, R.id.text_hint_ai_hint));

        // Auto-scroll plus ten seconds reaches the bottom, so next passes the scroll check and
        // falls through to the not-yet-recognized prompt instead.
        click(screen, R.id.btnPdfAutoScroll);
        idle(10);
        click(screen, R.id.btnNextTop);
        assertEquals("还未识别成功，是否进行下一步?", message(dialog()));
    }

    @Test
    public void aPdfThatFailedIsFetchedAgainBeforeTheNextStep() throws Exception {
        // Nothing is stored under clause-late yet, so the first fetch fails and the screen shows
        // the casting-error warning.
        VideoCaptureActivity screen = openPdfStep("clause-late");
        recordAndPick(screen, 2);
        await(() -> text(screen, R.id.textWarnToast).startsWith("投屏异常，请点击【已签好】按钮刷新"));
        // Stored only after the failure, so the document can appear only through the retry that
        // the dialog offers.
        storeObject("hqncivcs-bj-photo/clause-late", pdf());
        idle(5);
        click(screen, R.id.btnNextTop);
        assertEquals("检测到单证投屏失败，请重新获取", message(dialog()));
        // The positive button fetches the document again, and the result turns to 1 once it loads.
        press(com.belsatra.repository.R.id.btnPositive);
        await(() -> step.getAiActionResult() == 1);
        assertTrue(shown(screen, R.id.pdfFrameSurface));
    }

    @Test
    public void theSigningPageHoldsTheStepUntilThePageSaysItIsSigned() throws Exception {
        // The second tip's first step becomes action type 11 with a signing page URL and no
        // needSign or voice keys.
        load("P2024000003", "", tips -> {
            step = tips.get(1).getTipsList().get(0);
            step.setAiActionType(11);
            step.setSubtitle("出示投保单");
            step.setAiActionParam("{\"pdfUrl\":\"http://vcs.example:8000/vcs/resources/client/index.html?policyNo=P2024000003&role=2\"}");
        });
        // Set after load, because load resets the record type to "-1".
        VCSKitManager.getInstance().setRecordType("0"); // as the recording page sets it when the config's startLocalSign is "1"
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 1);
        LinearLayout page = screen.findViewById(R.id.webLayout);
        idle(5);
        // Before the page reports a signature, next is refused with a toast rather than a dialog.
        click(screen, R.id.btnNextTop);
        assertEquals("客户未完成签名（抄录），不能进行下一步。", ShadowToast.getTextOfLatestToast());

        ((BridgeWebView) page.getChildAt(0)).callFromPage("signatureCompletedCallback", "{}", null);
        // One second lets the bridge handler run: the step's result becomes 1, a toast confirms
        // it, and the web view leaves webLayout, which then has no children.
        idle(1);
        assertEquals(1, step.getAiActionResult());
        assertEquals("投保人签字完成", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page.getChildCount());
    }

    /** A local recording whose PDF step (the third tip) asks for a signature on the given object. */
    private VideoCaptureActivity openPdfStep(String object) throws Exception {
        // Index 2 is the third tip; its URL points at the object server and adds needSign and the
        // phrase the agent must say.
        load("P2024000001", "", tips -> {
            step = tips.get(2).getTipsList().get(0);
            step.setAiActionParam("{\"pdfUrl\":\"http://vcs.example:8000/object/hqncivcs-bj-photo/" + object
                    + "\",\"needSign\":\"1\",\"voice\":\"已阅读\",\"voicetip\":\"请说：已阅读\"}");
        });
        return openLocal(false);
    }

    /** A one-page PDF of more than 1 KB. */
    private static byte[] pdf() {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n");
        // Each padding line adds 14 ASCII characters until the text reaches at least 1200, which
        // gives more than 1 KB since UTF-8 keeps ASCII at one byte per character.
        while (pdf.length() < 1200) {
            pdf.append("% clause text\n");
        }
        // The trailer goes after the padding, so the file still ends with %%EOF.
        return pdf.append("trailer<</Root 1 0 R>>\n%%EOF\n").toString().getBytes(UTF_8);
    }
}
