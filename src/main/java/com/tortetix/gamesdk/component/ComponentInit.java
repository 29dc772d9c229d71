package com.tortetix.gamesdk.component;

import android.app.Application;

import com.tortetix.gamesdk.auth.openid.OpenIdManager;
import com.tortetix.gamesdk.auth.token.TokenManager;

/**
 * Brings the SDK's login components up: the saved token and openid are loaded from their stores.
 */
public class ComponentInit {

    public static void init(Application application) {
        TokenManager.getToken();
        OpenIdManager.getOpenId();
    }
}
