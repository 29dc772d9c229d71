/*
 * Robolectric tests of the static LanneRiaUnity bridge, called as Unity would call it, on an
 * EasefunActivity launched with full setup. The coin SDK, the cached OpenIdManager openid, the
 * bridge's ready flag and openid, and the messages UnityPlayer records all live in statics, so
 * setUp resets them before each test. launch waits for the guest login and the coin plugin's init.
 * The tests then check outcomes through UnityPlayer.sMessages, StubServer requests, dialogs,
 * toasts and logs. They cover the account switch on resume, purchase product ids, refusal before
 * login ends, the free exchange, exit confirmation, the install id, the channel and the lifecycle
 * logs.
 */
package com.lanneria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;
import static testsupport.TestSupport.answerPurchaseScreen;
import static testsupport.TestSupport.resetCoinSdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.commerce.tokencoin.TokenCoinApi;
import com.evrotia.commerce.tokencoin.database.AppActivateInfo;
import com.evrotia.commerce.tokencoin.integralwall.IntegralwallManager;
import com.evrotia.commerce.tokencoin.integralwall.main.IntegralwallActivity;
import com.evrotia.commerce.tokencoin.manager.SharePreferenceManager;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.preference.PreferencesManager;
import com.tortetix.gamesdk.auth.openid.OpenIdManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import testsupport.TestSupport;

