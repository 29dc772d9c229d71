package com.jb.ga0.commerce.util.imageloader;

import com.jb.ga0.commerce.util.imageloader.ImageLoader.ImageRequest;

/**
 * Runs one request's cache-miss path on the loader's worker pool.
 */
class LoadTask implements Runnable {
    final ImageLoader loader;
    final ImageRequest request;
    final String group;

    LoadTask(ImageLoader l, ImageRequest r, String g) {
        this.loader = l;
        this.request = r;
        this.group = g;
    }

    @Override
    public void run() {
        loader.loadAndDeliver(request, group);
    }
}
