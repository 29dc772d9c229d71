package com.tortetix.gamesdk.common.crypto;

import android.util.Base64;

public class Base64Util {

    /** Standard Base64 on one line, with padding. */
    public static String encode(byte[] data) {
        // NO_WRAP leaves out the line breaks that the DEFAULT flag would add.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
