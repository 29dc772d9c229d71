/*
 * Robolectric tests of GameSdkApi and its helpers against a StubServer. Launching the game reads
 * the client settings from the manifest into statics. Guest login gets a token, then an openid
 * that is stored and accepted by loginStatus, with a signed token request and an async stat event.
 * If the server is down, login falls back to the device id, and a later failed openid fetch leaves
 * the stored one alone. The tests also cover a signed POST without query parameters, a
 * ConfigProvider query for a missing key, and crash reports written to crash_ files and uploaded
 * on the next init. Blocking SDK calls run through offMainThread.
 */
package com.tortetix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.waitFor;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;

import com.lanneria.EasefunActivity;
import com.tortetix.gamesdk.auth.openid.OpenIdManager;
import com.tortetix.gamesdk.auth.token.TokenManager;
import com.tortetix.gamesdk.bootstrap.SdkBootstrap;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.common.pref.ConfigProvider;
import com.tortetix.gamesdk.common.pref.OpenIdStore;
import com.tortetix.gamesdk.net.FeedbackManager;
import com.tortetix.gamesdk.net.HttpMethod;
import com.tortetix.gamesdk.net.request.HttpRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameSdkApiTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs the call on a fresh single-thread executor and blocks until it ends; a failure comes
     * back wrapped in ExecutionException.
     */
    private static <T> T offMainThread(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void launchInitsSdkFromManifest() {
        // create() alone is enough for the activity to initialise the SDK.
        Robolectric.buildActivity(EasefunActivity.class).create();
        assertEquals(app, GameSdkApi.sContext);
        assertEquals("YOUR_CLIENT_ID", GameSdkApi.sClientId);
        assertEquals("YOUR_APP_SECRET", GameSdkApi.sAppSecret);
        assertEquals("YOUR_RSA_PUBLIC_KEY", GameSdkApi.sBase64PublicKey);
    }

    @Test
    public void guestLoginGetsTokenThenStableOpenIdAndReportsIt() throws Exception {
        GameSdkApi.init(app);
        GomoUser user = offMainThread(GameSdkApi::guestLogin);
        // The expected openid is fetched directly with the current access token, so the login
        // result must match what the server issues for that token.
        String expected = new JSONObject(offMainThread(() -> FeedbackManager.requestOpenId(TokenManager.getAccessToken()))
                .getBody()).getString("openid");
        assertEquals(expected, user.getOpenId());
        // guestlogin returns the openid as a plain string, the same one guestLogin put on the
        // user.
        assertEquals(expected, offMainThread(GameSdkApi::guestlogin));
        assertEquals(expected, OpenIdStore.loadOpenId());
        assertTrue(GameSdkApi.loginStatus(expected));
        assertFalse(GameSdkApi.loginStatus("someone-else"));
        assertFalse(GameSdkApi.loginStatus(""));
        StubServer.Request token = server.received("game-server.example/oauth/token").get(0);
        assertEquals("YOUR_CLIENT_ID", token.param("client_id"));
        assertNotNull(token.header("X-Auth-Token"));
        // The stat event is sent asynchronously, so it is polled; its data parameter joins fields
        // with "||".
        waitFor(() -> server.received("stat-server.example/stat").stream().anyMatch(r -> "au_opt".equals(r.param("event"))
                && "DOOM_RACING||YOUR_CLIENT_ID||YOUR_CHANNEL||1||0||".equals(r.param("data"))));
    }

    @Test
    public void guestLoginFallsBackToDeviceIdWhenServerIsDown() throws Exception {
        GameSdkApi.init(app);
        server.stop();
        // Nulling the field stops tearDown from stopping the server a second time.
        server = null;
        String openId = offMainThread(GameSdkApi::guestlogin);
        // With no server, the openid falls back to the device id and still counts as logged in.
        assertEquals(DeviceInfo.getDeviceId(app), openId);
        assertTrue(GameSdkApi.loginStatus(openId));
    }

    @Test
    public void failedOpenIdFetchAfterALoginKeepsTheOpenId() throws Exception {
        GameSdkApi.init(app);
        String openId = offMainThread(GameSdkApi::guestlogin);
        server.stop();
        server = null;
        // The failed fetch yields "", and the openid stored by the earlier login stays in place.
        assertEquals("", offMainThread(() -> OpenIdManager.getOpenIdOrDefault(TokenManager.getAccessToken())));
        assertEquals(openId, OpenIdStore.loadOpenId());
        assertTrue(GameSdkApi.loginStatus(openId));
    }

    @Test
    public void signedRequestWithoutQueryParamsKeepsItsPathAndContentType() throws Exception {
        GameSdkApi.init(app);
        offMainThread(() -> new HttpRequest.HttpRequestBuilder().url("http://game-server.example").path("/feedback")
                .method(HttpMethod.POST).signed(true).contentType("text/plain").body("hello").build().execute());
        StubServer.Request request = server.received("game-server.example/feedback").get(0);
        assertNotNull(request.header("X-Auth-Token"));
        assertEquals("text/plain", request.header("Content-Type"));
    }

    @Test
    public void configQueryForAMissingKeyWithoutDefaultGivesNull() {
        GameSdkApi.init(app);
        // The selection string serves as the key; try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(ConfigProvider.contentUri, null, "missing", null, null)) {
            // Even a missing key yields one row, whose value is null when no default exists.
            assertTrue(cursor.moveToFirst());
            assertNull(cursor.getString(0));
        }
    }

    @Test
    public void reportedErrorIsUploadedAndRemoved() throws Exception {
        GameSdkApi.init(app);
        // this launch's upload of earlier reports ends before the error is reported
        for (Thread upload : Thread.getAllStackTraces().keySet()) {
            if (upload.getName().equals("crash-report-upload")) {
                upload.join();
            }
        }
        SdkBootstrap.logError(app, "GameSdkApiTest", "while testing", new IllegalStateException("boom"));
        File dir = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        // logError leaves exactly one crash_ file in the app's folder on external storage.
        assertEquals(1, dir.listFiles((d, name) -> name.startsWith("crash_")).length);
        // A second init uploads the report and then deletes its file; the server's copy must
        // contain the exception's message.
        GameSdkApi.init(app);
        waitFor(() -> dir.listFiles((d, name) -> name.startsWith("crash_")).length == 0);
        assertTrue(server.received("game-server.example/crash/report").get(0).param("report").contains("boom"));
    }
}
