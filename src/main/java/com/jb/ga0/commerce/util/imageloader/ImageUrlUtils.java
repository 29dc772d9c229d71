package com.jb.ga0.commerce.util.imageloader;

/**
 * Expands the relative image paths the servers send into URLs on the image host.
 */
public class ImageUrlUtils {
    public static final String IMAGE_HOST = "http://img.example/";

    public static String getFullUrl(String path) {
        // A leading slash is dropped, so "/a.png" and "a.png" give the same URL with one slash
        // after the host.
        return IMAGE_HOST + (path.startsWith("/") ? path.substring(1) : path);
    }
}
