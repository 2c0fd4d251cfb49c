/*
 * Holds two static helpers: an installed-app check handed on to Utility, and a capture of a view
 * saved to public storage, where a failure is only logged.
 */
package com.obbedex.ft_sdk_tw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.jalvivel.foundation.utils.Utility;
import com.obbedex.ft_logger.LogProxy;

import java.io.File;
import java.io.FileOutputStream;

/** Device helpers of the account pages. */
public class DeviceUtil {

    public static boolean isAppInstall(Context context, String packageName) {
        return Utility.isAppInstall(context, packageName);
    }

    /** Saves what the view shows as a PNG in the shared Pictures folder, so the player keeps their new account's details. */
    public static void screenshot(View view, Context context) {
        // A view that has not been laid out measures 0 by 0, and Bitmap.createBitmap rejects a
        // zero size, so nothing is saved in that case.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The time in the name keeps repeated captures from overwriting each other.
        File file = new File(dir, context.getPackageName() + "_account_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LogProxy.i("DeviceUtil", "screenshot saved: " + file);
        } catch (Exception e) {
            // Any failure is logged and swallowed; the caller is never told.
            LogProxy.e("DeviceUtil", "screenshot not saved: " + e);
        }
    }
}
