/*
 * Builds one okhttp request per call, sends it asynchronously on the client from OkHttpUtils and
 * posts the result back to the main looper. execute is the only entry point. On success the body
 * text goes to callback.onResponse; a network failure, an unreadable body or a non-2xx status goes
 * to callback.onError instead.
 */
package com.obbedex.http;

import android.os.Handler;
import android.os.Looper;

import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.obbedex.http.utils.OkHttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's requests with okhttp: POST as a form body, GET with the parameters in the query.
 * The request runs off the main thread; its answer reaches the callback on the main thread.
 */
public class HttpUtility {

    private static final HttpUtility INSTANCE = new HttpUtility();

    public static HttpUtility getInstance() {
        return INSTANCE;
    }

    public void execute(HttpMethod method, String url, Map<String, String> params, final StringCallback callback) {
        // The handler is bound to the main looper, so callbacks reach the main thread whichever
        // thread calls execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder();
        // Every method other than POST is sent as a GET.
        if (method == HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // FormBody rejects null values, so a null parameter is sent as an empty field.
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.url(url).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, before any request
            // starts.
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // A null value here adds the parameter name without a value.
                    query.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(query.build()).get();
        }
        OkHttpUtils.getInstance().getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    // The body is read on okhttp's thread. A read error is handled like a network
                    // failure, and the finally block closes the response either way.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // isSuccessful means a 2xx status; for example, a 404 whose body is x reaches
                // onError with the response and an IOException reading "HTTP 404 x".
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.onResponse(body));
                } else {
                    final Exception e = new IOException("HTTP " + response.code() + " " + body);
                    mainHandler.post(() -> callback.onError(call, response, e));
                }
            }
        });
    }
}
