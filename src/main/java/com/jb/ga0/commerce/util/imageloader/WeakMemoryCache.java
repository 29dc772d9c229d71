/*
 * Holds bitmaps through weak references in a concurrent map, so the garbage collector may reclaim
 * them. Lookups purge entries whose bitmap is gone or recycled.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WeakMemoryCache implements ImageCache {

    private ConcurrentHashMap<String, WeakReference<Bitmap>> cache = new ConcurrentHashMap<String, WeakReference<Bitmap>>();

    private int hitCount = 0;
    private int missCount = 0;

    @Override
    public void put(String key, Bitmap bitmap) {
        // ConcurrentHashMap throws on a null key. A null bitmap is stored, but it reads as a miss
        // and is then purged.
        cache.put(key, new WeakReference<Bitmap>(bitmap));
    }

    @Override
    public Bitmap get(String key) {
        WeakReference<Bitmap> weakRef = cache.get(key);
        Bitmap result = weakRef != null ? weakRef.get() : null;
        // Only an existing entry whose referent was collected or recycled is removed; an absent
        // key is simply a miss.
        if (weakRef != null && (result == null || result.isRecycled())) {
            cache.remove(key);
            result = null;
        }
        if (result == null) {
            missCount++;
        } else {
            hitCount++;
        }
        return result;
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public void removeMatching(String regex) {
        // Matching keys are collected first and then removed, using plain substring containment.
        Enumeration<String> keys = cache.keys();
        List<String> list = new ArrayList<String>();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            if (key.contains(regex)) {
                list.add(key);
            }
        }
        for (String k : list) {
            cache.remove(k);
        }
    }

}
