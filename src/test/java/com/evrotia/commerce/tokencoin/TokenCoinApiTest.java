/*
 * Robolectric tests that drive the token coin SDK against a stub server. They cover coin earning
 * and spending, offline queuing, purchase queries, Google account selection and service prices.
 * Each test resets the SDK, starts the server and fetches the API singleton for the test
 * application. Coins are earned by enqueueing a get-coin operation on the pending request sender
 * and waiting until the balance rises. Asynchronous results are polled with waitFor, and coin
 * traffic is checked through the requests the stub recorded for the coin operation path.
 */
package com.evrotia.commerce.tokencoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.resetCoinSdk;
import static testsupport.TestSupport.sendConnectivity;
import static testsupport.TestSupport.setOnline;
import static testsupport.TestSupport.waitFor;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.evrotia.commerce.tokencoin.account.AccountInfo;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.account.PurchasedCommodityHttpRequest;
import com.evrotia.commerce.tokencoin.database.IntegralWallDatabase;
import com.evrotia.commerce.tokencoin.database.UploadFailTable;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;
import com.evrotia.commerce.tokencoin.databean.PurchasedCommodity;
import com.evrotia.commerce.tokencoin.databean.ServicePrice;
import com.evrotia.commerce.tokencoin.http.ServicePriceHttpHandler;
import com.evrotia.commerce.tokencoin.http.TokenCoinOper;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.manager.PendingRequestSender;
import com.evrotia.commerce.tokencoin.manager.ProductInfo;
import com.evrotia.commerce.tokencoin.manager.SharePreferenceManager;
import com.jb.ga0.commerce.util.LogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import testsupport.TestSupport.Purchases;

@RunWith(RobolectricTestRunner.class)
public class TokenCoinApiTest {
    /**
     * Path of the coin operation endpoint; tests count coin requests by the size of
     * server.received(COIN).
     */
    private static final String COIN = "api.example/IntegralWall/accountOper";

    private StubServer server;
    private Application app;
    private TokenCoinApi api;

