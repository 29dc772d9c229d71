/*
 * Stand-in for the Facebook SDK's AccessToken (sign-in service): the signed-in user and the
 * permissions granted to the app.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mUserId;
    private final Set<String> mPermissions;

    public AccessToken(String userId, Collection<String> permissions) {
        mUserId = userId;
        mPermissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Held in memory only, unlike the Facebook SDK, which also persists the token.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
