package com.dratetor.ServerInteraction;

/** The kinds of file the upload service stores; the name goes into the policy URL. */
public enum FileType {
    /**
     * The constant's name goes into the policy URL as is, so renaming it changes requests.
     */
    amrVoice
}