/** Unity's calls of LanneRiaUnity, made on the game launched as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class LanneRiaUnityTest {
    /**
     * Each waitFor round moves the main looper's clock on by this much, so delayed work posted on
     * the main thread gets to run while waiting.
     */
    private static final Duration STEP = Duration.ofMillis(50);
    /**
     * The message the bridge sends to Unity when a payment fails or is refused.
     */
    private static final String ERROR = "LanneRiaInterface.lanneRiaError(no)";
    private static final String OPENID = "game-server.example/oauth/openid";
    private static final String PREORDER = "game-server.example/pay/preorder";

    private StubServer server;
    private Application app;
    private ActivityController<EasefunActivity> game;

    @Before
    public void setUp() throws Exception {
        // The SDKs' singletons and the bridge's state outlive a test under Robolectric; each test starts anew.
        resetCoinSdk();
        // cachedOpenId is a private static field, so it is opened by reflection and cleared with a
        // null target.
        Field cached = OpenIdManager.class.getDeclaredField("cachedOpenId");
        cached.setAccessible(true);
        cached.set(null, null);
        LanneRiaUnity.m_isReady = false;
        LanneRiaUnity.m_openid = "";
        UnityPlayer.sMessages.clear();
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        LogUtils.isShowLog = false;
    }

    /** Launches the game and waits for the guest login and the coin plugin's setup. */
    private EasefunActivity launch() throws InterruptedException {
        game = Robolectric.buildActivity(EasefunActivity.class).setup();
        // Both conditions are needed: the ready flag comes from the guest login, and isInited
        // comes from the coin plugin's setup.
        waitFor(() -> LanneRiaUnity.m_isReady && TokenCoinApi.getInstance(app).isInited());
        return game.get();
    }

    /** Waits with the main looper's clock moving on by STEP each round. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(STEP, condition);
    }

    private static void exchange() {
        // "free" is not a store product: it shows an exchange dialog, and the positive click plus
        // idling the looper runs the exchange.
        LanneRiaUnity.pay("free");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("100 points can be exchanged for 10 diamonds", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
    }

    @Test
    public void launchLogsInAsGuestAndSetsUpCoinsOnceThenSwitchesAccount() throws Exception {
        launch();
        String openid = LanneRiaUnity.m_openid;
        // The launch sends one openid request, and the coin SDK's account id is set to the openid
        // it returned.
        assertEquals(1, server.received(OPENID).size());
        assertFalse(openid == null || openid.isEmpty());
        assertEquals(openid, TokenCoinApi.getInstance(app).getAccountId());
        assertTrue(LogUtils.isShowLog);
        PreferencesManager prefs = SharePreferenceManager.getInstance(app).getPrefs();
        // The product type is stored asynchronously, so it is polled rather than read at once.
        waitFor(() -> prefs.getInt("product_type", -1) == 16);
        assertEquals("googleAdId", prefs.getString("google_ad_id", null));

        ShadowLog.clear();
        // Pausing and resuming logs in again: a second openid request follows, and the coin SDK
        // logs the account switch to the same id.
        game.pause().resume();
        waitFor(() -> LanneRiaUnity.m_isReady && server.received(OPENID).size() == 2);
        waitFor(() -> ShadowLog.getLogsForTag("tokencoin").stream()
                .anyMatch(l -> l.msg.equals("TokenCoinApi::swtichAccoutId-->id:" + openid)));
        assertEquals(openid, TokenCoinApi.getInstance(app).getAccountId());
    }

    @Test
    public void payAsksGooglePlayForTheProductAndReportsTheCancelledPurchase() throws Exception {
        EasefunActivity activity = launch();
        LanneRiaUnity.pay("3");
        // pay("3") must ask the purchase screen for this product id; the purchase then ends with
        // ERROR sent to Unity, and the preorder carries the player's openid.
        assertEquals("com.gogame.mrkb.product3", answerPurchaseScreen(activity, STEP));
        waitFor(() -> UnityPlayer.sMessages.contains(ERROR));
        assertEquals(LanneRiaUnity.m_openid, server.received(PREORDER).get(0).param("openid"));
    }

    @Test
    public void payOfTenBuysTheFuels() throws Exception {
        EasefunActivity activity = launch();
        LanneRiaUnity.pay("10");
        // Id "10" maps to the fuels product, not to a numbered one.
        assertEquals("com.gogame.mrkb.fuels", answerPurchaseScreen(activity, STEP));
        waitFor(() -> UnityPlayer.sMessages.contains(ERROR));
    }

    @Test
    public void payBeforeTheOpenidIsReadyIsRefused() throws Exception {
        // The token reply is held on this latch, so the openid is not ready when pay runs; the
        // latch is released right after pay returns, and the reply is not held more than 10
        // seconds.
        CountDownLatch release = new CountDownLatch(1);
        server.on("game-server.example/oauth/token", request -> {
            release.await(10, TimeUnit.SECONDS);
            return StubServer.Response.json(new JSONObject().put("access_token", "held").put("expires_in", 60));
        });
        server.on(OPENID, request -> StubServer.Response.json(new JSONObject().put("openid", "player-1")));
        game = Robolectric.buildActivity(EasefunActivity.class).setup();
        LanneRiaUnity.pay("3");
        release.countDown();
        // The refusal happens inside pay: the toast and a single ERROR already exist, and no
        // preorder was sent.
        assertEquals("Payment system is loading...", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(ERROR), UnityPlayer.sMessages);
        assertTrue(server.received(PREORDER).isEmpty());
        // Waiting lets the held login finish before tearDown stops the server.
        waitFor(() -> LanneRiaUnity.m_isReady && TokenCoinApi.getInstance(app).isInited());
    }

    @Test
    public void freeExchangeSpendsHundredCoinsWhenThereAreEnough() throws Exception {
        launch();
        AppActivateInfo earned = new AppActivateInfo();
        earned.integral = 100;
        // Exactly 100 coins are earned, the exchange's price, so afterward the balance is 0, Unity
        // gets the success message and no activity is started.
        IntegralwallManager.getInstance(app).onAppActivated("com.example.puzzle", earned);
        waitFor(() -> TokenCoinApi.getInstance(app).getUserIntegral() == 100);

        exchange();
        waitFor(() -> UnityPlayer.sMessages.contains("LanneRiaInterface.lanneRiaScuess(free)"));
        assertEquals(0, TokenCoinApi.getInstance(app).getUserIntegral());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void freeExchangeOpensTheIntegralWallWhenCoinsAreShort() throws Exception {
        launch();
        // With 0 coins, the exchange starts the integral wall instead, with the commodity set and
        // no message sent to Unity.
        exchange();
        Intent wall = shadowOf(app).getNextStartedActivity();
        assertEquals(IntegralwallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(app.getPackageName() + ".tokencoin.integralwall", wall.getAction());
        assertEquals("com.evrotia.gosms.theme01",
                IntegralwallManager.getInstance(app).getCurrentCommodity().mCommodityId);
        assertTrue(UnityPlayer.sMessages.isEmpty());
    }

    @Test
    public void onExitConfirmsOnlyOnYes() throws Exception {
        launch();
        LanneRiaUnity.onExit();
        // No sends nothing to Unity; only Yes sends confirmEixt and dismisses the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowMainLooper().idle();
        assertTrue(UnityPlayer.sMessages.isEmpty());

        LanneRiaUnity.onExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowMainLooper().idle();
        assertEquals(Collections.singletonList("LanneRiaInterface.confirmEixt()"), UnityPlayer.sMessages);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void getUsrIdKeepsOneIdForTheInstall() throws Exception {
        launch();
        String id = LanneRiaUnity.getUsrId();
        // Length 36 is all the test checks of the id's form; it must stay the same across calls
        // and a relaunch, and differ from the openid.
        assertEquals(36, id.length());
        assertEquals(id, LanneRiaUnity.getUsrId());
        // The whole activity is destroyed before relaunching, so the id must outlive the activity
        // instance.
        game.pause().stop().destroy();
        launch();
        assertEquals(id, LanneRiaUnity.getUsrId());
        assertNotEquals(LanneRiaUnity.m_openid, id);
    }

    @Test
    public void getChannelReadsTheManifest() throws Exception {
        launch();
        assertEquals("YOUR_CHANNEL", LanneRiaUnity.getChannel());
    }

    @Test
    public void lifecycleAndRewardTabLog() throws Exception {
        launch();
        LanneRiaUnity.showRewardTab("1");
        game.pause().stop().destroy();
        // containsAll ignores order and extra lines, so each exact message only has to appear at
        // least once under the tag.
        assertTrue(ShadowLog.getLogsForTag("easefunsdk").stream().map(l -> l.msg).collect(java.util.stream.Collectors
                .toList()).containsAll(Arrays.asList("LanneRiaUnity initSDK : end", "LanneRiaUnity onstart",
                "LanneRiaUnity onResume", "LanneRiaUnity pay  end", "LanneRiaUnity onPause", "LanneRiaUnity onDestroy")));
    }
}
