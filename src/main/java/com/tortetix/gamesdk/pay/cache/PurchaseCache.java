package com.tortetix.gamesdk.pay.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SKUs bought but not yet consumed, kept in preferences so the next start can consume them.
 */
public class PurchaseCache {
    private static final String PREFS_NAME = "gamesdk_purchase_cache";
    private static final String KEY_SKUS = "unconsumed_skus";

    private final SharedPreferences prefs;

    public PurchaseCache(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads can't both load, change and write back and lose one SKU.
     */
    public synchronized void add(String sku) {
        Set<String> skus = load();
        skus.add(sku);
        // commit writes before add returns. Adding an SKU already present changes nothing.
        prefs.edit().putStringSet(KEY_SKUS, skus).commit();
    }

    public synchronized void remove(String sku) {
        Set<String> skus = load();
        // Removing an SKU that isn't there writes the unchanged set back.
        skus.remove(sku);
        prefs.edit().putStringSet(KEY_SKUS, skus).commit();
    }

    public synchronized boolean contains(String sku) {
        return load().contains(sku);
    }

    public synchronized List<String> getSkus() {
        // The order is the HashSet's, not the order of adding.
        return new ArrayList<>(load());
    }

    private Set<String> load() {
        // A copy: the set that preferences return must not be changed.
        return new HashSet<>(prefs.getStringSet(KEY_SKUS, new HashSet<String>()));
    }
}
