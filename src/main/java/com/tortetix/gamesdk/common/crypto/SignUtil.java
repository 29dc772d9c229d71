package com.tortetix.gamesdk.common.crypto;

/**
 * The X-Auth-Token signature: Base64 of the Hmac (HMAC-SHA256, keyed with the app secret) of
 * "path\nquery\nbody".
 */
public class SignUtil {

    public static String sign(String path, String secret, String query, String body) {
        // A null part counts as empty and both newlines stay. So sign("/a", k, null, "") equals
        // sign("/a", k, "", "").
        String text = nonNull(path) + "\n" + nonNull(query) + "\n" + nonNull(body);
        return Base64Util.encode(Hmac.hmac(nonNull(secret), text));
    }

    /** The POST form: the same signature, covering the request body too. */
    public static String signWithKey(String path, String secret, String query, String body) {
        return sign(path, secret, query, body);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
