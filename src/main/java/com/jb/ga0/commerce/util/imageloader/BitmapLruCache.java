/*
 * Sizes bitmaps in the primary cache by their pixel bytes. When the superclass reports an
 * eviction, it moves that bitmap into the owning TieredImageCache's fallback cache, so the bitmap
 * can still be found there.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;

class BitmapLruCache extends BoundedLruCache<String, Bitmap> {
    final TieredImageCache owner;

    BitmapLruCache(TieredImageCache tieredImageCache, int maxSize) {
        super(maxSize);
        this.owner = tieredImageCache;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        onEvicted(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmapSize(key, bitmap);
    }

    protected void onEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        if (evicted && owner.fallbackCache != null) {
            owner.fallbackCache.put(key, oldValue);
        }
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        // The size is bytes per row times rows. For example, a 100x50 ARGB_8888 bitmap has
        // 400-byte rows, so 400 * 50 = 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
