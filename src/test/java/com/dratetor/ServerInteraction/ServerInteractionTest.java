package com.dratetor.ServerInteraction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ServerInteractionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String host;
    private volatile String uploaded = "";

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private static Map<String, String> fields(String body) {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("name=\"(\\w+)\"\r\n\r\n([^\r]*)").matcher(body);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            Map<String, String> f = fields(body);
            String json;
            try {
                if (path.equals("/rest/upload/v1/amrVoice/queryPolicy.do")) {
                    boolean signed = f.get("sign").equals(md5("fileName=" + f.get("fileName") + "gid=" + f.get("gid")
                            + "rate=" + f.get("rate") + "relativePath=" + f.get("relativePath") + "secret"));
                    json = signed ? "{\"code\":0,\"msg\":\"\",\"obj\":{\"key\":\"" + f.get("relativePath") + "/" + f.get("fileName")
                            + "\",\"upHost\":\"http://" + host + "/down,//" + host + "/up\",\"token\":\"tk\",\"downHost\":\"http://"
                            + host + "/files/\"}}" : "{\"code\":1,\"msg\":\"bad sign\"}";
                } else if (path.equals("/up") && "tk".equals(f.get("token"))) {
                    uploaded = body;
                    json = "{\"key\":\"" + f.get("key") + "\"}";
                } else if (path.equals("/rest/upload/v1/voiceIdentify.do")) {
                    json = f.get("sign").equals(md5("key=" + f.get("key") + "secret"))
                            ? "{\"code\":0,\"msg\":\"ok\",\"obj\":\"text of " + f.get("key") + "\"}" : "{\"code\":1,\"msg\":\"bad sign\"}";
                } else if (path.startsWith("/files/")) {
                    reply(exchange, 200, ("#!AMR-WB\n" + path).getBytes(StandardCharsets.ISO_8859_1));
                    return;
                } else {
                    reply(exchange, 502, new byte[0]);
                    return;
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        ServerInteraction si = ServerInteraction.getInstance();
        si.serverDomain = "//" + host;
        si.encryptKey = "secret";
        si.gid = "g1";
        si.useHttps = false;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static ResultCallback into(CompletableFuture<CallbackResult> future) {
        return new ResultCallback() {
            @Override
            public void onResponse(CallbackResult result) {
                future.complete(result);
            }

            @Override
            public void onError(Exception e) {
                future.completeExceptionally(e);
            }
        };
    }

    @Test
    public void uploadTranslateAndDownloadTalkToTheVoiceServer() throws Exception {
        File voice = tmp.newFile("a.amr");
        Files.write(voice.toPath(), "#!BNS-XC\nframes".getBytes(StandardCharsets.ISO_8859_1));
        CompletableFuture<CallbackResult> up = new CompletableFuture<>();
        ServerInteraction.getInstance().upload(FileType.amrVoice, "ch/7", "a.amr", voice.getPath(), 16000, into(up));
        UploadResult u = (UploadResult) up.get(10, TimeUnit.SECONDS);
        // The first upload host fails with 502; the second one takes the file, its AMR header restored.
        assertEquals("ch/7/a.amr", u.key);
        assertArrayEquals(new String[]{"http://" + host + "/files/"}, u.downHost);
        assertTrue(uploaded, uploaded.contains("filename=\"a.amr\"\r\nContent-Type:application/octet-stream\r\n\r\n#!AMR-WB\nframes"));

        CompletableFuture<CallbackResult> tr = new CompletableFuture<>();
        ServerInteraction.getInstance().translate(u.key, into(tr));
        TranslateResult t = (TranslateResult) tr.get(10, TimeUnit.SECONDS);
        assertEquals(0, t.code);
        assertEquals("text of ch/7/a.amr", t.result);

        CompletableFuture<CallbackResult> down = new CompletableFuture<>();
        File saved = new File(tmp.getRoot(), "b.amr");
        ServerInteraction.getInstance().download(u.downHost[0] + u.key, saved.getPath(), true, into(down));
        DownloadResult d = (DownloadResult) down.get(10, TimeUnit.SECONDS);
        assertEquals(saved.getAbsolutePath(), d.localFilePath);
        assertEquals("#!BNS-XC\n/files/ch/7/a.amr", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1));
    }
}
