/*
 * Wraps one signed purchase. The constructor keeps the raw purchase data JSON, its item type and
 * its signature, and reads the order id, SKU and token from the JSON once. The getters only return
 * those stored values.
 */
package com.tortetix.gamesdk.pay.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service signed it: the purchase data JSON and its signature.
 */
public class Purchase {
    private final String itemType;
    private final String purchaseData;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String purchaseData, String signature) throws JSONException {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
        // Malformed purchase data throws JSONException here, so no Purchase is built. A missing
        // key yields an empty string rather than null.
        JSONObject o = new JSONObject(purchaseData);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + purchaseData;
    }
}