    @Before
    public void setUp() throws Exception {
        // Runs before getInstance, so the instance each test gets is fetched after the reset.
        resetCoinSdk();
        // Logging starts off here so the first test can show that setDebugMode turns it on.
        LogUtils.isShowLog = false;
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        api = TokenCoinApi.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the balance first, then enqueues a get-coin operation and blocks until the balance has
     * grown by exactly coins; for example, from 0, earn(15) waits for 15.
     */
    private void earn(int coins) throws InterruptedException {
        int before = api.getUserIntegral();
        PendingRequestSender.getInstance().enqueue(TokenCoinOper.createGetCoinOper(app, coins, "com.example.app"));
        waitFor(() -> api.getUserIntegral() == before + coins);
    }

    /**
     * Keeps the list from a successful purchased-commodity query in a volatile field that waitFor
     * reads on the test thread, and fails the test on any failure callback.
     */
    private static class Commodities implements PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener {
        volatile List<PurchasedCommodity> result;

        @Override
        public void onPurchasedCommodityReqSuccess(List<PurchasedCommodity> commodityInfos) {
            result = commodityInfos;
        }

        @Override
        public void onPurchasedCommodityReqFail() {
            fail("query failed");
        }
    }

    @Test
    public void initStoresProductAndAccountAndSwitchesTellListeners() throws Exception {
        // Init without an open id, and init with an empty one, must both throw
        // IllegalArgumentException and leave the API uninited.
        try {
            api.init(ProductInfo.ProductType.GoSms, "ad-id");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            api.init(ProductInfo.ProductType.GoSms, "ad-id", "");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(api.isInited());

        // GoWeather is stored as product type 2 in the shared preferences, as checked below.
        api.init(ProductInfo.ProductType.GoWeather, "ad-id", "open-1");
        api.setDebugMode();
        assertTrue(api.isInited());
        assertTrue(TokenCoinApi.isAvailable(app));
        assertTrue(LogUtils.isShowLog);
        assertEquals("open-1", api.getAccountId());
        assertEquals(2, SharePreferenceManager.getInstance(app).getPrefs().getInt("product_type", -1));
        assertEquals("ad-id", SharePreferenceManager.getInstance(app).getPrefs().getString("google_ad_id", null));
        // Switching the Gmail account here leaves getAccountGmail null.
        api.switchAccount("other@gmail.com");
        assertNull(api.getAccountGmail());

        final List<String> changes = new CopyOnWriteArrayList<>();
        AccountManager.IAccountInfoListener listener = new AccountManager.IAccountInfoListener() {
            @Override
            public void onAccountIdChanged(AccountInfo info, boolean isLoggedIn) {
                changes.add(info.getAccountId() + ":" + isLoggedIn);
            }

            @Override
            public void onIntegralChanged(int newIntegral) {
                changes.add("coins:" + newIntegral);
            }

            @Override
            public void onDiamondChanged(int diamond) {
            }
        };
        // Once added, the listener must hear the 15 earned coins as coins:15.
        api.addAccountInfoListener(listener);
        earn(15);
        waitFor(() -> changes.contains("coins:15"));
        // Switching the open id makes it current and resets the local balance to 0; the test then
        // waits until two coin requests have reached the server, one of them from earn.
        api.swtichAccoutId("open-2");
        assertEquals("open-2", api.getAccountId());
        assertEquals(0, api.getUserIntegral());
        waitFor(() -> server.received(COIN).size() == 2);
        api.removeAccountInfoListener(listener);
        // This switch comes after removal, so the list holds only the coins change and the open-2
        // login, in that order.
        api.swtichAccoutId("open-3");
        assertEquals(Arrays.asList("coins:15", "open-2:true"), changes);
    }

    @Test
    public void balanceLoadsFromCoinServer() throws Exception {
        api.init(ProductInfo.ProductType.GoSms, "ad-id", "open-balance");
        earn(25);
        // Switching away and back resets the local balance, so the 25 seen below comes from the
        // load call.
        api.swtichAccoutId("open-other");
        api.swtichAccoutId("open-balance");
        // A one-element array lets the anonymous listener store the amount; -1 means not yet
        // loaded.
        final int[] loaded = {-1};
        api.loadUserIntegral(new TokenCoinApi.ILoadCoinListener() {
            @Override
            public void onLoadSuccess(int coinAmount) {
                loaded[0] = coinAmount;
            }

            @Override
            public void onLoadFail(int errorCode) {
                fail("load failed " + errorCode);
            }
        });
        waitFor(() -> loaded[0] == 25);
        assertEquals(25, api.getUserIntegral());
        // With 25 coins, a price of 25 is enough and 26 is not.
        assertTrue(api.isIntegralEnough(25));
        assertFalse(api.isIntegralEnough(26));
    }

    @Test
    public void spendBeyondBalanceIsRefusedAndRepeatIsAlreadyBought() throws Exception {
        api.init(ProductInfo.ProductType.GoSms, "ad-id", "open-spend");
        earn(20);
        Purchases results = new Purchases();
        // With 20 coins, big at 50 fails with -13, and small at 15 succeeds, leaving 5. Buying
        // small again at 1 fails with -11 even though 5 coins would cover it, so the repeat is
        // refused as already bought, not for lack of coins.
        api.purchaseCommodityI(new CommodityInfo("big", 50, null), results);
        waitFor(() -> results.size() == 1);
        api.purchaseCommodityI(new CommodityInfo("small", 15, null), results);
        waitFor(() -> results.size() == 2);
        api.purchaseCommodityI(new CommodityInfo("small", 1, null), results);
        waitFor(() -> results.size() == 3);
        assertEquals(Arrays.asList("fail:big:-13", "ok:small", "fail:small:-11"), results);
        assertEquals(5, api.getUserIntegral());
    }

    @Test
    public void offlineCoinOperationIsStoredAndSentWhenNetworkReturns() throws Exception {
        api.init(ProductInfo.ProductType.GoSms, "ad-id", "open-offline");
        // Offline, the enqueued operation is not sent: after 200 ms no coin request has reached
        // the server, and one row sits in the upload-fail table.
        setOnline(false);
        sendConnectivity();
        PendingRequestSender.getInstance().enqueue(TokenCoinOper.createGetCoinOper(app, 30, "com.example.app"));
        Thread.sleep(200);
        assertTrue(server.received(COIN).isEmpty());
        assertEquals(1, UploadFailTable.queryUploadFails(IntegralWallDatabase.getInstance(app)).size());

        // Back online, the connectivity broadcast sends the stored operation, so the balance
        // reaches 30 and the upload-fail table empties.
        setOnline(true);
        sendConnectivity();
        waitFor(() -> api.getUserIntegral() == 30);
        waitFor(() -> UploadFailTable.queryUploadFails(IntegralWallDatabase.getInstance(app)).isEmpty());
        assertEquals(30, api.getUserIntegral());
    }

    @Test
    public void queuedOperationIsSentOnceWhileInFlight() throws Exception {
        api.init(ProductInfo.ProductType.GoSms, "ad-id", "open-queue");
        // Two operations are enqueued before a connectivity broadcast. The balance must reach 5 +
        // 7 = 12, and after 300 ms more the server must have seen exactly 2 coin requests, so
        // neither was sent twice.
        PendingRequestSender.getInstance().enqueue(TokenCoinOper.createGetCoinOper(app, 5, "com.example.a"));
        PendingRequestSender.getInstance().enqueue(TokenCoinOper.createGetCoinOper(app, 7, "com.example.b"));
        sendConnectivity();
        waitFor(() -> api.getUserIntegral() == 12);
        Thread.sleep(300);
        assertEquals(2, server.received(COIN).size());
    }

    @Test
    public void purchasedCommoditiesQueriedByIdAndByTransaction() throws Exception {
        api.init(ProductInfo.ProductType.GoSms, "ad-id", "open-query");
        earn(40);
        Purchases results = new Purchases();
        // The returned transaction id is used below for the query by transaction.
        String transId = api.purchaseCommodityI(new CommodityInfo("vip", 10, null), results);
        waitFor(() -> results.size() == 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Commodities byId = new Commodities();
        // Queries vip and theme; only vip was bought, so one result comes back, marked purchased.
        api.queryCommoditysIsPuchased(activity, Arrays.asList("vip", "theme"), true, byId);
        waitFor(() -> byId.result != null);
        assertEquals(1, byId.result.size());
        assertEquals("vip", byId.result.get(0).mCommodityId);
        assertTrue(byId.result.get(0).isPurchased());

        Commodities byTrans = new Commodities();
        api.queryCommoditysIsPuchasedByTrans(activity, Arrays.asList(transId), byTrans);
        waitFor(() -> byTrans.result != null);
        assertEquals("vip", byTrans.result.get(0).mCommodityId);
        assertEquals(transId, byTrans.result.get(0).mTransId);
    }

    @Test
    public void severalGoogleAccountsAskWhichThenGetAccountFromServer() throws Exception {
        // The product is selected without init, so no open id is set and the query must first log
        // in with a Google account.
        CurrentProduct.getInstance().select(app, ProductInfo.ProductType.GoSms, "ad-id");
        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(app);
        // With two com.google accounts a chooser dialog is shown, and pressing OK picks the first
        // one, as the assertions below check.
        shadowOf(accounts).addAccount(new Account("first@gmail.com", "com.google"));
        shadowOf(accounts).addAccount(new Account("second@gmail.com", "com.google"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Commodities query = new Commodities();
        api.queryCommoditysIsPuchased(activity, Arrays.asList("vip"), true, query);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.login_dialog_ok_id).performClick();
        waitFor(() -> query.result != null);

        assertEquals("first@gmail.com", api.getAccountGmail());
        assertEquals("first@gmail.com", TokenCoinApi.getAccountGmailForMutiProcess(app));
        // The account id is the name-based UUID of the chosen address's UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes("first@gmail.com".getBytes(StandardCharsets.UTF_8)).toString(),
                api.getAccountId());
        // The new account has bought nothing, so the query succeeds with an empty list.
        assertTrue(query.result.isEmpty());
    }

    @Test
    public void noGoogleAccountFailsTheLoginOfBothQueries() throws Exception {
        CurrentProduct.getInstance().select(app, ProductInfo.ProductType.GoSms, "ad-id");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] fails = {0};
        // Counts failures instead of failing the test.
        Commodities query = new Commodities() {
            @Override
            public void onPurchasedCommodityReqFail() {
                fails[0]++;
            }
        };
        api.queryCommoditysIsPuchasedByTrans(activity, Arrays.asList("trans-1"), query);
        api.queryCommoditysIsPuchased(activity, Arrays.asList("vip"), true, query);
        // With no Google account, both queries have already failed by the time this line runs, and
        // no dialog is shown.
        assertEquals(2, fails[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void servicePricesPerAdPosition() throws Exception {
        api.init(ProductInfo.ProductType.GoSms, "ad-id", "open-price");
        final List<ServicePrice> prices = new CopyOnWriteArrayList<>();
        // Ad positions 1001 and 1005 come back in that order: the first priced at 30, the second a
        // money price of 0.99.
        api.queryServicePrice(new int[] {1, 5}, new int[] {1001, 1005}, new ServicePriceHttpHandler.IServicePriceQueryListener() {
            @Override
            public void onServicePriceQuerySuccess(List<ServicePrice> result) {
                prices.addAll(result);
            }

            @Override
            public void onServicePriceQueryFail() {
                fail("price query failed");
            }
        });
        waitFor(() -> prices.size() == 2);
        assertEquals(1001, prices.get(0).mAdPosition);
        assertEquals(30, prices.get(0).mPrice, 0);
        assertEquals(ServicePrice.PRICE_TYPE_MONEY, prices.get(1).mPriceType);
        assertEquals(0.99, prices.get(1).mPrice, 0);
        // Arrays of different lengths are refused with IllegalArgumentException.
        try {
            api.queryServicePrice(new int[] {1}, new int[0], null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
