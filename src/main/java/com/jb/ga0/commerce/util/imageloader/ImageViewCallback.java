/*
 * Sets a loaded bitmap on its ImageView only while the view's tag still holds the delivered URL,
 * so a view reused for a newer URL keeps that image.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jb.ga0.commerce.util.imageloader.ImageLoader.LoadCallbackAdapter;

class ImageViewCallback extends LoadCallbackAdapter {
    final ImageManager loader;
    final ImageView view;

    ImageViewCallback(ImageManager imageManager, ImageView img) {
        this.loader = imageManager;
        this.view = img;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap, String cacheKey) {
        Object obj = view.getTag(-123456);
        if (obj instanceof String && obj.equals(url)) {
            view.setImageBitmap(bitmap);
        }
    }
}
