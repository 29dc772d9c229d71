/*
 * Gathers helpers the Robolectric tests share. They include a polling wait that drives the main
 * looper while other threads work, reflection that clears static singletons between tests, and
 * switches for network state and its broadcast. There is also a player for the Play purchase
 * screen and a thread-safe recorder of coin purchase results. waitFor underlies
 * answerPurchaseScreen and the tests' own waits, so its ten-second limit bounds each of them.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.vending.billing.PurchaseActivity;
import com.evrotia.commerce.tokencoin.TokenCoinApi;
import com.evrotia.commerce.tokencoin.TokenCoinManager;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.database.IntegralWallDatabase;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;
import com.evrotia.commerce.tokencoin.integralwall.IntegralwallManager;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.manager.PendingRequestSender;
import com.evrotia.commerce.tokencoin.manager.SharePreferenceManager;
import com.evrotia.commerce.tokencoin.util.AppActivateNotifier;
import com.evrotia.commerce.tokencoin.util.IntegralNotifier;
import com.evrotia.commerce.tokencoin.util.ScheduleTaskManager;
import com.jb.ga0.commerce.util.observer.AppChangeObserver;
import com.jb.ga0.commerce.util.observer.NetStateObserver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Helpers the tests share. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Singletons outlive a test under Robolectric: clears each class's static fields of its own type. */
    public static void resetSingletons(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                // Only a static field whose declared type is exactly that class is cleared; one
                // typed as a subclass or an interface, and every other static, is kept. Field.set
                // refuses a static final field with IllegalAccessException, so these holders must
                // not be final.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Clears the coin SDK's singletons. */
    public static void resetCoinSdk() throws IllegalAccessException {
        // Each class is cleared on its own, so the order of this list does not matter.
        resetSingletons(TokenCoinApi.class, TokenCoinManager.class, AccountManager.class,
                SharePreferenceManager.class, CurrentProduct.class, PendingRequestSender.class,
                IntegralWallDatabase.class, IntegralwallManager.class, NetStateObserver.class, AppChangeObserver.class,
                ScheduleTaskManager.class, IntegralNotifier.class, AppActivateNotifier.class);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A zero step runs only tasks already due on the main looper and never moves its clock.
        waitFor(Duration.ZERO, condition);
    }

    /** Runs the main looper, its clock moved on by step each round, until the condition holds (10 s at most). */
    public static void waitFor(Duration step, BooleanSupplier condition) throws InterruptedException {
        // Time is counted from the pauses, not read from a clock. With a zero step each round
        // sleeps 25 ms, which allows up to 400 rounds; with a 30 s step only one round runs, since
        // waited is then 30000.
        long pause = Math.max(25, step.toMillis());
        for (long waited = 0; waited < 10000 && !condition.getAsBoolean(); waited += pause) {
            // Moving the looper lets posted callbacks run; the sleep gives work on other threads
            // time to progress.
            shadowMainLooper().idleFor(step);
            Thread.sleep(pause);
        }
        // One last idle runs anything posted during the final sleep before the check; a condition
        // that is still false fails the test.
        shadowMainLooper().idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Sets the active network to a connected Wi-Fi, or to none. */
    @SuppressWarnings("deprecation")
    public static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the shadow's active network changes and no broadcast is sent, so receivers learn of
        // the change only through sendConnectivity.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @SuppressWarnings("deprecation")
    public static void sendConnectivity() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers the broadcast queued before this returns.
        shadowMainLooper().idle();
    }

    /** Plays the Play Store's purchase screen that the host started; returns the SKU it was asked for. */
    public static String answerPurchaseScreen(Activity host, Duration step) throws InterruptedException {
        ShadowActivity shadow = shadowOf(host);
        // peek leaves the intent queued, and get then takes it, so a later call waits for a new
        // start.
        waitFor(step, () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // create() runs PurchaseActivity.onCreate, which sets its result and finishes, so the
        // result can be read at once.
        Activity screen = Robolectric.buildActivity(PurchaseActivity.class, started.intent).create().get();
        // The result goes back under the host's own request code, paired with the screen's result
        // code and data.
        shadow.callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        return started.intent.getStringExtra("sku");
    }

    /** Records purchase results as "ok:id" or "fail:id:code". */
    public static class Purchases extends CopyOnWriteArrayList<String> implements IntegralwallManager.IIntegralPurchaseListener {
        @Override
        public void onIntegralPurchaseSuccess(CommodityInfo c) {
            add("ok:" + c.mCommodityId);
        }

        @Override
        public void onIntegralPurchaseFailed(CommodityInfo c, int errorCode) {
            // For example, commodity 7 failing with code 3 is recorded as fail:7:3.
            add("fail:" + c.mCommodityId + ":" + errorCode);
        }
    }
}
