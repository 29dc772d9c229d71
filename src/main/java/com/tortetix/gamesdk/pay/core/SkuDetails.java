/*
 * Parses a product JSON string once, in the constructor, into fields, exposing the product ID and
 * price and keeping the raw text for toString.
 */
package com.tortetix.gamesdk.pay.core;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private String itemType;
    private String json;
    private String sku;
    private String type;
    private String price;
    private String title;
    private String description;

    public SkuDetails(String itemType, String json) {
        this.itemType = itemType;
        this.json = json;
        try {
            // Malformed JSON makes the constructor throw the JSONException itself, unchecked
            // through sneakyThrow, so no object is created.
            JSONObject o = new JSONObject(this.json);
            // optString gives an empty string for any missing key, so an absent productId or price
            // is returned as "" rather than null.
            sku = o.optString("productId");
            type = o.optString("type");
            price = o.optString("price");
            title = o.optString("title");
            description = o.optString("description");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public String getProductId() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

    // Rethrows a checked exception without declaring it, as the constructor declares no exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
