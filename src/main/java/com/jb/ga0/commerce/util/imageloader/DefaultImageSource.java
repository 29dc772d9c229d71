/*
 * Network image source for the loader. It downloads the whole body of an http or https URL into
 * memory and hands the bytes to ImageSourceHelper.decodeBytes, which samples and scales them to
 * the request's size. Any failure is logged and returns null.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;

import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.imageloader.ImageLoader.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches http and https images and decodes them at the requested size.
 */
class DefaultImageSource implements ImageSource {
    /**
     * Milliseconds, applied separately to the connect and the read, so a slow server can hold a
     * call for up to about 15 s in each phase.
     */
    private static final int TIMEOUT = 15000;

    @Override
    public boolean accepts(String url) {
        return url.startsWith("http:") || url.startsWith("https:");
    }

    @Override
    public Bitmap decode(ImageRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The body is fully buffered because decodeBytes reads the data twice: once for bounds
            // and once for pixels.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return ImageSourceHelper.decodeBytes(out.toByteArray(), request.size);
        } catch (Exception e) {
            LogUtils.logError("ImageLoader", "load failed: " + request.url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public boolean isLocal() {
        return false;
    }
}
