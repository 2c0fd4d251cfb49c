package com.obbedex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilityTest {

    private HttpServer server;
    private String base;
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            byte[] body = (ok ? "{\"code\":0,\"msg\":\"ok\",\"obj\":{\"echo\":\"" + form + "\"}}" : "down")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 503, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private StringCallback callback(boolean withHttpError) {
        return new StringCallback() {
            @Override
            public void onResponse(String response) {
                events.add("response " + onMain() + " " + response);
            }

            @Override
            public void onError(Call call, Exception e) {
                events.add("error " + onMain());
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (withHttpError) {
                    events.add("http " + onMain() + " " + response.code());
                } else {
                    super.onError(call, response, e);
                }
            }
        };
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void await(int n) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(events.toString(), n, events.size());
    }

    @Test
    public void replyAndHttpErrorReachTheirCallbacksOnTheMainThread() throws Exception {
        HttpUtility.getInstance().execute(HttpMethod.POST, base + "/ok", Collections.singletonMap("uid", "7"), callback(true));
        await(1);
        assertTrue(events.get(0), events.get(0).startsWith("response true "));
        BackResultBean bean = JSON.parseObject(events.get(0).substring("response true ".length()), BackResultBean.class);
        assertEquals(0, (int) bean.getCode());
        assertEquals("uid=7", JSON.parseObject(bean.getObj()).getString("echo"));

        HttpUtility.getInstance().execute(HttpMethod.GET, base + "/fail", Collections.singletonMap("a", "b"), callback(true));
        await(2);
        assertEquals("http true 503", events.get(1));

        // A caller that overrides only the two-argument onError gets HTTP errors there.
        HttpUtility.getInstance().execute(HttpMethod.GET, base + "/fail", null, callback(false));
        await(3);
        assertEquals("error true", events.get(2));
    }
}
