package com.jalvivel.foundation.utils;

import android.os.Environment;

import java.io.File;

/**
 * File helpers of the SDK.
 */
public class FileUtil {
    /** The shared storage root, ending with a separator; the SDK keeps its account files under it. */
    public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /**
     * Deletes the empty files in a folder of copied resources (left when a copy failed), so the
     * next load copies them again.
     */
    public static void deleteUselessRes(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // null when the path is missing, not a folder or cannot be read; then there is nothing to
        // delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only empty plain files go; folders are neither deleted nor entered.
            if (file.isFile() && file.length() == 0) {
                file.delete();
            }
        }
    }
}
