package com.obbedex.http.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Holds the one OkHttpClient the SDK's requests share. */
public class OkHttpUtils {

    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    /**
     * Volatile because setConnectTimeout swaps the whole client, and requests on other threads
     * must see the new one.
     */
    private volatile OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Applies to requests made from now on. */
    public void setConnectTimeout(int ms) {
        // OkHttpClient is immutable, so a new client is built from the old one. It keeps the 30 s
        // read timeout and shares the connection pool. Calls made before the swap keep the old
        // timeout.
        client = client.newBuilder().connectTimeout(ms, TimeUnit.MILLISECONDS).build();
    }
}
