/*
 * Part of the game's server stand-in (see GameServer): the pay service (Google Play orders and
 * their delivery) and the voice file service (upload policy, upload, speech-to-text, download).
 * Error codes: 10001 unknown token, 20004 bad input, 30001 no order for the purchase,
 * 30002 purchase not completed, 30003 purchase and order differ, 40001 wrong sign,
 * 40003 no such file.
 */
package com.obbedex.server;

import static com.obbedex.server.GameServer.obj;
import static com.obbedex.server.GameServer.reply;
import static com.obbedex.server.GameServer.table;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class PayVoicePaths {
    static final String UPLOAD = "/rest/upload/v1/put";
    /** The second upload host the policy names, which the client tries when the first refuses. */
    static final String BACKUP_UPLOAD = "/rest/upload/v1/backup/put";
    static final String DOWNLOAD = "/rest/download/";
    private static final String POLICY = "/queryPolicy.do";
    private static final byte[] AMR_WB = "#!AMR-WB\n".getBytes();
    /** Speech bytes after the 1-byte header of an AMR-WB frame, by frame type 0-9 (9: silence). */
    private static final int[] FRAME_BYTES = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5};

    private PayVoicePaths() {
    }

    static Object handle(GameServer.Req r) {
        switch (r.path) {
            case "/gf/pay/sdk/mobileorder.do":
            case "/gf/pay/sdk/order.do":
                return order(r);
            case "/gf/pay/googleplay/callback.do":
            case "/gf/pay/sdk/googleplay/callback.do":
                return deliver(r);
            case "/rest/upload/v1/voiceIdentify.do":
                return identify(r);
            case UPLOAD:
            case BACKUP_UPLOAD:
                return upload(r);
            default:
                break;
        }
        if (r.path.startsWith("/rest/upload/v1/") && r.path.endsWith(POLICY)) {
            return policy(r, r.path.substring(16, r.path.length() - POLICY.length()));
        } else if (r.path.startsWith(DOWNLOAD) && r.method.equals("GET")) {
            return table("files").get(r.path.substring(DOWNLOAD.length()));
        }
        return null;
    }

    /** Creates an order for the signed-in player; the product id is the order's "extend". */
    private static String order(GameServer.Req r) {
        String uid = GameServer.<String>table("tokens").get(r.p("token"));
        if (uid == null) {
            return reply(10001, "Your login has expired, please log in again", "");
        } else if (r.p("extend").isEmpty() || r.p("apporderno").isEmpty()) {
            return reply(20004, "The order has no product or game order number", "");
        }
        String id = String.format(Locale.ROOT, "GF%010d", GameServer.next("order"));
        Map<String, String> order = new LinkedHashMap<>();
        order.put("uid", uid);
        order.put("productId", r.p("extend"));
        order.put("money", r.p("money"));
        order.put("apporderno", r.p("apporderno"));
        table("orders").put(id, order);
        return reply(0, "success", obj("payInfo", id, "productId", r.p("extend"), "type", "inapp"));
    }

    /**
     * Delivery of a Google Play purchase (payData: orderId, productId, purchaseState,
     * purchaseToken...). Its order: the one delivered before for the same Google order, else an
     * order whose id the purchase carries (order id or token), else the player's oldest
     * undelivered order of that product. A purchase without a "GPA." order id is a test purchase.
     */
    private static String deliver(GameServer.Req r) {
        Map<String, String> data = GameServer.fields(r.p("payData"));
        String google = data.getOrDefault("orderId", "") + "|" + data.getOrDefault("purchaseToken", "");
        if (!"0".equals(data.get("purchaseState"))) {
            return reply(30002, "The purchase is not completed", "");
        }
        Map<String, Map<String, String>> orders = table("orders");
        String id = GameServer.<String>table("delivered").get(google);
        for (Map.Entry<String, Map<String, String>> o : orders.entrySet()) {
            if (id == null && !o.getValue().containsKey("delivered") && google.contains(o.getKey())) {
                id = o.getKey();
            }
        }
        for (Map.Entry<String, Map<String, String>> o : orders.entrySet()) {
            if (id == null && !o.getValue().containsKey("delivered") && o.getValue().get("uid").equals(r.p("uid"))
                    && o.getValue().get("productId").equals(data.get("productId"))) {
                id = o.getKey();
            }
        }
        if (id == null) {
            return reply(30001, "No order for this purchase", "");
        }
        Map<String, String> order = orders.get(id);
        if (!order.get("productId").equals(data.get("productId"))) {
            return reply(30003, "The purchase does not match its order", "");
        }
        order.put("delivered", google);
        table("delivered").put(google, id);
        boolean sandbox = !data.getOrDefault("orderId", "").startsWith("GPA.");
        return reply(0, "success", obj("money", order.get("money"), "isSandbox", sandbox ? "1" : "0", "orderId", id));
    }

    /**
     * Upload policy: checks the sign; the key is fileType/relativePath/fileName. It names both
     * upload hosts, the second without a scheme (the client adds its own), the two forms the
     * client reads.
     */
    private static String policy(GameServer.Req r, String fileType) {
        String rate = r.p("rate").isEmpty() ? "" : "rate=" + r.p("rate");
        String sign = GameServer.md5("fileName=" + r.p("fileName") + "gid=" + r.p("gid") + rate
                + "relativePath=" + r.p("relativePath") + GameServer.VOICE_KEY);
        if (!sign.equals(r.p("sign"))) {
            return reply(40001, "sign error", "");
        } else if (r.p("fileName").isEmpty()) {
            return reply(20004, "The file name is missing", "");
        }
        String key = (fileType + "/" + r.p("relativePath") + "/" + r.p("fileName")).replaceAll("/+", "/");
        String token = GameServer.md5(key + GameServer.VOICE_KEY + GameServer.next("upload"));
        table("uploads").put(token, key);
        return reply(0, "0", obj("key", key, "token", token, "upHost", r.url() + UPLOAD + ",//" + r.host + BACKUP_UPLOAD,
                "downHost", r.url() + DOWNLOAD));
    }

    /** The upload itself (multipart token, key, file): answers plain {"key"}, or HTTP 503 (host closed)/401/400. */
    private static String upload(GameServer.Req r) {
        if (table("closedUploadHosts").containsKey(r.path)) {
            throw new GameServer.HttpError(503, "this upload host is closed");
        } else if (!r.p("key").equals(table("uploads").get(r.p("token")))) {
            throw new GameServer.HttpError(401, "bad upload token");
        } else if (r.file == null) {
            throw new GameServer.HttpError(400, "no file");
        }
        table("uploads").remove(r.p("token"));
        table("files").put(r.p("key"), r.file);
        return GameServer.json(obj("key", r.p("key")));
    }

    /** Speech-to-text for a stored voice file: the text tells its length (msg "0" = ok). */
    private static String identify(GameServer.Req r) {
        if (!GameServer.md5("key=" + r.p("key") + GameServer.VOICE_KEY).equals(r.p("sign"))) {
            return reply(40001, "sign error", "");
        }
        byte[] file = GameServer.<byte[]>table("files").get(r.p("key"));
        if (file == null) {
            return reply(40003, "No such file", "");
        }
        String text = "Voice message of " + file.length + " bytes";
        if (file.length >= AMR_WB.length && new String(file, 0, AMR_WB.length).equals(new String(AMR_WB))) {
            int frames = 0;
            for (int i = AMR_WB.length; i < file.length; frames++) {
                int type = (file[i] >> 3) & 15;
                i += 1 + (type < FRAME_BYTES.length ? FRAME_BYTES[type] : 0);
            }
            text = String.format(Locale.ROOT, "Voice message of %.2f seconds", frames * 0.02);
        }
        return reply(0, "0", text);
    }
}
