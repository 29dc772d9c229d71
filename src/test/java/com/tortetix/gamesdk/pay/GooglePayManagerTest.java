/*
 * Exercises the Google Play pay flow of GameSdkApi from start to end. It covers the preorder on
 * the game server (a StubServer), the purchase screen played by TestSupport.answerPurchaseScreen,
 * the signature check, the server check through PayChecker, delivery through OrderDelivery, and
 * the order patcher, called both directly and through its dialog. setUp builds the game activity,
 * whose onCreate sets up the SDK and billing, and sets the openid that pays must carry.
 * InAppBillingService.bind returns one shared instance, so tearDown switches its paid answer off
 * again. Listeners only record values; the test thread polls them with waitFor, which also runs
 * the main looper.
 */
package com.tortetix.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.answerPurchaseScreen;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.android.vending.billing.InAppBillingService;
import com.lanneria.EasefunActivity;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.auth.openid.OpenIdManager;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.callback.PatcherListener;
import com.tortetix.gamesdk.pay.core.BillingClient;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.pay.order.OrderDelivery;
import com.tortetix.gamesdk.pay.order.PayChecker;
import com.velsavio.ontherunrun.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePayManagerTest {
    /**
     * Set as the current openid in setUp; a pay made with any other openid is refused.
     */
    private static final String OPENID = "player-1";

    private StubServer server;
    private Application app;
    private Activity game;

    /** Records what the pay flow reports. */
    private static final class PayOutcome implements IPayListener {
        /**
         * Volatile so that the test thread, polling in waitFor, sees what a callback on another
         * thread wrote.
         */
        volatile OrderInfo ordered, paid;
        volatile PayResult failure;

        @Override
        public void onOrderSuccess(OrderInfo orderInfo) {
            ordered = orderInfo;
        }

        @Override
        public void onPaySuccess(OrderInfo orderInfo) {
            paid = orderInfo;
        }

        @Override
        public void onPayFailure(OrderInfo orderInfo, PayResult result) {
            // Only the result is kept; the order reported with a failure is dropped.
            failure = result;
        }
    }

    /**
     * Keeps the restored order or the server's error code of a patch; the exception given with a
     * failure is not kept.
     */
    private static final class PatchOutcome implements PatcherListener {
        volatile OrderInfo restored;
        volatile String errorCode;

        @Override
        public void onSuccess(OrderInfo orderInfo) {
            restored = orderInfo;
        }

        @Override
        public void onFailure(String errorCode, Exception e) {
            this.errorCode = errorCode;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // onCreate runs initSDK (GameSdkApi.init, billing setup); the login of onResume is stood for by the openid.
        game = Robolectric.buildActivity(EasefunActivity.class).create().get();
        OpenIdManager.setOpenId(OPENID);
    }

    @After
    public void tearDown() {
        // The billing service instance is shared across tests, so a signer left set would make the
        // next test's purchase screen answer paid.
        InAppBillingService.bind(app).answerPaid(null);
        server.stop();
    }

    @Test
    public void storePurchaseEndsAsCancelledThroughBothHostActivities() throws Exception {
        String sku = "com.gogame.mrkb.product3";
        PayOutcome other = new PayOutcome();
        GameSdkApi.pay(game, "someone-else", sku, 120, "", other);
        // The openid differs from the one set in setUp, so the pay fails during the call itself,
        // before any purchase screen opens.
        assertEquals(-1, other.failure.getResponse());

        // A fresh billing client is not set up until its setup has run on the main looper.
        GooglePayManager.init(app, GameSdkApi.sBase64PublicKey);
        PayOutcome early = new PayOutcome();
        GameSdkApi.pay(game, OPENID, sku, 120, "", early);
        // Asserted right after the call: until the main looper has run the new client's setup, the
        // pay fails at once; idling the looper then completes the setup.
        assertEquals(5000, early.failure.getResponse());
        shadowOf(Looper.getMainLooper()).idle();

        PayOutcome cancelled = new PayOutcome();
        GameSdkApi.pay(game, OPENID, sku, 120, "", cancelled);
        // No signer is set, so the purchase screen returns no data and the host gets a cancelled
        // result.
        answerPurchaseScreen(game, Duration.ZERO);
        waitFor(() -> cancelled.failure != null);
        assertEquals(BillingClient.PAY_USER_CANCELLED, cancelled.failure.getResponse());
        // A cancelled purchase still leaves a preorder on the server carrying the openid, and an
        // order already reported through onOrderSuccess.
        assertEquals(OPENID, server.received("game-server.example/pay/preorder").get(0).param("openid"));
        assertTrue(cancelled.ordered.getCustomerOrderId().startsWith("V-"));

        // The same flow from the Unity host activity, built with setup() rather than create()
        // alone, must end the same way.
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        PayOutcome fromUnity = new PayOutcome();
        GameSdkApi.pay(unity, OPENID, sku, 120, "", fromUnity);
        answerPurchaseScreen(unity, Duration.ZERO);
        waitFor(() -> fromUnity.failure != null);
        assertEquals(BillingClient.PAY_USER_CANCELLED, fromUnity.failure.getResponse());
        assertNull(fromUnity.paid);
        // No cancelled purchase in this test reaches the server check.
        assertTrue(server.received("game-server.example/pay/check").isEmpty());
    }

    @Test
    public void paidPurchaseIsRefusedByTheSignatureCheckAndAVerifiedOneIsCheckedThenDelivered() throws Exception {
        // Lets the billing setup that onCreate started finish, since the first test shows that a
        // pay fails before it has run.
        shadowOf(Looper.getMainLooper()).idle();
        String sku = "com.gogame.mrkb.product3";
        // Every purchase the screen returns is signed with this same fixed string, so the screen
        // answers paid but the SDK's signature check must refuse it.
        InAppBillingService.bind(app).answerPaid(data -> "c2lnbmVk");
        PayOutcome refused = new PayOutcome();
        GameSdkApi.pay(game, OPENID, sku, 120, "", refused);
        answerPurchaseScreen(game, Duration.ZERO);
        waitFor(() -> refused.failure != null);
        assertEquals(BillingClient.PAY_VERIFICATION_FAILED, refused.failure.getResponse());
        assertNull(refused.paid);
        // A refused signature stops the flow before any server check.
        assertTrue(server.received("game-server.example/pay/check").isEmpty());

        // Behind the check: what a verified purchase of the preordered product reaches.
        OrderInfo order = refused.ordered;
        String verificationId = order.getCustomerOrderId();
        // A hand-built Play purchase for the preordered SKU, passed to checkOrder directly to
        // reach the steps the refused signature blocked.
        String purchase = new JSONObject().put("orderId", "GPA.1").put("productId", sku).put("purchaseState", 0)
                .toString();
        OrderInfo[] checked = new OrderInfo[1];
        // Run on another thread and joined with get(), which rethrows anything checkOrder threw;
        // the assert that follows needs checkOrder to have called its listener before returning.
        Executors.newSingleThreadExecutor().submit(() -> PayChecker.checkOrder("GPA.1", OPENID, purchase, sku,
                "c2lnbmVk", "", order, new PayChecker.PayCheckListener() {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        checked[0] = orderInfo;
                    }

                    @Override
                    public void onFailure(OrderInfo orderInfo, String reason) {
                    }
                })).get();
        assertTrue(checked[0].isPay());
        StubServer.Request check = server.received("game-server.example/pay/check").get(0);
        // The check carries the SDK's customer order id from the preorder, not the Play order id
        // GPA.1.
        assertEquals(verificationId, check.param("order_id"));
        assertEquals(sku, check.param("product_id"));

        // A thread-safe list, as delivery results may arrive on a thread other than the test's.
        List<String> delivered = new CopyOnWriteArrayList<>();
        DeliveryListener delivery = new DeliveryListener() {
            @Override
            public void onSuccess() {
                delivered.add("ok");
            }

            @Override
            public void onFailure(Exception e) {
                delivered.add(e.getMessage());
            }
        };
        OrderDelivery.deliver(OPENID, verificationId, delivery);
        waitFor(() -> delivered.size() == 1);
        // A second delivery of the same order must end in onFailure with the message asserted
        // below.
        OrderDelivery.deliver(OPENID, verificationId, delivery);
        waitFor(() -> delivered.size() == 2);
        assertEquals(Arrays.asList("ok", "order already delivered"), delivered);
        assertEquals(verificationId, server.received("game-server.example/pay/delivery").get(0).param("order_id"));
    }

    @Test
    public void orderPatchRestoresTheOrderOrGivesTheServersErrorCode() throws Exception {
        PatchOutcome known = new PatchOutcome();
        // A patch code the server knows restores that order, marked paid.
        GameSdkApi.patcher(OPENID, "2024061800017", "player@example.com", known);
        waitFor(() -> known.restored != null);
        assertEquals("com.gogame.mrkb.product3", known.restored.getSku());
        assertEquals("V-20240618-0017", known.restored.getCustomerOrderId());
        assertTrue(known.restored.isPay());

        PatchOutcome unknown = new PatchOutcome();
        GameSdkApi.patcher(OPENID, "1111111111", "player@example.com", unknown);
        waitFor(() -> unknown.errorCode != null);
        assertEquals("INVALID_CODE", unknown.errorCode);

        PatchOutcome viaDialog = new PatchOutcome();
        GameSdkApi.patcherWithUI(game, OPENID, viaDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(id("patchCode"));
        EditText email = dialog.findViewById(id("email"));
        // This code is refused before any request is sent: the toast appears, and the server has
        // still seen only the two direct patch calls.
        code.setText("12345");
        email.setText("player@example.com");
        dialog.findViewById(id("patcher")).performClick();
        assertEquals("please input right patchCode and email", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.received("game-server.example/pay/patcher").size());

        // The same dialog is reused with a code the server knows; success must also dismiss it.
        code.setText("2024061900042");
        dialog.findViewById(id("patcher")).performClick();
        waitFor(() -> viaDialog.restored != null);
        assertEquals("com.gogame.mrkb.fuels", viaDialog.restored.getSku());
        assertFalse(dialog.isShowing());

        // a failure answer has no data: the listener is told and the dialog closes
        PatchOutcome refused = new PatchOutcome();
        GameSdkApi.patcherWithUI(game, OPENID, refused);
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(id("patchCode"))).setText("1111111111");
        ((EditText) second.findViewById(id("email"))).setText("player@example.com");
        second.findViewById(id("patcher")).performClick();
        waitFor(() -> refused.errorCode != null);
        assertEquals("INVALID_CODE", refused.errorCode);
        assertFalse(second.isShowing());
    }

    /**
     * Looks up view ids by resource name at run time; a name that is not among the app's resources
     * gives 0, and findViewById then finds nothing.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
