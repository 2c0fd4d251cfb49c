package sdk.proxy.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shelltest.GameSide.awaitCallUnity;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.Utility;
import com.obbedex.component.googlepayaidl.IabHelper;
import com.obbedex.http.HttpUtility;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.StringCallback;
import com.obbedex.http.config.HttpMethod;
import com.obbedex.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.zaltador.publish.PublishActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import shelltest.GameSide;

/** Google Play payments through the router: the test plays the game, the store (IabHelper's stand-in) and the account SDK's part. */
@RunWith(RobolectricTestRunner.class)
public class HWYGooglePayComponentTest {
    private PublishActivity activity;

    @Before
    public void startGameSignedIn() throws Exception {
        // hwyPay drops a pay that comes within 800 ms of the last one (Utility.isFastDoubleClick). Each
        // test starts the app anew and Robolectric's clock starts again, but the class's last click
        // time stays from the test before: clear it, as a new process has it.
        Field lastClick = Utility.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        GameServer.start();
        GameServer.reset();
        IabHelper.reset();
        activity = GameSide.launch();
        // What the account SDK's init and login do: store the collocation config, keep the passport.
        SpUtil.setStringValue(activity, BaseDomainUtility.CDN_JSON_KEY, call(HttpMethod.GET, GameServer.URL + "/clientConf.json", Map.of()));
        String login = call(HttpMethod.POST, GameServer.URL + "/gf/pp/sdk/register.do", Map.of("passport", "payer01", "pwd", "secret1"));
        BaseSdkTools.getInstance().setCurrentPassPort(JSON.parseObject(JSON.parseObject(login, BackResultBean.class).getObj(), PassPort.class));
        ShadowLog.clear();
    }

    /** A request through the SDK's HttpUtility, waited for: the reply's text. */
    private static String call(HttpMethod method, String url, Map<String, String> params) throws InterruptedException {
        String[] reply = new String[1];
        HttpUtility.getInstance().execute(method, url, params, new StringCallback() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }

            @Override
            public void onError(Call call, Exception e) {
                reply[0] = "error " + e;
            }
        });
        for (int i = 0; i < 1000 && reply[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply[0];
    }

    private static void pay(String product) throws Exception {
        GameSide.send("{\"gameCash\":\"0.99\",\"gameYuanbao\":\"60\",\"gameProductId\":\"" + product
                + "\",\"gameProductName\":\"60 gems\",\"gameOrderNo\":\"game-7\",\"serverId\":\"s1\",\"roleId\":\"r1\"}", "doPay");
    }

    /** The payload of the router event the game got under this name, or null. */
    private static JSONObject routerEvent(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameProxy")) {
            if (item.msg.startsWith(event + " ")) {
                return JSON.parseObject(item.msg.substring(event.length() + 1));
            }
        }
        return null;
    }

    @Test
    public void aPaidPurchaseIsDeliveredByTheServerAndTheGameGetsItsMoney() throws Exception {
        IabHelper.setPendingPurchase("gem_60");
        pay("gem_60");
        JSONObject paid = awaitCallUnity("doPay");

        assertEquals("100", paid.getString("code"));
        JSONObject purchase = paid.getJSONObject("obj");
        assertEquals("gem_60", purchase.getString("contentId"));
        assertEquals("inapp", purchase.getString("contentType"));
        assertEquals("0.99", purchase.getString("money"));
        assertEquals("USD", purchase.getString("currency"));
        assertFalse(purchase.getBooleanValue("sandbox"));
        assertEquals(purchase, routerEvent("event_pay_success"));
    }

    @Test
    public void withNothingBoughtThePayEndsCancelledAndTheGameGetsAFailure() throws Exception {
        pay("gem_60");
        JSONObject answer = awaitCallUnity("doPay");

        assertEquals("101", answer.getString("code"));
        assertTrue(answer.getJSONObject("obj").isEmpty());
        assertTrue(routerEvent("event_pay_failed").isEmpty());
    }

    @Test
    public void theShopListsThePricesOfTwoSkus() throws Exception {
        IabHelper.setSkuDetails("gem_60", "inapp", "US$0.99", "USD");
        IabHelper.setSkuDetails("gem_300", "inapp", "NT$1,490.00", "TWD");
        // GooglePaySDK's probe of https://www.google.com cannot succeed here (no network); this is
        // what its answer would set.
        AppInfoData.setIsConnectGoogle(true);
        GameSide.send("{\"shopItems\":\"gem_60|gem_300\"}", "doGetAllShopItemsParams");
        JSONObject shop = awaitCallUnity("doGetAllShopItemsParams");

        assertEquals("100", shop.getString("code"));
        JSONObject items = shop.getJSONObject("obj").getJSONObject("shopItems");
        assertEquals(2, items.size());
        assertEquals("US$0.99", items.getJSONObject("gem_60").getString("priceStr"));
        assertEquals("0.99", items.getJSONObject("gem_60").getString("price"));
        assertEquals("USD", items.getJSONObject("gem_60").getString("currency"));
        assertEquals("1490.00", items.getJSONObject("gem_300").getString("price"));
        assertEquals("TWD", items.getJSONObject("gem_300").getString("currency"));
        assertEquals(items, routerEvent("event_get_allShopItems_success").getJSONObject("data").getJSONObject("obj").getJSONObject("shopItems"));
    }

    /** A purchase the store made but the app never delivered (it closed in between), and the game's order for it. */
    private void leaveUnfinishedPurchase() throws Exception {
        String order = call(HttpMethod.POST, GameServer.URL + "/gf/pay/sdk/mobileorder.do", Map.of("token",
                BaseSdkTools.getInstance().getCurrentPassPort().getToken(), "extend", "gem_60", "apporderno", "game-6", "money", "0.99"));
        String payInfo = JSON.parseObject(JSON.parseObject(order, BackResultBean.class).getObj()).getString("payInfo");
        IabHelper.queuePurchase(activity, "gem_60", "inapp", payInfo);
    }

    @Test
    public void enteringTheGameDeliversAPurchaseLeftUnfinished() throws Exception {
        leaveUnfinishedPurchase();

        GameSide.send("{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\"}", "doEnterGame");
        JSONObject restored = awaitCallUnity("doPay");

        assertEquals("100", restored.getString("code"));
        assertEquals("gem_60", restored.getJSONObject("obj").getString("contentId"));
        assertEquals("0.99", restored.getJSONObject("obj").getString("money"));
    }

    @Test
    public void buyingAnItemStillOwnedFailsWithTheStoresMessageThenTheOwnedOneIsDelivered() throws Exception {
        leaveUnfinishedPurchase();
        pay("gem_60");

        List<JSONObject> answers = new ArrayList<>();
        for (int i = 0; i < 1000 && answers.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            answers.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameProxy")) {
                if (item.msg.startsWith("callUnity {\"event\":\"doPay\"")) {
                    answers.add(JSON.parseObject(item.msg.substring("callUnity ".length())).getJSONObject("data"));
                }
            }
        }
        assertEquals(2, answers.size());
        assertEquals("101", answers.get(0).getString("code"));
        assertEquals("Unable to buy item (response: 7)", answers.get(0).getString("msg"));
        assertEquals("100", answers.get(1).getString("code"));
        assertEquals("0.99", answers.get(1).getJSONObject("obj").getString("money"));
    }
}
