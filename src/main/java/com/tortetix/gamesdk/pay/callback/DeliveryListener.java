package com.tortetix.gamesdk.pay.callback;

/**
 * Result of asking the server to deliver a paid order.
 */
public interface DeliveryListener {

    void onSuccess();

    /**
     * The exception carries the cause of the failed delivery.
     */
    void onFailure(Exception e);
}
