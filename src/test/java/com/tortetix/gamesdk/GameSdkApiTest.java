package com.tortetix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.waitFor;

import android.app.Application;
import android.os.Environment;

import com.lanneria.EasefunActivity;
import com.tortetix.gamesdk.bootstrap.SdkBootstrap;
import com.tortetix.gamesdk.bootstrap.crash.upload.ReportInitializer;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.common.crypto.SignUtil;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.common.pref.OpenIdStore;
import com.tortetix.gamesdk.net.HttpMethod;
import com.tortetix.gamesdk.net.request.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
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

    private static <T> T offMainThread(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void launchInitsSdkFromManifest() {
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
        String expected = UUID.nameUUIDFromBytes(("openid:" + DeviceInfo.getDeviceId2(app))
                .getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(expected, user.getOpenId());
        assertEquals(expected, offMainThread(GameSdkApi::guestlogin));
        assertEquals(expected, OpenIdStore.loadOpenId());
        assertTrue(GameSdkApi.loginStatus(expected));
        assertFalse(GameSdkApi.loginStatus("someone-else"));
        assertFalse(GameSdkApi.loginStatus(""));
        StubServer.Request token = server.received("game-server.example/oauth/token").get(0);
        assertEquals("YOUR_CLIENT_ID", token.param("client_id"));
        assertNotNull(token.header("X-Auth-Token"));
        waitFor(() -> server.received("stat-server.example/stat").stream().anyMatch(r -> "au_opt".equals(r.param("event"))
                && "DOOM_RACING||YOUR_CLIENT_ID||YOUR_CHANNEL||1||0||".equals(r.param("data"))));
    }

    @Test
    public void guestLoginFallsBackToDeviceIdWhenServerIsDown() throws Exception {
        GameSdkApi.init(app);
        server.stop();
        server = null;
        String openId = offMainThread(GameSdkApi::guestlogin);
        assertEquals(DeviceInfo.getDeviceId2(app), openId);
        assertTrue(GameSdkApi.loginStatus(openId));
    }

    @Test
    public void enableLogSwitchesSdkLog() {
        GameSdkApi.init(app);
        GameSdkApi.enableLog(true);
        GameSdkLog.log("Https", "line while on");
        GameSdkApi.enableLog(false);
        GameSdkLog.log("Https", "line while off");
        assertTrue(ShadowLog.getLogsForTag("Https").stream().anyMatch(l -> l.msg.equals("line while on")));
        assertFalse(ShadowLog.getLogsForTag("Https").stream().anyMatch(l -> l.msg.equals("line while off")));
    }

    @Test
    public void enableTestSetsFlagAndShowsToast() {
        GameSdkApi.init(app);
        GameSdkApi.enableTest(true);
        assertTrue(GameSdkApi.isTest());
        assertEquals("测试环境", ShadowToast.getTextOfLatestToast());
        GameSdkApi.enableTest(false);
        assertFalse(GameSdkApi.isTest());
    }

    @Test
    public void signedGetAndPostCarrySignUtilSignature() throws Exception {
        GameSdkApi.init(app);
        offMainThread(() -> new HttpRequest.HttpRequestBuilder().url("http://game-server.example")
                .path("/oauth/openid").signed(true).addParam("access_token", "abc").build().execute2());
        assertEquals(SignUtil.sign("/oauth/openid", "YOUR_APP_SECRET", "access_token=abc", ""),
                server.received("game-server.example/oauth/openid").get(0).header("X-Auth-Token"));

        offMainThread(() -> new HttpRequest.HttpRequestBuilder().url("http://game-server.example")
                .path("/crash/report").method(HttpMethod.POST).signed(true).addParam("package", "p")
                .body("report=r").build().execute2());
        StubServer.Request post = server.received("game-server.example/crash/report").get(0);
        assertEquals(SignUtil.signWithKey("/crash/report", "YOUR_APP_SECRET", "package=p", "report=r"),
                post.header("X-Auth-Token"));
        assertEquals("r", post.param("report"));
    }

    @Test
    public void reportedErrorIsUploadedAndRemoved() throws Exception {
        GameSdkApi.init(app);
        SdkBootstrap.logError(app, "GameSdkApiTest", "while testing", new IllegalStateException("boom"));
        File dir = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
        assertEquals(1, dir.listFiles((d, name) -> name.startsWith("crash_")).length);
        ReportInitializer.init(app, app.getPackageName());
        waitFor(() -> dir.listFiles((d, name) -> name.startsWith("crash_")).length == 0);
        assertTrue(server.received("game-server.example/crash/report").get(0).param("report").contains("boom"));
    }
}
