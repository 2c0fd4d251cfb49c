/*
 * Tests the Google Play pay component from the game's side. Each test starts a signed-in session
 * on a freshly reset IabHelper and gives the store its purchases or prices. It sends the game's
 * request through GameSide.send and reads the answers from the GameProxy log: awaitCallUnity for
 * the first answer to an event, payAnswers for several doPay answers, routerEvent for a router
 * event's payload. spinning looks for the pay's progress dialog. leaveUnfinishedPurchase makes an
 * order on the game server and queues its purchase in the store without delivering it.
 */
package sdk.proxy.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shelltest.GameSide.awaitCallUnity;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.obbedex.component.googlepayaidl.IabHelper;
import com.obbedex.component.googlepayaidl.Purchase;
import com.obbedex.component.googlepayold.utils.GoogleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.zaltador.publish.PublishActivity;

import java.util.ArrayList;
import java.util.List;

import shelltest.GameSide;

/** Google Play payments through the router: the test plays the game, the store (IabHelper's stand-in) and the account SDK's part. */
@RunWith(RobolectricTestRunner.class)
public class HWYGooglePayComponentTest {
    private PublishActivity activity;

    @Before
    public void startGameSignedIn() throws Exception {
        // Resetting first keeps purchases and prices queued by an earlier test out of this one.
        IabHelper.reset();
        activity = GameSide.launch();
        GameSide.signIn(activity, "payer01", "secret1");
        // Clearing the log after sign-in keeps the log scans from matching the sign-in's own
        // events.
        ShadowLog.clear();
    }

    @After
    public void endSession() {
        GameSide.end(activity);
    }

    private static void pay(String product) throws Exception {
        // Every pay asks for 0.99 and 60 gems under game order game-7; only the product id
        // changes, which is why the money checks expect 0.99.
        GameSide.send("{\"gameCash\":\"0.99\",\"gameYuanbao\":\"60\",\"gameProductId\":\"" + product
                + "\",\"gameProductName\":\"60 gems\",\"gameOrderNo\":\"game-7\",\"serverId\":\"s1\",\"roleId\":\"r1\"}", "doPay");
    }

