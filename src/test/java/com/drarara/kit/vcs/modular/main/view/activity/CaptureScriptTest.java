/*
 * Tests how the recording screen plays the script. It covers the spoken part of a step being
 * coloured as speech advances, and the horn button pausing and resuming speech. It also checks the
 * next button's confirmations and skip rule, the review list after the last step, a sent-back
 * order whose rejection text must be read first, and the dialog that shows a step's text. Each
 * test loads an order's script, opens the local screen, starts a row and advances the looper in
 * whole seconds so speech and timers move on. Steps are checked through the shared script list,
 * whose voiceFinish and AI result fields the screen updates.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import static com.drarara.kit.vcs.modular.main.view.activity.CaptureScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.type.TipsType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The script on the recording screen: reading a step aloud, the next step, the list and the text dialog. */
@RunWith(RobolectricTestRunner.class)
public class CaptureScriptTest {

    @After
    public void closeScreen() {
        close();
    }

    @Test
    public void theSpokenPartTurnsGreenAndTheHornPausesAndResumes() throws Exception {
        load("P2024000001", "", null);
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 0);
        idle(2);
        CharSequence text = ((TextView) screen.findViewById(R.id.textSecondTipContent)).getText();
        ForegroundColorSpan[] green = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        // After two seconds, the first foreground colour span ends inside the text: part of the
        // step has been read and part has not.
        int spoken = ((Spanned) text).getSpanEnd(green[0]);
        assertTrue(spoken > 0 && spoken < text.length());

        // The horn pauses speech, so ten seconds later the step is still unfinished (voiceFinish
        // 0). A second tap resumes it, and ten more seconds finish it.
        click(screen, R.id.btnHorn);
        idle(10);
        ChildTipsBean step = script.get(0).getTipsList().get(0);
        assertFalse(VCSKitManager.getInstance().getVoiceTextUtil().getSpeackState());
        assertEquals(0, step.getVoiceFinish());
        click(screen, R.id.btnHorn);
        idle(10);
        assertEquals(1, step.getVoiceFinish());
    }

    @Test
    public void nextStepAsksWhileSpeakingAndWhileTheAIStepIsOpen() throws Exception {
        load("P2024000001", "", null);
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 0);
        // Ten seconds let the first step finish speaking, so next moves on to the count step with
        // no prompt.
        idle(10);
        click(screen, R.id.btnNextTop);
        assertEquals("人数确认", text(screen, R.id.textSubTitle));

        // That step is still speaking and its AI check is open, so next asks twice. Confirming
        // both moves to the second tip and leaves the skipped step's voiceFinish at 0.
        click(screen, R.id.btnNextTop);
        assertEquals(screen.getString(R.string.string_confirm_next_step), message(dialog()));
        press(com.belsatra.repository.R.id.btnPositive);
        assertEquals("还未识别成功，是否进行下一步?", message(dialog()));
        press(com.belsatra.repository.R.id.btnPositive);
        assertEquals("2、身份确认", title(screen));
        assertEquals(0, script.get(0).getTipsList().get(1).getVoiceFinish());

        // With isSkip set to "1", next during speech is refused with a toast instead of asking.
        VCSKitManager.getInstance().getConfigBean().setIsSkip("1");
        click(screen, R.id.btnNextTop);
        assertEquals("话术未播报完，不允许下一步", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterTheLastStepTheReviewListShowsEachStep() throws Exception {
        // Only the first tip is kept, so finishing its steps leads straight to the review list.
        load("P2024000001", "", tips -> tips.subList(1, tips.size()).clear());
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 0);
        idle(10);
        click(screen, R.id.btnNextTop);
        click(screen, R.id.btnNextTop);
        press(com.belsatra.repository.R.id.btnPositive);
        press(com.belsatra.repository.R.id.btnPositive);

        assertTrue(shown(screen, R.id.reviewResultTitle));
        assertFalse(shown(screen, R.id.linearTipDetail));
        RecyclerView rows = screen.findViewById(R.id.recyclerTopTip);
        // The list has three rows; rows 1 and 2 are labelled as fully played and not fully played.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("已播完", text(rows.getChildAt(1), R.id.textReStart));
        assertEquals("未播完", text(rows.getChildAt(2), R.id.textReStart));
    }

    @Test
    public void aSentBackOrderReadsTheRejectionFirstAndReturnsToTheListAfterIt() throws Exception {
        // originTransactionId t-0003 together with openLocal(true) opens the order as sent back.
        load("P2024000003", "t-0003", null);
        VideoCaptureActivity screen = openLocal(true);
        // Row 1 is refused until the rejection text in row 0 has been recorded.
        recordAndPick(screen, 1);
        assertEquals("请先录制驳回话术内容", ShadowToast.getTextOfLatestToast());
        pick(screen, 0);
        assertEquals("录制中未出示投保单，请整改后重新录制", text(screen, R.id.textSecondTipContent));
        // Leaving before the rejection text has played is refused with a toast.
        click(screen, R.id.btnReturn);
        assertEquals("驳回话术未全部播放完毕，不允许保存", ShadowToast.getTextOfLatestToast());

        // Once the rejection text is read, next goes to the linking step and then to the review
        // list, and tip 0 keeps its READ type.
        idle(10);
        click(screen, R.id.btnNextTop);
        assertEquals("语音播报衔接", text(screen, R.id.textSubTitle));
        idle(10);
        click(screen, R.id.btnNextTop);
        assertTrue(shown(screen, R.id.reviewResultTitle));
        assertEquals(TipsType.READ, script.get(0).getTipsType());
    }

    @Test
    public void theTextButtonShowsTheStepInADialog() throws Exception {
        load("P2024000001", "", null);
        VideoCaptureActivity screen = openLocal(false);
        recordAndPick(screen, 0);
        // The dialog's title is fixed text, and its message equals the current step's content.
        click(screen, R.id.btnShowTip);
        assertEquals("话术", ((TextView) dialog().findViewById(com.belsatra.repository.R.id.tvTitle)).getText().toString());
        assertEquals(script.get(0).getTipsList().get(0).getContent(), message(dialog()));
    }
}
