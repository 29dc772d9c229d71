package com.jb.ga0.commerce.util.info;

/**
 * Tells the HTTP client how a response body is packed: compressed, encrypted, or plain.
 */
public class DataOperator {
    private final boolean zipped;
    private final boolean encrypted;

    /**
     * A plain body: neither zipped nor encrypted.
     */
    public DataOperator() {
        this(false, false);
    }

    public DataOperator(boolean zipped, boolean encrypted) {
        this.zipped = zipped;
        this.encrypted = encrypted;
    }
}
