package com.dratetor.ServerInteraction;

/** A voice translation's result: the recognised text. */
public class TranslateResult extends CallbackResult {

    /**
     * The recognised text; success is still read from code.
     */
    public String result;
}
