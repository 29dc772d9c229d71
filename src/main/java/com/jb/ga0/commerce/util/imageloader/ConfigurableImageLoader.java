package com.jb.ga0.commerce.util.imageloader;

/**
 * The configuration fields are read by no method; behaviour equals ImageLoader.
 */
public class ConfigurableImageLoader extends ImageLoader {

    private boolean memoryCacheEnabled = true;
    private boolean networkEnabled = true;
    private int retryCount = 0;
    private int failureCount = 0;

    private byte[] configLock = new byte[0];

    public ConfigurableImageLoader(ImageCache cache) {
        super(cache);
    }

}
