/*
 * Network stage for http and https requests. It rechecks the cache, decodes through the chosen
 * source on a miss, caches the result if the request allows it, and posts the result to the
 * callback.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;

import com.jb.ga0.commerce.util.imageloader.ImageLoader.ImageRequest;
import com.jb.ga0.commerce.util.imageloader.ImageLoader.PrioritizedTask;

class NetworkLoadTask extends PrioritizedTask {
    final ImageLoader loader;
    final ImageRequest loadedRequest;
    final String group;
    final ImageSource source;

    NetworkLoadTask(ImageLoader loader, ImageRequest request, ImageRequest loadedRequest, String group,
                    ImageSource source) {
        // Binds the inner PrioritizedTask to this loader, so its pendingRank reads that loader's
        // pending groups.
        loader.super(request);
        this.loader = loader;
        this.loadedRequest = loadedRequest;
        this.group = group;
        this.source = source;
    }

    @Override
    public void run() {
        // Rechecking here covers a bitmap that another task cached while this one waited in the
        // queue.
        Bitmap cachedBitmap = loader.getCachedBitmap(loadedRequest.getCacheKey(), loadedRequest.url, group);
        Bitmap result;
        if (cachedBitmap == null || cachedBitmap.isRecycled()) {
            result = source.decode(loadedRequest);
            if (loadedRequest.cacheResult) {
                loader.putCachedBitmap(result, loadedRequest.getCacheKey(), loadedRequest.url, group);
            }
        } else {
            result = cachedBitmap;
        }
        if (loadedRequest.callback != null) {
            loader.deliver(loadedRequest, result);
        }
    }
}
