/*
 * Names each supported HMAC by its JCA algorithm string, which toString returns for
 * Mac.getInstance.
 */
package com.tortetix.gamesdk.common.crypto;

public enum  HmacAlgorithm {

    HMAC_SHA_256("HmacSHA256");

    private final String algorithm;

    private HmacAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public String toString() {
        return algorithm;
    }
}
