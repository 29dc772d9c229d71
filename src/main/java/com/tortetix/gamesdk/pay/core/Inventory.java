/*
 * Keeps the SKU details and the owned purchases from one inventory query in two maps keyed by SKU.
 * The package-private add methods fill them, and the public getters read them, returning null for
 * an absent SKU.
 */
package com.tortetix.gamesdk.pay.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases and the SKU details from one inventory query.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /**
     * Returns a copy of the keys, so changing the list leaves the purchases as they are.
     */
    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getProductId(), details);
    }

    /**
     * A second purchase with the same SKU replaces the first.
     */
    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
