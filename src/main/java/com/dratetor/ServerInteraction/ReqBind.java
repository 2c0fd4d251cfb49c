package com.dratetor.ServerInteraction;

import java.net.HttpURLConnection;

/** One request's handle: its progress (0..1) and a way to cancel it. */
public class ReqBind {

    /**
     * Volatile so a cancel or progress written on one thread is seen on the request's thread.
     */
    public volatile boolean canceled;

    public volatile float progress;

    private HttpURLConnection connection;

    /**
     * Before this is set, cancel() can only raise the flag.
     */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** Marks the request canceled and drops its connection, if it has one yet. */
    public void cancel() {
        canceled = true;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
