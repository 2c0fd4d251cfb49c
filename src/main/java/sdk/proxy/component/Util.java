package sdk.proxy.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission component's dialogs and texts. Texts are the app's strings named
 * mLanguage + "_" + name (e.g. "en_permission_tip_ok").
 */
public class Util {
    /** The region code the texts are read in, e.g. "en", "cn", "tw". */
    public static String mLanguage = "en";

    /** The dialog's message and buttons: btnA answers negativeClick, btnB (none when "") neutralClick. */
    public static class DialogInfo {
        final String msg;
        final String btnA;
        final String btnB;

        public DialogInfo(String msg, String btnA, String btnB) {
            this.msg = msg;
            this.btnA = btnA;
            this.btnB = btnB;
        }
    }

    public interface Listener {
        void neutralClick();

        void negativeClick();
    }

    /** The text mLanguage_name of the app's strings; "" when there is none. */
    public static String getString(Context context, String name) {
        // getIdentifier gives 0 for no such string. There is no fallback to "en": with mLanguage
        // "tw", a missing "tw_permission_tip_ok" gives "".
        int id = context.getResources().getIdentifier(mLanguage + "_" + name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** A dialog the player must answer with one of its buttons. */
    public static void showDialog(Context context, DialogInfo info, final Listener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(info.msg)
                .setCancelable(false)
                .setNegativeButton(info.btnA, (dialog, which) -> listener.negativeClick());
        // A null or "" btnB gives a one-button dialog, and neutralClick never runs.
        if (info.btnB != null && !info.btnB.isEmpty()) {
            builder.setNeutralButton(info.btnB, (dialog, which) -> listener.neutralClick());
        }
        builder.show();
    }

    /** Opens the system's settings page of this app, where the player can grant its permissions. */
    public static void go2SettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-Activity context needs a new task, or Android refuses
        // the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean contains(String[] items, String item) {
        // items must not hold null. A null item gives false.
        for (String each : items) {
            if (each.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
