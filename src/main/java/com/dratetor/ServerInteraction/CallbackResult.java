package com.dratetor.ServerInteraction;

/** The result of a ServerInteraction request; code 0 is success. */
public class CallbackResult {

    /**
     * 0 is success; subclasses add their payload next to code and msg.
     */
    public int code;

    public String msg;
}
