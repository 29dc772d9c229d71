package com.jb.ga0.commerce.util.io;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class DataUtils {

    /**
     * A response body as UTF-8 text; no body gives "".
     */
    public static String responseToString(byte[] response) {
        return response == null ? "" : new String(response, StandardCharsets.UTF_8);
    }

    public static String jsonToString(JSONObject json) {
        // Unlike responseToString, null gives null here, not "".
        return json == null ? null : json.toString();
    }
}
