package com.dratetor.ServerInteraction;

/** A download's result: where the file was saved. */
public class DownloadResult extends CallbackResult {

    /**
     * Set together with code and msg from CallbackResult.
     */
    public String localFilePath;
}
