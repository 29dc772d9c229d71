/*
 * Two-level bitmap cache: a byte-bounded LRU cache sits in front of a fallback cache that receives
 * LRU evictions. Writes go only to the LRU cache. Reads try the LRU cache, then the fallback,
 * counting one hit or miss per lookup.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;

public class TieredImageCache implements ImageCache {
    private BoundedLruCache<String, Bitmap> lruCache = null;
    /**
     * Package-visible so BitmapLruCache can push evicted bitmaps into it; it may be null.
     */
    ImageCache fallbackCache = null;

    private int hitCount = 0;
    private int missCount = 0;

    public TieredImageCache(int size, ImageCache fallback) {
        lruCache = new BitmapLruCache(this, size);
        this.fallbackCache = fallback;
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && lruCache != null) {
            lruCache.put(key, bitmap);
        }
    }

    @Override
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap result = lruCache.get(key);
        if (result == null && fallbackCache != null) {
            result = fallbackCache.get(key);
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
        lruCache.clear();
        if (fallbackCache != null) {
            fallbackCache.clear();
        }
    }

    @Override
    public void removeMatching(String regex) {
        Map<String, Bitmap> snapshot = lruCache.snapshot();
        for (Map.Entry<String, Bitmap> entry : snapshot.entrySet()) {
            // Keys are matched by plain substring containment.
            if (entry.getKey().contains(regex)) {
                lruCache.remove(entry.getKey());
            }
        }
        // The fallback is emptied wholesale rather than filtered.
        fallbackCache.clear();
    }

    public static int getCacheSize(Context context) {
        final ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final int memoryClass = manager.getMemoryClass();
        final int memoryBytes = memoryClass * 1024 * 1024;
        // The result is a quarter of the app's memory class in bytes; for example, 64 MB gives 64
        // * 1024 * 1024 / 4 = 16777216.
        return memoryBytes / 4;
    }
}
