/*
 * Checks TipsDialogUtil's base dialog: which text lands on which button, which ChoiceButton method
 * each button calls, that a click closes the dialog, and that an empty second text hides the
 * positive button. The util is one shared instance, so each show() replaces its ChoiceButton.
 * Every listener appends to the same choices list, which therefore records clicks across all shows
 * in a test.
 */
package com.obbedex.ft_tipsdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dratetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogUtilTest {

    private final List<String> choices = new ArrayList<>();

    private Dialog show(Activity activity, String btnA, String btnB) {
        // The first button text is passed before the second, and the test checks that the first
        // lands on the negative button.
        TipsDialogUtil.getInstance().showBaseDialog(activity, "Exit", "Quit the game?", btnA, btnB, "DIALOG_SDK_EXIT", true);
        // As at every call site, the choices are set after the dialog is shown.
        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void postiveChoice() {
                choices.add("positive");
            }

            @Override
            public void negativeChoice() {
                choices.add("negative");
            }
        });
        // Idling the main looper runs any work the dialog posted before the latest dialog is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstButtonCallsNegativeChoiceAndSecondCallsPositiveChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Dialog dialog = show(activity, "OK", "Cancel");
        Button negative = dialog.findViewById(R.id.ft_tipsdialog_no_back_negativeButton);
        assertEquals("OK", negative.getText().toString());
        negative.performClick();
        // A button click also closes the dialog.
        assertFalse(dialog.isShowing());

        dialog = show(activity, "OK", "Cancel");
        Button positive = dialog.findViewById(R.id.ft_tipsdialog_no_back_positiveButton);
        assertEquals("Cancel", positive.getText().toString());
        positive.performClick();
        // Both clicks are in the list, in order, because each show's listener writes to the same
        // choices list.
        assertEquals(List.of("negative", "positive"), choices);

        // An empty second text leaves only the first button.
        dialog = show(activity, "Yes", "");
        assertEquals(View.GONE, dialog.findViewById(R.id.ft_tipsdialog_no_back_positiveButton).getVisibility());
    }
}
