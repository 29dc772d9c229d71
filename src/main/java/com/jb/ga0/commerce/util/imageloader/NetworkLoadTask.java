package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;

import com.jb.ga0.commerce.util.imageloader.ImageLoader.ImageRequest;
import com.jb.ga0.commerce.util.imageloader.ImageLoader.PrioritizedTask;

/**
 * Queued network load; the cache is checked again because another task may have stored the same
 * image meanwhile.
 */
class NetworkLoadTask extends PrioritizedTask {
    final ImageLoader loader;
    final ImageRequest request2;
    final String group;
    final ImageSource source;

    /**
     * The first request sets the priority; the second is the one actually loaded and delivered.
     */
    NetworkLoadTask(ImageLoader l, ImageRequest request, ImageRequest request2, String g,
                    ImageSource source) {
        l.super(request);
        this.loader = l;
        this.request2 = request2;
        this.group = g;
        this.source = source;
    }

    @Override
    public void run() {
        Bitmap cachedBitmap = loader.getCachedBitmap(request2.getCacheKey(), request2.url, group);
        Bitmap result;
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            result = source.decode(request2);
            if (request2.cacheResult) {
                loader.putCachedBitmap(result, request2.getCacheKey(), request2.url, group);
            }
        } else {
            result = cachedBitmap;
        }
        if (request2.callback != null) {
            // The null check repeats the one in deliver.
            loader.deliver(request2, result);
        }
    }
}
