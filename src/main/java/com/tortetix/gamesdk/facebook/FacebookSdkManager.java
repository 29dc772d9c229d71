/*
 * Wraps the Facebook SDK for login, permission requests, share, invite and friend lists. init must
 * run first: it starts the Facebook SDK and creates the single CallbackManager. Every login,
 * permission, share and invite callback is registered with it, and loginResultHandler feeds it the
 * host activity's results. A Facebook login does not hand its own token on; it starts a worker
 * thread that asks the game server for a social token of type "facebook" and then for its openid,
 * and reports that openid on the main thread.
 */
package com.tortetix.gamesdk.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.tortetix.gamesdk.auth.openid.OpenIdManager;
import com.tortetix.gamesdk.auth.token.TokenManager;
import com.tortetix.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookInviteCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookLoginCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookShareCallback;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.List;

/**
 * The game SDK's use of the Facebook SDK: login (which then yields the game's openid through the
 * SDK's social login), permissions, share, invite and friends. Every result arrives through the
 * one CallbackManager, which the host activity feeds from onActivityResult (loginResultHandler).
 */
public class FacebookSdkManager {

    /**
     * The social type sent with the server token request after a Facebook login.
     */
    private static final String SOCIAL_TYPE = "facebook";
    /**
     * Read permissions asked for on every login.
     */
    private static final List<String> LOGIN_PERMISSIONS = Arrays.asList("public_profile", "user_friends");

    /**
     * Null until init; every method that registers or routes a result through it needs init to
     * have run first.
     */
    private static CallbackManager sCallbackManager;

    public static void init(Application application) {
        FacebookSdk.sdkInitialize(application);
        sCallbackManager = CallbackManager.Factory.create();
    }

    public static void login(Activity activity, final FacebookLoginCallback callback) {
        LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Created here with the main looper so the result reaches the callback on the main
                // thread, while the blocking server calls run on the thread below.
                final Handler handler = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // the game's own social login: a token for the social type, then its openid
                        String accessToken = TokenManager.getSocialAccessToken(SOCIAL_TYPE);
                        // An empty token skips the openid request and leaves the openid empty,
                        // which is then reported as an error.
                        final String openId = TextUtils.isEmpty(accessToken) ? "" : OpenIdManager.getOpenIdOrDefault(accessToken);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(openId)) {
                                    callback.onError(new Exception("openid error"));
                                } else {
                                    // Success carries the game's openid, not the Facebook token or
                                    // user id.
                                    callback.onSuccess(openId);
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                callback.onError(e);
            }
        });
        // The callback registered above hears the outcome only once loginResultHandler passes the
        // activity result on.
        LoginManager.getInstance().logInWithReadPermissions(activity, LOGIN_PERMISSIONS);
    }

    public static void logout() {
        // Clears the Facebook login only; the stored game openid is not touched here.
        LoginManager.getInstance().logOut();
    }

    /**
     * Hand every onActivityResult here; the registered login, permission, share and invite
     * callbacks are called from sCallbackManager.
     */
    public static void loginResultHandler(int requestCode, int resultCode, Intent data) {
        sCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean checkPermissions(List<String> permissions) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // False when no one is logged in; an empty list gives true for any logged-in user.
        return token != null && token.getPermissions().containsAll(permissions);
    }

    /**
     * Reports through the same login callback path as login, so the callback hears only success,
     * cancel or error, not which permissions were granted.
     */
    public static void facebookRequestPublishPermissions(Activity activity, List<String> permissions,
                                                         FacebookPermissionRequestCallback callback) {
        registerPermissionCallback(callback);
        LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
    }

    public static void facebookRequestReadPermissions(Activity activity, List<String> permissions,
                                                      FacebookPermissionRequestCallback callback) {
        registerPermissionCallback(callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * Adapts the Facebook login result to the permission callback, dropping the LoginResult.
     */
    private static void registerPermissionCallback(final FacebookPermissionRequestCallback callback) {
        LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                callback.onError(e);
            }
        });
    }

    public static void share(Activity activity, String contentTitle, String contentDescription, String imageUrl,
                             String contentUrl, final FacebookShareCallback callback) {
        ShareDialog dialog = new ShareDialog(activity);
        // A null callback is allowed here: each result is dropped when callback is null.
        dialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    callback.onSuccess(result.getPostId());
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
        ShareLinkContent.Builder content = new ShareLinkContent.Builder()
                .setContentTitle(contentTitle)
                .setContentDescription(contentDescription);
        // Empty or null image and link urls are left unset rather than parsed.
        if (!TextUtils.isEmpty(imageUrl)) {
            content.setImageUrl(Uri.parse(imageUrl));
        }
        if (!TextUtils.isEmpty(contentUrl)) {
            content.setContentUrl(Uri.parse(contentUrl));
        }
        dialog.show(content.build());
    }

    public static void invite(Activity activity, String appLinkUrl, String previewImage,
                              final FacebookInviteCallback callback) {
        // As with share, the callback may be null; success carries nothing.
        AppInviteDialog dialog = new AppInviteDialog(activity);
        dialog.registerCallback(sCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
        // Both urls go in as given, with no empty check, unlike share.
        dialog.show(new AppInviteContent.Builder()
                .setApplinkUrl(appLinkUrl)
                .setPreviewImageUrl(previewImage)
                .build());
    }

    public static void getFriends(final FacebookGetFriendsCallback callback) {
        // Uses the current Facebook access token; the callback must not be null, as it is called
        // unchecked.
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray objects, GraphResponse response) {
                // An error in the Graph response goes to onError as its exception; otherwise the
                // friends array is passed on as received.
                if (response.getError() != null) {
                    callback.onError(response.getError().getException());
                } else {
                    callback.onSuccess(objects);
                }
            }
        }).executeAsync();
    }
}
