/*
 * Drives the Facebook login and share of GameSdkApi against a StubServer and Robolectric's account
 * list. One Recorder turns every callback into a line of text, and the test reads those lines in
 * order. The login path depends on whether an account of the Facebook type is on the device: with
 * none the login ends cancelled, and with one the SDK asks the game server for a token and hands
 * back the openid. Each test starts a fresh server in setUp, and tearDown stops it unless the test
 * has already done so.
 */
package com.tortetix.gamesdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.auth.token.TokenManager;
import com.tortetix.gamesdk.facebook.callback.FacebookLoginCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookShareCallback;
import com.tortetix.gamesdk.net.FeedbackManager;
import com.tortetix.gamesdk.net.response.HttpResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /** Records every callback as one line. */
    private static class Recorder implements FacebookLoginCallback, FacebookShareCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(String value) {
            calls.add("success " + value);
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onError(Exception e) {
            calls.add("error " + e.getMessage());
        }

        /**
         * Runs the main looper until some callback has been recorded, then takes the oldest line,
         * so successive calls read callbacks in arrival order; if nothing comes within waitFor's
         * limit, the test fails.
         */
        String await() throws InterruptedException {
            waitFor(() -> !calls.isEmpty());
            return calls.remove(0);
        }
    }

    private StubServer server;
    private Application app;
    private Activity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        GameSdkApi.init(app);
        // Token and Facebook sign-in are put back before the activity is built, since the SDK's
        // static state can carry over from an earlier test.
        TokenManager.setToken("");
        GameSdkApi.facebookLogout();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void addFacebookAccount() {
        // The account type must be the one the Facebook login looks up; the login signs in the
        // first such account, so without this call it ends cancelled.
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.facebook.auth.login"));
    }

    @Test
    public void loginEndsCancelledWithoutAccountAndGivesTheGameServersOpenIdWithOne() throws Exception {
        GameSdkApi.facebookLogin(activity, recorder);
        assertEquals("cancel", recorder.await());

        addFacebookAccount();
        GameSdkApi.facebookLogin(activity, recorder);
        String line = recorder.await();
        // The login must have sent a token request to the game server that marks the sign-in as
        // Facebook's.
        assertEquals("facebook", server.received("game-server.example/oauth/token").get(0).param("social_type"));
        // The openid is asked for again with the token the login stored, and must equal the value
        // the success line carried.
        HttpResponse answer = Executors.newSingleThreadExecutor()
                .submit(() -> FeedbackManager.requestOpenId(TokenManager.getAccessToken())).get();
        assertEquals("success " + new JSONObject(answer.getBody()).getString("openid"), line);
    }

    @Test
    public void loginWithServerDownEndsInErrorAndShareWithoutImageReachesItsCallback() throws Exception {
        addFacebookAccount();
        server.stop();
        // Cleared so that tearDown does not stop the server a second time.
        server = null;
        GameSdkApi.facebookLogin(activity, recorder);
        assertEquals("error openid error", recorder.await());

        // Share must still reach onSuccess with the server down and no image given.
        GameSdkApi.facebookShare(activity, "Title", "Text", null, "", recorder);
        assertTrue(recorder.await().startsWith("success "));
    }
}
