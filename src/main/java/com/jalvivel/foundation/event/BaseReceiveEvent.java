package com.jalvivel.foundation.event;

/**
 * The outcome of a request chain, posted on the event bus: a flag (1 = success, 2 = failure) and
 * what came with it.
 */
public class BaseReceiveEvent<T> {
    private final int flag;
    private final T data;

    /**
     * The flag is not checked here, and any int is kept as given.
     */
    public BaseReceiveEvent(int flag, T data) {
        this.flag = flag;
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }
}
