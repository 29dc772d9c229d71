package com.jb.ga0.commerce.util.imageloader;

import android.util.LruCache;

/**
 * An LRU cache whose entries together stay within the maximum size that sizeOf measures.
 */
class BoundedLruCache<K, V> extends LruCache<K, V> {

    /**
     * sizeOf is not overridden here, so maxSize counts entries.
     */
    BoundedLruCache(int maxSize) {
        super(maxSize);
    }

    void clear() {
        evictAll();
    }
}
