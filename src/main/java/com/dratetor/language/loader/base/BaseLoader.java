/*
 * Loads strings and drawables from a separate resource package file that each subclass names
 * through fileName(). install copies that file out of the assets folder "dratetor_proxy_lang" into
 * the app's files directory under "language", once. load builds Resources and reads the package
 * name from that copy, and getString and getDrawable look keys up there, falling back to the app's
 * own resources when mResources is null. Failures are printed and swallowed, so lookups end in ""
 * or null rather than exceptions.
 */
package com.dratetor.language.loader.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class BaseLoader implements Loader {

    private final String TAG = BaseLoader.class.getSimpleName();

    protected Context mContext;

    protected String mLanguageFilePath;

    protected Resources mResources;

    protected String mPackageName;

    protected abstract String fileName();

    @Override
    public void install(Context context) {
        try {
            mContext = context;

            // For example "<filesDir>/language/<fileName()>".
            String languageDirpath = context.getFilesDir().getPath() + "/language";
            mLanguageFilePath = languageDirpath + "/" + fileName();

            Log.i(TAG, String.format("language file path : %s", mLanguageFilePath));

            File languageFile = new File(mLanguageFilePath);
            // An existing copy is kept as it is, so a changed asset is only copied again after the
            // file is gone.
            if (!languageFile.exists()) {
                Log.i(TAG, "language file does not exist");

                // The path does not end in a separator, so createFile makes the parent "language"
                // directory.
                createFile(mLanguageFilePath);
                try (FileOutputStream outputStream = new FileOutputStream(mLanguageFilePath, false);
                     InputStream stream = context.getAssets().open("dratetor_proxy_lang/" + fileName())) {
                    byte[] buffer = new byte[2048];
                    int length = -1;
                    while ((length = stream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                } catch (Exception e) {
                    // A part-written file would pass for the whole one at the next start.
                    languageFile.delete();
                    // Rethrown only to reach the outer catch, which prints it; the caller of
                    // install is not told that it failed.
                    throw e;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load(Context context, String language) {
        try {
            if (context != null) {
                mContext = context;
            }
            // mLanguageFilePath is set only by install, so load needs install to have run once;
            // otherwise the exception is caught and mResources is set to null.
            File languageFile = new File(mLanguageFilePath);
            if (!languageFile.exists()) {
                install(mContext);
            }
            // A copy of the app's ApplicationInfo with its source directories pointed at the
            // language file makes PackageManager build Resources from that file.
            ApplicationInfo info = new ApplicationInfo(mContext.getApplicationInfo());
            info.sourceDir = mLanguageFilePath;
            info.publicSourceDir = mLanguageFilePath;
            mResources = mContext.getPackageManager().getResourcesForApplication(info);
            // The package name is needed for getIdentifier; if the archive cannot be parsed the
            // failure is caught and mResources is set to null, so lookups fall back.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(mLanguageFilePath, PackageManager.GET_ACTIVITIES);
            mPackageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            // Without the file's package its strings cannot be found: the app's own are used.
            mResources = null;
        }
    }

    @Override
    public String getString(String key) {
        try {
            if (mResources != null) {
                // getIdentifier returns 0 for an unknown key, so getString throws, and the catch
                // turns that into "".
                return mResources.getString(mResources.getIdentifier(key, "string", mPackageName));
            } else {
                // The fallback looks up the same key name in the app's own package.
                return mContext.getResources().getString(getStringId(mContext, key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public Drawable getDrawable(String key) {
        try {
            if (mResources != null) {
                return mResources.getDrawable(mResources.getIdentifier(key, "drawable", mPackageName));
            } else {
                return mContext.getResources().getDrawable(getDrawableId(mContext, key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    private int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    private int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Returns the directory of path (its parent, unless path ends in a separator) after creating
     * any missing directories.
     */
    private File createFile(String path) {
        File file = new File(path);
        if (!path.endsWith(File.separator)) {
            file = file.getParentFile();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }
}
