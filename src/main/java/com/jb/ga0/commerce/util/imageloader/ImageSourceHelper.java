/*
 * Local counterpart of DefaultImageSource; its static decodeFile and decodeBytes are shared with
 * the network source. Both decode in two passes: a bounds-only pass, then a pixel pass using the
 * sample size chosen from those bounds, then an optional exact scale.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jb.ga0.commerce.util.imageloader.ImageLoader.ImageRequest;
import com.jb.ga0.commerce.util.imageloader.ImageLoader.ImageSize;

import java.io.File;

/**
 * Decodes image files on this device (a path, or a file: URL), and holds the decoding at a
 * requested size: the image is sampled down by powers of two while it stays at least that size,
 * and an exact size is then scaled to.
 */
class ImageSourceHelper implements ImageSource {
    private static final String FILE_SCHEME = "file://";

    @Override
    public boolean accepts(String url) {
        return !url.startsWith("http:") && !url.startsWith("https:");
    }

    @Override
    public Bitmap decode(ImageRequest request) {
        String path = request.url.startsWith(FILE_SCHEME)
                ? request.url.substring(FILE_SCHEME.length()) : request.url;
        return decodeFile(path, request.size);
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    static Bitmap decodeFile(String path, ImageSize size) {
        // A null path, a missing file or a directory gives null before any decode.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels. The flag must be
        // cleared again before the second decode, or that call returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, size);
        options.inJustDecodeBounds = false;
        return scale(BitmapFactory.decodeFile(path, options), size);
    }

    static Bitmap decodeBytes(byte[] data, ImageSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, size);
        options.inJustDecodeBounds = false;
        return scale(BitmapFactory.decodeByteArray(data, 0, data.length, options), size);
    }

    private static int sampleSize(BitmapFactory.Options bounds, ImageSize size) {
        int sample = 1;
        // With no size, or a side of zero or less, the sample stays 1 and the image decodes at
        // full size.
        if (size != null && size.width > 0 && size.height > 0) {
            // Doubles while both halved sides still reach the target. Example: 1000x800 asked at
            // 200x150 takes sample 2 (500x400), then 4 (250x200), but not 8 (125 is below 200), so
            // the result is 4.
            while (bounds.outWidth / (sample * 2) >= size.width
                    && bounds.outHeight / (sample * 2) >= size.height) {
                sample *= 2;
            }
        }
        return sample;
    }

    private static Bitmap scale(Bitmap bitmap, ImageSize size) {
        // Only an exact size is scaled to; otherwise, or when the bitmap already matches, the
        // sampled bitmap is returned at the size it decoded to.
        if (bitmap == null || size == null || !size.exact || size.width <= 0 || size.height <= 0
                || (bitmap.getWidth() == size.width && bitmap.getHeight() == size.height)) {
            return bitmap;
        }
        // Stretches to exactly width by height without keeping the aspect ratio; true turns on
        // filtering.
        return Bitmap.createScaledBitmap(bitmap, size.width, size.height, true);
    }
}
