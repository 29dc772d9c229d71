/*
 * Carries one request and its group onto the loader's executor, where it runs the loader's source
 * lookup, decode, caching and delivery path.
 */
package com.jb.ga0.commerce.util.imageloader;

import com.jb.ga0.commerce.util.imageloader.ImageLoader.ImageRequest;

class LoadTask implements Runnable {
    final ImageLoader loader;
    final ImageRequest request;
    final String group;

    LoadTask(ImageLoader loader, ImageRequest request, String group) {
        this.loader = loader;
        this.request = request;
        this.group = group;
    }

    @Override
    public void run() {
        loader.loadAndDeliver(request, group);
    }
}
