/*
 * Robolectric tests drive the integral wall screen end to end against a StubServer that answers
 * the ads query. Each test opens the wall through TokenCoinApi.openIntegralwall from a plain host
 * activity, then builds the activity from the intent that call started. The tests check four
 * behaviours: the list fills with three adapter rows and the banner shows balance and price; the
 * help dialog opens and closes; an offline start shows an error view whose retry sends the only
 * ads request; and earned coins open a buy dialog that completes the purchase and finishes the
 * wall.
 */
package com.evrotia.commerce.tokencoin.integralwall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.resetCoinSdk;
import static testsupport.TestSupport.setOnline;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.commerce.tokencoin.R;
import com.evrotia.commerce.tokencoin.TokenCoinApi;
import com.evrotia.commerce.tokencoin.database.AppActivateInfo;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;
import com.evrotia.commerce.tokencoin.http.TokenCoinOper;
import com.evrotia.commerce.tokencoin.integralwall.IntegralwallManager;
import com.evrotia.commerce.tokencoin.manager.PendingRequestSender;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;
import testsupport.TestSupport.Purchases;

@RunWith(RobolectricTestRunner.class)
public class IntegralwallActivityTest {
    /**
     * StubServer records requests under host and path, so tests read the ads queries back with
     * server.received(ADS).
     */
    private static final String ADS = "ads-server.example/app_ads/query";
    /**
     * Any position works here; the first test checks that it reaches the server as advposid, so it
     * must travel from the API call through the intent into the query.
     */
    private static final int AD_POSITION = 779;

    private StubServer server;
    private Application app;
    private TokenCoinApi api;
    /**
     * Purchase outcomes come back through this callback given to openIntegralwall; the buy test
     * expects the single entry "ok:gem".
     */
    private final Purchases results = new Purchases();

    @Before
    public void setUp() throws Exception {
        resetCoinSdk();
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        api = TokenCoinApi.getInstance(app);
        // The product type and the two ids passed to init are never checked by these tests.
        api.init(ProductInfo.ProductType.DoomRacing, "ad-id", "open-wall");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * openIntegralwall does not create the wall itself; it starts an intent from the host, which
     * Robolectric records. The helper checks that the intent targets IntegralwallActivity and
     * builds the real activity from it, so the position, commodity and help flag reach the wall as
     * the app would pass them.
     */
    private IntegralwallActivity open(CommodityInfo commodity, boolean help) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        api.openIntegralwall(host, AD_POSITION, commodity, results, help);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(IntegralwallActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so loading has already begun when the caller
        // starts waiting.
        return Robolectric.buildActivity(IntegralwallActivity.class, started).setup().get();
    }

    /**
     * A missing id or a view that is not a TextView throws here rather than failing an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wallListsAdsAndBannerShowsBalance() throws Exception {
        // A balance of 35 is queued through PendingRequestSender and awaited, so the banner
        // checked below must show "35".
        PendingRequestSender.getInstance().enqueue(TokenCoinOper.createGetCoinOper(app, 35, "com.example.app"));
        waitFor(() -> api.getUserIntegral() == 35);

        IntegralwallActivity wall = open(new CommodityInfo("gem", 100, null), false);
        ListView list = wall.findViewById(R.id.integralwall_ad_list);
        // Ads arrive off the main thread, so the row count is polled rather than asserted at once.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, wall.findViewById(R.id.loading_view).getVisibility());
        // The data parameter of the first ads request is JSON, and its advposid must equal the
        // position handed to openIntegralwall.
        assertEquals(AD_POSITION, new JSONObject(server.received(ADS).get(0).param("data")).getInt("advposid"));

        // The cast at index 1 relies on the first ad being the second adapter row.
        AdListItemView first = (AdListItemView) list.getAdapter().getView(1, null, list);
        assertEquals("Puzzle Park", text(first, R.id.integrawall_ad_item_title));
        assertEquals("+60", text(first, R.id.integralwall_coin));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tokencoin_get).getVisibility());
        assertEquals("35", text(wall.mBannerView, R.id.integral_banner_coin));
        // The commodity costs 100, so the tip must mention that price.
        assertTrue(text(wall.mBannerView, R.id.commodity_coin_tip).contains("100"));
    }

    @Test
    public void helpDialogOpensFromIntentAndBannerAndBackCloses() throws Exception {
        // help=true makes the wall show the help dialog as soon as it opens, with no click.
        IntegralwallActivity wall = open(null, true);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.get_it).performClick();
        assertFalse(help.isShowing());

        wall.mBannerView.findViewById(R.id.help).performClick();
        // Idling the main looper runs the work the click posted, so the next dialog exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // The second dialog must be a new instance, not the first one shown again.
        assertTrue(again != help && again.isShowing());
        again.findViewById(R.id.get_it).performClick();

        wall.mBannerView.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void offlineShowsErrorViewAndRetryLoadsAds() throws Exception {
        // With the network off, the wall shows the error view and sends no ads request; the empty
        // received list proves the second part.
        setOnline(false);
        IntegralwallActivity wall = open(null, false);
        View error = wall.findViewById(R.id.data_parser_error_view);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(server.received(ADS).isEmpty());

        setOnline(true);
        error.findViewById(R.id.request_fail_refresh).performClick();
        // Retry shows the loading view at once, before any reply; one ads request in total
        // confirms that the offline attempt never reached the server.
        assertEquals(View.VISIBLE, wall.findViewById(R.id.loading_view).getVisibility());
        ListView list = wall.findViewById(R.id.integralwall_ad_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, server.received(ADS).size());
    }

    @Test
    public void earnedCoinsOpenTheBuyDialogThatCompletesThePurchase() throws Exception {
        // The commodity costs 50 and the balance starts at 0, so no buy dialog can appear until
        // coins are earned.
        IntegralwallActivity wall = open(new CommodityInfo("gem", 50, null), false);
        ListView list = wall.findViewById(R.id.integralwall_ad_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("0", text(wall.mBannerView, R.id.integral_banner_coin));

        AppActivateInfo earned = new AppActivateInfo();
        earned.integral = 60;
        // Activating an app worth 60 coins raises the balance to 60, which covers the price of 50
        // and makes the wall open the buy dialog itself.
        IntegralwallManager.getInstance(app).onAppActivated("com.example.ads.puzzle", earned);
        waitFor(() -> api.getUserIntegral() == 60);
        waitFor(() -> "60".equals(text(wall.mBannerView, R.id.integral_banner_coin)));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals("60", text(buy.getWindow().getDecorView(), R.id.balance));
        assertEquals("50", text(buy.getWindow().getDecorView(), R.id.use_coins));
        buy.findViewById(R.id.buy_ok).performClick();
        waitFor(() -> results.size() == 1);
        assertEquals(Arrays.asList("ok:gem"), results);
        // After the purchase, 60 - 50 leaves 10 coins, and the wall closes.
        assertEquals(10, api.getUserIntegral());
        assertTrue(wall.isFinishing());
    }
}