    /** The payload of the router event the game got under this name, or null. */
    private static JSONObject routerEvent(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameProxy")) {
            // The messages read here are an event name, a space and its JSON payload; the first
            // match is used.
            if (item.msg.startsWith(event + " ")) {
                return JSON.parseObject(item.msg.substring(event.length() + 1));
            }
        }
        return null;
    }

    /** The game's doPay answers, waiting up to 10 s for this many. */
    private static List<JSONObject> payAnswers(int count) throws InterruptedException {
        List<JSONObject> answers = new ArrayList<>();
        // Up to 1000 rounds of 10 ms, about ten seconds. The list is rebuilt from the whole log
        // each round so earlier rounds are not counted again, and fewer than count answers are
        // returned on time-out.
        for (int i = 0; i < 1000 && answers.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            answers.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameProxy")) {
                if (item.msg.startsWith("callUnity {\"event\":\"doPay\"")) {
                    // The part after the "callUnity " prefix is JSON, and its data object is the
                    // answer the game got.
                    answers.add(JSON.parseObject(item.msg.substring("callUnity ".length())).getJSONObject("data"));
                }
            }
        }
        return answers;
    }

    /** Whether the pay's busy spinner (DialogUtil's progress dialog) is up. */
    private static boolean spinning() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ViewGroup content = d.findViewById(android.R.id.content);
            // The spinner is recognised by its layout: a showing dialog whose content begins with
            // a LinearLayout whose first child is a ProgressBar.
            if (d.isShowing() && content.getChildAt(0) instanceof LinearLayout
                    && ((LinearLayout) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPaidPurchaseIsDeliveredByTheServerAndTheGameGetsItsMoney() throws Exception {
        // The store will report a bought gem_60 when the pay runs.
        IabHelper.setPendingPurchase("gem_60");
        pay("gem_60");
        JSONObject paid = awaitCallUnity("doPay");

        // Code 100 marks success and obj holds the delivered purchase; the same object reaches the
        // router as event_pay_success.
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

        // With no purchase the answer is code 101 with an empty obj, and the router's failure
        // event carries an empty payload.
        assertEquals("101", answer.getString("code"));
        assertTrue(answer.getJSONObject("obj").isEmpty());
        assertTrue(routerEvent("event_pay_failed").isEmpty());
    }

    @Test
    public void withNoOneSignedInThePayEndsWithTheServersAnswer() throws Exception {
        // Signing out first, and waiting for its answer, leaves the pay to reach the server
        // without a valid login.
        GameSide.send("{}", "doLogout");
        awaitCallUnity("doLogout");
        pay("gem_60");
        String answer = "Your login has expired, please log in again";
        // The server's message arrives as a toast, awaited for up to about ten seconds; the
        // spinner must be gone once it has shown.
        for (int i = 0; i < 1000 && !ShadowToast.showedToast(answer); i++) {
            Thread.sleep(10);
            GameSide.idle();
        }
        assertTrue(ShadowToast.showedToast(answer));
        assertFalse(spinning());
    }

    @Test
    public void theShopListsThePricesOfTwoSkus() throws Exception {
        IabHelper.setSkuDetails("gem_60", "inapp", "US$0.99", "USD");
        // This price has a currency prefix and a thousands separator, both absent from the numeric
        // price 1490.00.
        IabHelper.setSkuDetails("gem_300", "inapp", "NT$1,490.00", "TWD");
        // GooglePaySDK's probe of https://www.google.com cannot succeed here (no network); this is
        // what its answer would set.
        AppInfoData.setIsConnectGoogle(true);
        GameSide.send("{\"shopItems\":\"gem_60|gem_300\"}", "doGetAllShopItemsParams");
        JSONObject shop = awaitCallUnity("doGetAllShopItemsParams");

        assertEquals("100", shop.getString("code"));
        JSONObject items = shop.getJSONObject("obj").getJSONObject("shopItems");
        // One entry for each of the two SKUs named in the bar-separated request.
        assertEquals(2, items.size());
        assertEquals("US$0.99", items.getJSONObject("gem_60").getString("priceStr"));
        assertEquals("0.99", items.getJSONObject("gem_60").getString("price"));
        assertEquals("USD", items.getJSONObject("gem_60").getString("currency"));
        assertEquals("1490.00", items.getJSONObject("gem_300").getString("price"));
        assertEquals("TWD", items.getJSONObject("gem_300").getString("currency"));
        // The router gets the same shop items, nested under data and obj.
        assertEquals(items, routerEvent("event_get_allShopItems_success").getJSONObject("data").getJSONObject("obj").getJSONObject("shopItems"));
    }

    /** A purchase the store made but the app never delivered (it closed in between), and the game's order for it. */
    private Purchase leaveUnfinishedPurchase(String sku, String itemType) throws Exception {
        // The order is made on the game server with the current passport token, and its payInfo
        // ties the queued purchase to that order.
        String payInfo = GameSide.server("/gf/pay/sdk/mobileorder.do", "token", BaseSdkTools.getInstance().getCurrentPassPort().getToken(),
                "extend", sku, "apporderno", "game-6", "money", "0.99").getString("payInfo");
        return IabHelper.queuePurchase(activity, sku, itemType, payInfo);
    }

    @Test
    public void enteringTheGameDeliversAPurchaseLeftUnfinished() throws Exception {
        leaveUnfinishedPurchase("gem_60", "inapp");

        // Entering the game delivers the waiting purchase as a doPay answer with code 100, with no
        // pay asked for.
        GameSide.send("{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\"}", "doEnterGame");
        JSONObject restored = awaitCallUnity("doPay");

        assertEquals("100", restored.getString("code"));
        assertEquals("gem_60", restored.getJSONObject("obj").getString("contentId"));
        assertEquals("0.99", restored.getJSONObject("obj").getString("money"));
    }

    @Test
    public void enteringTheGameDeliversASubscriptionWhoseDeliveryFailedThenTheNextPurchase() throws Exception {
        Purchase vip = leaveUnfinishedPurchase("vip_month", "subs");
        GoogleUtils.setBooleanValue(activity, vip.getOrderId(), true); // as its failed delivery on an earlier start left it
        leaveUnfinishedPurchase("gem_60", "inapp");

        GameSide.send("{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\"}", "doEnterGame");
        // Two answers are awaited: the subscription comes first, then the item.
        List<JSONObject> answers = payAnswers(2);

        assertEquals(2, answers.size());
        assertEquals("vip_month", answers.get(0).getJSONObject("obj").getString("contentId"));
        assertEquals("subs", answers.get(0).getJSONObject("obj").getString("contentType"));
        assertEquals("gem_60", answers.get(1).getJSONObject("obj").getString("contentId"));
    }

    @Test
    public void buyingAnItemStillOwnedFailsWithTheStoresMessageThenTheOwnedOneIsDelivered() throws Exception {
        leaveUnfinishedPurchase("gem_60", "inapp");
        // The item asked for is already held by the store from the unfinished purchase.
        pay("gem_60");

        List<JSONObject> answers = payAnswers(2);
        assertEquals(2, answers.size());
        // The store's refusal comes first as code 101, its message carrying response code 7; the
        // owned purchase is then delivered with code 100.
        assertEquals("101", answers.get(0).getString("code"));
        assertEquals("Unable to buy item (response: 7)", answers.get(0).getString("msg"));
        assertEquals("100", answers.get(1).getString("code"));
        assertEquals("0.99", answers.get(1).getJSONObject("obj").getString("money"));
    }

    @Test
    public void buyingASubscriptionStillHeldFailsAndTheSpinnerGoes() throws Exception {
        IabHelper.queuePurchase(activity, "vip_month", "subs", ""); // delivered on an earlier start
        pay("vip_month");

        assertEquals("Unable to buy item (response: 7)", awaitCallUnity("doPay").getString("msg"));
        // An idle lets the spinner's dismissal run before it is checked.
        GameSide.idle();
        assertFalse(spinning());
    }
}
