package org.zaltador.untils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns a picked content Uri into a file Uri of the same file, for web pages that upload files.
 */
public class UriUtil {
    /** Returns null when the Uri names no readable file. */
    public static Uri getFileURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        // A file Uri already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the DATA column is asked for. A provider that offers no file path yields
                // none, and the result is null.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The file must exist at the moment of the call. Other schemes, http for one, end here
        // with null.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return Uri.fromFile(new File(path));
    }
}
