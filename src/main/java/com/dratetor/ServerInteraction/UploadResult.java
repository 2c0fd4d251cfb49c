package com.dratetor.ServerInteraction;

/** An upload's result: the stored file's key and the hosts it can be downloaded from. */
public class UploadResult extends CallbackResult {

    /**
     * Hosts from which the stored key can be fetched.
     */
    public String[] downHost;

    public String key;

    public String localFilePath;
}
