package com.obbedex.ft_tipsdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratetor.R;

/**
 * The SDK's two-button tips dialog (layout ft_tipsdialog_base_dialog). The first button text
 * (btnA) shows on the negative button, whose click calls ChoiceButton.negativeChoice(); btnB shows
 * on the positive button, which calls postiveChoice(). An empty text hides its button. The
 * choices are read at click time, so callers set them right after showing the dialog. A dialog
 * with a tag is not shown twice while one with the same tag is open over the same context.
 */
public class TipsDialogUtil {

    public interface ChoiceButton {
        void postiveChoice();

        void negativeChoice();
    }

    private static final TipsDialogUtil INSTANCE = new TipsDialogUtil();

    /**
     * The singleton holds one listener for all dialogs, so a later setChoiceButton also changes
     * the choices of a dialog still open.
     */
    private ChoiceButton choiceButton;

    private Dialog dialog;

    private String dialogTag;

    private Context dialogContext;

    public static TipsDialogUtil getInstance() {
        return INSTANCE;
    }

    public void setChoiceButton(ChoiceButton choiceButton) {
        this.choiceButton = choiceButton;
    }

    public void showBaseDialog(Context context, String title, String msg, String btnA, String btnB) {
        showBaseDialog(context, title, msg, btnA, btnB, null, false);
    }

    public void showBaseDialog(Context context, String title, String msg, String btnA, String btnB, String tag) {
        showBaseDialog(context, title, msg, btnA, btnB, tag, false);
    }

    public void showBaseDialog(Context context, String title, String msg, String btnA, String btnB,
                               String tag, boolean cancelable) {
        // Only the most recent dialog is compared. dialogTag is set only together with dialog, so
        // dialog is not null when the tags match.
        if (tag != null && tag.equals(dialogTag) && context == dialogContext && dialog.isShowing()) {
            return;
        }
        final Dialog d = new Dialog(context, R.style.ft_tipsdialog_basestyle_Dialog);
        d.setContentView(R.layout.ft_tipsdialog_base_dialog);
        ((TextView) d.findViewById(R.id.ft_tipsdialog_no_back_title)).setText(title);
        ((TextView) d.findViewById(R.id.ft_tipsdialog_no_back_message)).setText(msg);
        boolean negativeShown = bind(d, R.id.ft_tipsdialog_no_back_negativeButton, btnA, true);
        boolean positiveShown = bind(d, R.id.ft_tipsdialog_no_back_positiveButton, btnB, false);
        // The divider between the buttons shows only when both buttons do.
        d.findViewById(R.id.ft_tipsdialog_divide_ngandpt).setVisibility(negativeShown && positiveShown ? View.VISIBLE : View.GONE);
        // Unless asked otherwise, the back key cannot close the dialog without a choice.
        d.setCancelable(cancelable);
        // Recorded before show, so a repeat call with the same tag finds this dialog.
        dialog = d;
        dialogTag = tag;
        dialogContext = context;
        d.show();
    }

    private boolean bind(final Dialog d, int id, String text, final boolean negative) {
        Button button = d.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return false;
        }
        button.setText(text);
        button.setOnClickListener(v -> {
            // The dialog closes before the choice runs.
            d.dismiss();
            // With no listener set, the button only closes the dialog.
            if (choiceButton == null) {
                return;
            }
            if (negative) {
                choiceButton.negativeChoice();
            } else {
                choiceButton.postiveChoice();
            }
        });
        return true;
    }
}
