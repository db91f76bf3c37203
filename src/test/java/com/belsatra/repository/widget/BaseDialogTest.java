/*
 * Checks BaseDialog's optional parts: the button bar and each button stay hidden until set, a set
 * button calls its own listener with the dialog, and the input field shows when filled and hides
 * when asked. Each test builds a fresh dialog on a new activity.
 */
package com.belsatra.repository.widget;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.belsatra.repository.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDialogTest {

    private Activity activity;
    private BaseDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new BaseDialog(activity, false);
    }

    @Test
    public void onlySetButtonsShowAndEachCallsItsOwnListener() {
        View bottom = dialog.findViewById(R.id.lnlBottom);
        Button negative = dialog.findViewById(R.id.btnNegative);
        Button positive = dialog.findViewById(R.id.btnPositive);
        // With no button set, the whole bottom bar is gone, not just the buttons.
        assertEquals(View.GONE, bottom.getVisibility());

        final DialogInterface[] clicked = new DialogInterface[1];
        // Index 2 lands on the positive button; setting it shows the bar and that button only.
        dialog.setButton(2, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicked[0] = d;
            }
        });
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals("OK", positive.getText().toString());
        assertEquals(View.GONE, negative.getVisibility());

        positive.performClick();
        // The listener receives the dialog itself as its DialogInterface.
        assertSame(dialog, clicked[0]);

        // Index 0 shows the negative button in red; it has a null listener, so the click below
        // must not throw.
        dialog.setButtonIgnore(0, android.R.string.cancel, null);
        assertEquals(View.VISIBLE, negative.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.red), negative.getCurrentTextColor());
        negative.performClick();
    }

    @Test
    public void inputShowsWhenFilledAndHidesOnRequest() {
        View input = dialog.findViewById(R.id.etInput);
        assertEquals(View.GONE, input.getVisibility());

        // Setting text makes the input visible without a separate call.
        dialog.setInputText("12345");
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("12345", dialog.getInputText());

        dialog.displayInput(false);
        assertEquals(View.GONE, input.getVisibility());
    }
}
