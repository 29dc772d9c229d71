/*
 * A keyed bitmap store that the loader reads, writes, clears and prunes by key text.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;

public interface ImageCache {
    public void put(String key, Bitmap bitmap);

    public Bitmap get(String key);

    public void clear();

    public void removeMatching(String regex);
}
