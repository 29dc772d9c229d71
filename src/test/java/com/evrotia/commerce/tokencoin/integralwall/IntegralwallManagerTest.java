/*
 * Robolectric tests of the integral wall. The host app preloads app ads for ad position 779 from a
 * stub server, reports shows and clicks, and earns an ad's coins once the clicked app is installed
 * and then opened within the check time. Each test resets the SDK, starts the server, inits the
 * API with an open id and builds a host activity. Installs are simulated by adding the package to
 * the shadow package manager and broadcasting ACTION_PACKAGE_ADDED; opening is simulated by
 * listing the package as a foreground process. Activation state is read back per package: 0 after
 * a click, 1 after install, 2 once coins are paid.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.resetCoinSdk;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.evrotia.commerce.tokencoin.TokenCoinApi;
import com.evrotia.commerce.tokencoin.database.AppActivateDbUtil;
import com.evrotia.commerce.tokencoin.database.AppActivateInfo;
import com.evrotia.commerce.tokencoin.database.TokenCoinProvider;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralwallManagerTest {
    private static final String PUZZLE = "com.example.ads.puzzle";
    private static final String NOTES = "com.example.ads.notes";

    private StubServer server;
    private Application app;
    private TokenCoinApi api;
    private Activity host;

    /** Records what the host app's ads listener hears. */
    private static class AdsListener implements AppAdsDataManager.IAppAdsDataListener {
        /**
         * Copy-on-write lists, because the test thread reads them through waitFor while callbacks
         * add to them.
         */
        final List<AppAdDataBean> loaded = new CopyOnWriteArrayList<>();
        final List<String> changes = new CopyOnWriteArrayList<>();

        @Override
        public void onAppAdsRequestStart() {
        }

        @Override
        public void onAppAdsRequestSuccess(List<AppAdDataBean> adInfoList) {
            // Clearing first leaves only the latest successful response.
            loaded.clear();
            loaded.addAll(adInfoList);
        }

        @Override
        public void onAppAdsRequestFail(int errorCode) {
            changes.add("fail:" + errorCode);
        }

        @Override
        public void onAppAdsDataChanged(List<AppAdDataBean> adInfoList) {
            // Only the size of the changed list is recorded, so changed:1 means one ad.
            changes.add("changed:" + adInfoList.size());
        }
    }

    @Before
    public void setUp() throws Exception {
        resetCoinSdk();
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        api = TokenCoinApi.getInstance(app);
        api.init(ProductInfo.ProductType.GoSms, "ad-id", "open-ads");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Preloads ads for position 779 and blocks until a success callback fills the list.
     */
    private AdsListener preload() throws InterruptedException {
        AdsListener listener = new AdsListener();
        api.preloadAppAds(host, 779, listener);
        waitFor(() -> !listener.loaded.isEmpty());
        return listener;
    }

    private static List<String> packages(List<AppAdDataBean> ads) {
        List<String> names = new ArrayList<>();
        for (AppAdDataBean ad : ads) {
            names.add(ad.getPackageName());
        }
        return names;
    }

    /**
     * Clicks the first preloaded ad, which must be pkg, then installs pkg and broadcasts
     * ACTION_PACKAGE_ADDED. Idling the main looper delivers the broadcast, after which the
     * package's state must be 1.
     */
    private AppAdDataBean clickThenInstall(String pkg) throws InterruptedException {
        AppAdDataBean ad = preload().loaded.get(0);
        assertEquals(pkg, ad.getPackageName());
        api.onAppAdClicked(host, ad);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, IntegralwallManager.getInstance(app).getAppActivateInfo(pkg).state);
        return ad;
    }

    /**
     * Lists the host process and pkg as foreground processes, so the activation check sees pkg as
     * opened.
     */
    private void openApp(String pkg) {
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                Process.myPid(), null);
        ActivityManager.RunningAppProcessInfo opened = new ActivityManager.RunningAppProcessInfo(pkg, 4242, null);
        self.importance = opened.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(self, opened));
    }

    @Test
    public void hostAppAdsLoadReportShowAndClickAndListenerRemoval() throws Exception {
        AdsListener listener = preload();
        // The stub returns the puzzle ad first, then the notes ad.
        assertEquals(Arrays.asList(PUZZLE, NOTES), packages(listener.loaded));
        assertTrue(api.isShowBuyDialogI());

        api.onAppAdsShown(app, listener.loaded);
        waitFor(() -> !server.received("stat-server.example/stat").isEmpty());
        StubServer.Request shown = server.received("stat-server.example/stat").get(0);
        assertEquals("tokencoin_advert_show", shown.param("event"));
        // The show report joins the ad ids with # and appends the ad position: here ids 101 and
        // 102 at position 779.
        assertEquals("mapids=101#102&advposid=779", shown.param("data"));

        api.onAppAdClicked(host, listener.loaded.get(0));
        // Clicking opens the market details page for the package and stores its row with state 0.
        assertEquals("market://details?id=" + PUZZLE, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(0, TokenCoinProvider.queryAll(app).get(0).state);

        AppAdsDataManager data = IntegralwallManager.getInstance(app).getAppAdsDataManager();
        // Activating puzzle notifies the listener once with one changed ad; after removal,
        // activating notes adds nothing.
        data.setAppAdActivated(PUZZLE);
        assertEquals(Arrays.asList("changed:1"), listener.changes);
        api.removeAppAdsListener(listener);
        data.setAppAdActivated(NOTES);
        assertEquals(Arrays.asList("changed:1"), listener.changes);
    }

    @Test
    public void providerChangesFromAnotherProcessReachTheDataManager() throws Exception {
        IntegralwallManager manager = IntegralwallManager.getInstance(app);
        // The manager is initialised before the provider writes below, so its cached state can
        // follow them.
        manager.ensureInit();
        AppActivateInfo info = new AppActivateInfo();
        info.packageName = NOTES;
        info.state = 1;
        info.integral = 40;
        info.updateTime = System.currentTimeMillis();
        info.adInfo = new AppAdDataBean("Quick Notes", NOTES, 40, 102, "");
        String where = AppActivateDbUtil.PACKAGE_NAME + "='" + NOTES + "'";
        Uri base = TokenCoinProvider.getContentUri(app);
        // Insert and update go through ProviderAction URIs tagged with another process name, and
        // the manager's state must follow each one.
        app.getContentResolver().insert(new TokenCoinProvider.ProviderAction(base, TokenCoinProvider.ActionType.insert,
                "other:process").setWhere(where).toUri(), AppActivateDbUtil.toInsertValues(info));
        assertEquals(1, manager.getAppActivateInfo(NOTES).state);

        info.state = 2;
        app.getContentResolver().update(new TokenCoinProvider.ProviderAction(base, TokenCoinProvider.ActionType.update,
                "other:process").setWhere(where).toUri(), AppActivateDbUtil.toUpdateValues(info),
                AppActivateDbUtil.PACKAGE_NAME + "=?", new String[] {NOTES});
        assertEquals(2, manager.getAppActivateInfo(NOTES).state);
        // The update changed the one row rather than adding a second.
        assertEquals(1, TokenCoinProvider.queryAll(app).size());
    }

    @Test
    public void installThenOpenEarnsTheAdsCoins() throws Exception {
        clickThenInstall(PUZZLE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Installing a clicked app posts one notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        openApp(PUZZLE);
        // Advances the main looper by one check interval so the checker runs and sees the app in
        // the foreground. CHECK_INTERVAL is in milliseconds, and the integer division drops any
        // remainder below a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppActivateChecker.CHECK_INTERVAL / 1000));
        // Opening puzzle earns its 60 coins, moves its state to 2, clears the notification and
        // shows a toast.
        waitFor(() -> api.getUserIntegral() == 60);
        assertEquals(2, IntegralwallManager.getInstance(app).getAppActivateInfo(PUZZLE).state);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void activatedAppsAdIsFilteredOut() throws Exception {
        // A stored row with state 2 for puzzle makes preload drop its ad, leaving only notes.
        AppActivateInfo done = new AppActivateInfo();
        done.packageName = PUZZLE;
        done.state = 2;
        done.updateTime = System.currentTimeMillis();
        done.adInfo = new AppAdDataBean("Puzzle Park", PUZZLE, 60, 101, "");
        TokenCoinProvider.insertInfo(app, done);

        assertEquals(Arrays.asList(NOTES), packages(preload().loaded));
    }

    @Test
    public void appNotOpenedWithinCheckTimeEarnsNothing() throws Exception {
        clickThenInstall(PUZZLE);
        // Idling for VALID_TIME before opening lets the check time run out, so the later open
        // leaves the state at 1, the balance at 0 and no toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppActivateInfo.VALID_TIME));

        openApp(PUZZLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A real sleep gives background work time to finish before asserting that nothing was
        // paid.
        Thread.sleep(300);
        assertEquals(1, IntegralwallManager.getInstance(app).getAppActivateInfo(PUZZLE).state);
        assertEquals(0, api.getUserIntegral());
        assertNull(ShadowToast.getLatestToast());
    }
}
