package com.tortetix.gamesdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.auth.token.TokenManager;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookInviteCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookLoginCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookShareCallback;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /** Records every callback as one line. */
    private static class Recorder implements FacebookLoginCallback, FacebookPermissionRequestCallback,
            FacebookShareCallback, FacebookInviteCallback, FacebookGetFriendsCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(String value) {
            calls.add("success " + value);
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onSuccess(JSONArray friends) {
            calls.add("friends " + friends.length());
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onError(Exception e) {
            calls.add("error " + e.getMessage());
        }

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
        TokenManager.setToken("");
        GameSdkApi.facebookLogout();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void addFacebookAccount() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.facebook.auth.login"));
    }

    @Test
    public void loginYieldsOpenIdAndPermissionsFollowGrants() throws Exception {
        GameSdkApi.facebookLogin(activity, recorder);
        assertEquals("cancel", recorder.await());
        assertFalse(GameSdkApi.checkFacebookPermissions(Collections.singletonList("public_profile")));

        addFacebookAccount();
        GameSdkApi.facebookLogin(activity, recorder);
        String openId = UUID.nameUUIDFromBytes(("openid:" + DeviceInfo.getDeviceId2(app))
                .getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals("success " + openId, recorder.await());
        assertTrue(GameSdkApi.loginStatus(openId));
        assertEquals("facebook", server.received("game-server.example/oauth/token").get(0).param("social_type"));
        assertTrue(GameSdkApi.checkFacebookPermissions(Arrays.asList("public_profile", "user_friends")));
        assertFalse(GameSdkApi.checkFacebookPermissions(Collections.singletonList("publish_actions")));

        GameSdkApi.facebookPublishPermissionsRequest(activity, Collections.singletonList("publish_actions"), recorder);
        assertEquals("success", recorder.await());
        GameSdkApi.facebookReadPermissionsRequest(activity, Collections.singletonList("email"), recorder);
        assertEquals("success", recorder.await());
        assertTrue(GameSdkApi.checkFacebookPermissions(Arrays.asList("public_profile", "publish_actions", "email")));

        // a result the host hands on reaches the pending callback; others are not Facebook's
        GameSdkApi.facebookResultHandler(0xface, Activity.RESULT_CANCELED, null);
        GameSdkApi.facebookResultHandler(1, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("cancel"), recorder.calls);
        recorder.calls.clear();

        GameSdkApi.facebookLogout();
        assertFalse(GameSdkApi.checkFacebookPermissions(Collections.singletonList("public_profile")));
    }

    @Test
    public void shareInviteAndFriendsNeedASignedInUser() throws Exception {
        GameSdkApi.facebookShare(activity, "Title", "Text", "http://img.example/a.png", "http://game.example", recorder);
        assertEquals("cancel", recorder.await());
        GameSdkApi.facebookInvite(activity, "http://game.example/app", "http://img.example/a.png", recorder);
        assertEquals("cancel", recorder.await());
        GameSdkApi.facebookGetFriends(recorder);
        assertEquals("error An active access token must be used", recorder.await());

        addFacebookAccount();
        GameSdkApi.facebookReadPermissionsRequest(activity, Collections.singletonList("user_friends"), recorder);
        assertEquals("success", recorder.await());
        GameSdkApi.facebookShare(activity, "Title", "Text", "http://img.example/a.png", "http://game.example", recorder);
        assertTrue(recorder.await().startsWith("success player@example.com_"));
        GameSdkApi.facebookInvite(activity, "http://game.example/app", "http://img.example/a.png", recorder);
        assertEquals("success", recorder.await());
        GameSdkApi.facebookGetFriends(recorder);
        assertEquals("friends 0", recorder.await());
    }
}
