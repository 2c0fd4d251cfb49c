package shelltest;

import android.content.Intent;
import android.webkit.WebChromeClient;

/** What a page's <input type="file" accept="..."> hands the WebView when the user taps it. */
public class FileInput extends WebChromeClient.FileChooserParams {
    private final String accept;

    public FileInput(String accept) {
        this.accept = accept;
    }

    public int getMode() {
        return MODE_OPEN;
    }

    public String[] getAcceptTypes() {
        // The accept value is handed over whole, as one type.
        return new String[]{accept};
    }

    public boolean isCaptureEnabled() {
        return false;
    }

    public CharSequence getTitle() {
        return null;
    }

    public String getFilenameHint() {
        return null;
    }

    /**
     * There is no chooser intent, so code that starts createIntent() gets null.
     */
    public Intent createIntent() {
        return null;
    }
}
