package com.jalvivel.foundation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.config.EnvConstants;
import com.jalvivel.foundation.config.NetWorkEnvConstants;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.obbedex.ft_sdk_tw.api.BaseApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The collocation config URLs are tried in turn until one answers; its config then sets the domains. */
@RunWith(RobolectricTestRunner.class)
public class FirstDomainUtilTest {

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(2000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aFailedConfigUrlFallsBackToTheNextHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            byte[] body = ("{\"serviceSDKDomain\":\"" + host + "\",\"faqDomain\":\"" + host + "/faq\","
                    + "\"facebookPermission\":\"public_profile,email\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("clientConf.json") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            deadPort = socket.getLocalPort();
        }
        String live = "127.0.0.1:" + server.getAddress().getPort();
        try {
            AppInfoData.setGlobalEnv(EnvConstants.PRODUCE);
            BaseSdkTools.setNetWorkProxyEnv(NetWorkEnvConstants.HTTP);
            BaseSdkTools.getInstance().setSdkFirstRequestUrlsForProduce(new String[]{"127.0.0.1:" + deadPort, live});
            FirstDomainUtil queue = FirstDomainUtil.getInstance();

            // As the init presenter does: on a failure, the next URL while the queue is not empty.
            List<String> tried = new ArrayList<>();
            String config = null;
            do {
                String url = queue.getNextCollocationUrl();
                tried.add(url);
                try {
                    config = fetch(url);
                } catch (IOException failed) {
                    config = null;
                }
            } while (config == null && !queue.isCollocationUrlsQueueEmpty());

            assertEquals(List.of("http://127.0.0.1:" + deadPort + BaseApi.APP_COLLOCATION_INFO_SUFFIX,
                    "http://" + live + BaseApi.APP_COLLOCATION_INFO_SUFFIX), tried);
            SpUtil.setStringValue(context, "BJGMSDK_CDN_JSON", config);
            assertEquals("http://" + live, BaseDomainUtility.getInstance().getServiceSDKDomain(context));
            assertEquals("http://" + live + "/faq", BaseDomainUtility.getInstance().getFAQDomain(context));
            assertEquals(List.of("public_profile", "email"), BaseDomainUtility.getInstance().getFacebookPermission(context));
            assertEquals("", BaseDomainUtility.getInstance().getTryChangeRate(context));

            // The queue ran out; asking again starts a new round from the first host.
            assertTrue(queue.isCollocationUrlsQueueEmpty());
            assertEquals(tried.get(0), queue.getNextCollocationUrl());
            assertFalse(queue.isCollocationUrlsQueueEmpty());
            queue.getNextCollocationUrl();

            // Without hosts from the channel, BaseApi's production hosts are used, in order.
            BaseSdkTools.getInstance().setSdkFirstRequestUrlsForProduce(new String[]{});
            BaseSdkTools.setNetWorkProxyEnv(NetWorkEnvConstants.HTTPS);
            assertEquals("https://static-primary.example" + BaseApi.APP_COLLOCATION_INFO_SUFFIX, queue.getNextCollocationUrl());
            assertEquals("https://static-backup.example" + BaseApi.APP_COLLOCATION_INFO_SUFFIX, queue.getNextCollocationUrl());
            assertTrue(queue.isCollocationUrlsQueueEmpty());
        } finally {
            server.stop(0);
            BaseSdkTools.getInstance().setSdkFirstRequestUrlsForProduce(null);
        }
    }
}
