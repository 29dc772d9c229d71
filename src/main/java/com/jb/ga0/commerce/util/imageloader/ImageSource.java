/*
 * A bitmap origin; the loader uses the first registered source that accepts a URL.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;

import com.jb.ga0.commerce.util.imageloader.ImageLoader.ImageRequest;

public interface ImageSource {
    boolean accepts(String url);

    Bitmap decode(ImageRequest request);

    boolean isLocal();
}
