/*
 * A single shared loader that adds a local-file source and builds requests whose cache-key prefix
 * is an external-storage image directory. It binds results to ImageViews. Each new load marks its
 * group as the only pending group, so queued network tasks for that group rank ahead of others.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

public class ImageManager extends ConfigurableImageLoader {
    public static final String externalDir = Environment.getExternalStorageDirectory().getPath();
    private static final String imageDir = externalDir + "/commerce/images/";

    private Context appContext;

    private static String cacheDir = null;
    private static ImageManager instance = null;

    private ImageManager(Context context, ImageCache cache) {
        super(cache);
        appContext = context.getApplicationContext();
        // This static directory is shared by all requests as their cache-key prefix, and
        // ImageLoader passes that full key to the local file decode.
        cacheDir = imageDir;
        addSource(new ImageSourceHelper());
    }

    public static ImageManager getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed in later calls are
        // ignored.
        if (instance == null) {
            int cacheSize = TieredImageCache.getCacheSize(context);
            ImageCache memoryCache = new WeakMemoryCache();
            instance = new ImageManager(context, new TieredImageCache(cacheSize, memoryCache));
        }
        return instance;
    }

    private void markPendingGroup(String group) {
        pendingKeys.clear();
        pendingKeys.add(group);
    }

    public boolean displayImage(ImageView imageView, String groupName,
                                String imageUrl, ImageSize size, BitmapProcessor processor) {

        // Tags the view with the URL under the key that ImageViewCallback checks, so a late result
        // for an earlier URL is not shown.
        imageView.setTag(-123456, imageUrl);
        ImageViewCallback viewCallback = new ImageViewCallback(this, imageView);
        return loadImage(groupName, imageUrl, size, processor, viewCallback);
    }

    public boolean loadImage(String groupName, String imageUrl, ImageSize size,
                             BitmapProcessor processor, LoadCallback callback) {
        if (imageUrl == null) {
            return false;
        }
        markPendingGroup(groupName);
        ImageRequest request = new ImageRequest(groupName, imageUrl, cacheDir);
        request.size = size;
        request.processor = processor;
        request.callback = callback;
        return loadRequest(request, groupName);
    }
}
