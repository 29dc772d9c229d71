package com.tortetix.gamesdk.common.crypto;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uses the default HmacAlgorithm.HMAC_SHA_256.
 * 
 */
public class Hmac {
    /** Computes the Hmac value using the default algorithm. */
    public static byte[] hmac(byte[] rawKey, byte[] rawText) {
        // Key and algorithm errors already surface as IllegalArgumentException from createMac.
        // This maps the state error to the same unchecked type.
        try {
            Mac mac = createMac(rawKey);
            return mac.doFinal(rawText);
        } catch (IllegalStateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Returns a Mac object that can be used to calculate a Hmac of the default algorithm. */
    public static Mac createMac(byte[] key) {
        return createMac(HmacAlgorithm.HMAC_SHA_256, key);
    }

    /**
     * Returns a Mac object that can be used to calculate a Hmac of the passed
     * in algorthm.
     */
    public static Mac createMac(HmacAlgorithm algorithm, byte[] key) {
        return createMac(algorithm.toString(), key);
    }

    /**
     * Returns a Mac object that can be used to calculate a Hmac of the passed
     * in algorthm.
     */
    public static Mac createMac(String algorithm, byte[] key) {
        // A null key fails here with "Null key". An empty key fails in SecretKeySpec with
        // IllegalArgumentException.
        if (key == null)
            throw new IllegalArgumentException("Null key");
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, algorithm);
            // Every call returns a new Mac, so instances are not shared between callers.
            Mac mac = Mac.getInstance(algorithm);
            mac.init(signingKey);
            return mac;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Computes the Hmac value of the UTF-8 encoded strings using the default algorithm. */
    public static byte[] hmac(String keyString, String rawTextString) {
        // A null key string becomes a null byte array and then fails the null-key check.
        byte[] rawKey = toBytes(keyString);
        byte[] rawText = toBytes(rawTextString);
        return hmac(rawKey, rawText);
    }

    private static byte[] toBytes(String string, Charset charset) {
        // Null passes through as null instead of throwing here.
        return string == null ? null : string.getBytes(charset);
    }

    public static byte[] toBytes(String string) {
        return toBytes(string, Charset.forName("UTF-8"));
    }
}
