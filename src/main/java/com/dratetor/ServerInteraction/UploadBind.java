package com.dratetor.ServerInteraction;

/** An upload's state: the file, the key and token the policy reply gave, its hosts. */
public class UploadBind extends ReqBind {

    public String localFilePath;

    public String key;

    public String token;

    /**
     * curIndex selects the entry of upHost now being tried.
     */
    public String[] upHost;

    public String[] downHost;

    /** The index of the upload host being tried. */
    public int curIndex;
}
