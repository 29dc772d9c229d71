/*
 * Asynchronous bitmap loader. A request first checks the shared ImageCache, and a hit is posted
 * straight to its callback. A miss runs on the executor, which picks the first ImageSource that
 * accepts the URL and tries a local file decode. It then either decodes inline or, for http and
 * https URLs, hands the work to the separate network queue. Results are cached under a
 * group-scoped key and posted through a Handler on the thread that created the loader.
 */
package com.jb.ga0.commerce.util.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.jb.ga0.commerce.util.thread.TaskQueue;
import com.jb.ga0.commerce.util.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    public static class ImageSize {
        public boolean exact;

        public int height;
        public int width;

        public ImageSize(int width, int height, boolean exact) {
            super();
            this.width = width;
            this.height = height;
            this.exact = exact;
        }
    }

    public interface LoadCallback {
        /**
         * cacheKey is the request's prefix plus key, not the group-scoped key that the ImageCache
         * is indexed by.
         */
        void onLoaded(String url, Bitmap bitmap, String cacheKey);

        /**
         * Called with -1 when loading produced no bitmap or no source accepted the URL.
         */
        void onError(String url, int statusCode);
    }

    /**
     * Lets callers implement only onLoaded; errors are ignored.
     */
    public abstract static class LoadCallbackAdapter implements LoadCallback {
        @Override
        public void onError(String url, int statusCode) {
        }
    }

    public interface BitmapProcessor {
        Bitmap process(Bitmap original);
    }

    public static class ImageRequest {
        private String group;
        private String prefix;
        private String key;
        String url;

        protected ImageSize size;
        /**
         * When false, the loaded bitmap is still delivered but never written to the ImageCache.
         */
        protected boolean cacheResult = true;
        protected LoadCallback callback;
        protected BitmapProcessor processor;
        /**
         * Creation time in milliseconds. Among network tasks of equal pending rank, the oldest
         * runs first.
         */
        protected long requestTime;

        public ImageRequest(String groupLabel, String urlString, String cacheKeyPrefix) {
            this.group = groupLabel == null ? "" : groupLabel;
            this.url = urlString;
            this.prefix = cacheKeyPrefix;
            // The key is the URL's hash code in decimal, prefixed by the label when the label is
            // non-empty: label "shop" with a hash of 42 gives "shop-42". A null URL throws
            // NullPointerException here.
            this.key = urlString.hashCode() + "";
            if (!TextUtils.isEmpty(groupLabel)) {
                this.key = groupLabel + "-" + this.key;
            }
            requestTime = System.currentTimeMillis();
        }

        public String getUrl() {
            return url;
        }

        public String getCacheKey() {
            return prefix + key;
        }

        @Override
        public String toString() {
            return String.format(
                    "[ImageLoadRequest] mGroupLabel:%s, mImageUrl:%s, mRequestTime:%d",
                    group, url, requestTime);
        }
    }

    abstract class PrioritizedTask implements Comparable<PrioritizedTask>, Runnable {

        protected ImageRequest request;

        PrioritizedTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(PrioritizedTask another) {
            return comparePriority(another);
        }

        int pendingRank() {
            return pendingKeys.contains(request.group) ? 1 : 0;
        }

        // Requests of the pending group come first, then the older ones.
        public int comparePriority(PrioritizedTask rhs) {
            int rank = pendingRank();
            int otherRank = rhs.pendingRank();
            // A negative result means this task orders first. A pending-group task beats a
            // non-pending one, so rank 1 against rank 0 returns -1.
            if (rank < otherRank) {
                return 1;
            } else if (rank > otherRank) {
                return -1;
            }

			// Equal ranks fall back to request time: a request made at 1000 ms precedes one made
			// at 2000 ms, and equal times compare as 0.
			if (request.requestTime < rhs.request.requestTime) {
				return -1;
			} else if (request.requestTime > rhs.request.requestTime) {
				return 1;
			}
            return 0;
        }

    }

    protected class KeyRegistry {
        private List<String> keys = new ArrayList<String>();
        private byte[] lock = new byte[0];

        public void add(String key) {
            synchronized (lock) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }

        public void clear() {
            synchronized (lock) {
                keys.clear();
            }
        }

        public boolean contains(String key) {
            synchronized (lock) {
                return keys.contains(key);
            }
        }
    }

    protected ThreadPool executor = null;
    protected TaskQueue networkExecutor = null;
    /**
     * A Handler created with no arguments binds to the constructing thread's Looper. The loader
     * must therefore be built on a thread that has a Looper, and callbacks run on that thread.
     */
    protected Handler handler = new Handler();
    protected ImageCache imageCache = null;
    /**
     * Sources are searched in insertion order, so the DefaultImageSource added by the constructor
     * is checked before any source added later.
     */
    private List<ImageSource> sources = new ArrayList<ImageSource>();
    private Object lock = new Object();
    protected KeyRegistry pendingKeys = new KeyRegistry();

    public ImageLoader(ImageCache cache) {
        imageCache = cache;
        executor = new ThreadPool(1);
        networkExecutor = new TaskQueue();
        addSource(new DefaultImageSource());
    }

    public void invalidate(String urlPattern) {
        if (imageCache != null) {
            imageCache.removeMatching(urlPattern);
        }
        cancelAll();
    }

    public void cancelAll() {
        executor.clear();
        networkExecutor.clear();
    }

    public void addSource(ImageSource source) {
        if (source != null) {
            synchronized (lock) {
                sources.add(source);
            }
        }
    }

    /**
     * Returns null for a null URL or when no source accepts it; loadAndDeliver then delivers an
     * error.
     */
    private ImageSource findSource(String url) {
        if (url != null) {
            synchronized (lock) {
                for (ImageSource imgSource : sources) {
                    if (imgSource.accepts(url)) {
                        return imgSource;
                    }
                }
            }
        }
        return null;
    }

    public boolean loadRequest(ImageRequest request, String groupName) {
        Bitmap cachedBitmap = getCachedBitmap(request.getCacheKey(), request.url, groupName);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            deliver(request, cachedBitmap);
            // true means the bitmap came from the cache and its delivery is already posted. false
            // means a background load was queued.
            return true;
        }
        executor.execute(new LoadTask(this, request, groupName));
        return false;
    }


    private static class DisplayTask implements Runnable {
        private Bitmap bitmap;
        private ImageRequest request;

        DisplayTask(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {
            if (request.callback != null) {
                if (bitmap != null) {
                    request.callback.onLoaded(request.url, bitmap, request.getCacheKey());
                } else {
                    request.callback.onError(request.url, -1);
                }
            }
        }
    }

    /**
     * Nothing is posted without a callback, and a null result reaches the callback as onError.
     */
    protected void deliver(ImageRequest request, Bitmap result) {
        if (request == null || request.callback == null) {
            return;
        }

        DisplayTask task = new DisplayTask(result, request);
        handler.post(task);
    }

    protected void loadAndDeliver(ImageRequest request, String group) {
        ImageSource imgSource = findSource(request.url);
        if (imgSource == null) {
            deliver(request, null);
            return;
        }

        Bitmap result = null;
        // Local sources first try ImageSourceHelper.decodeFile with the cache key and size. A null
        // result falls through to the checks below.
        if (imgSource.isLocal()) {
            result = ImageSourceHelper.decodeFile(request.getCacheKey(), request.size);
        }
        if (result == null) {
            // Network URLs leave this thread: the network task does the decode, caching and
            // delivery itself, so this call returns without delivering.
            if (request.url != null
                    && (request.url.startsWith("http:") || request.url.startsWith("https:"))) {
                // need an async load.
                networkExecutor.execute(new NetworkLoadTask(this, request, request, group, imgSource));
                return;
            }
            result = imgSource.decode(request);
        }

        if (request.cacheResult) {
            putCachedBitmap(result, request.getCacheKey(), request.url, group);
        }
        deliver(request, result);
    }

    protected final Bitmap getCachedBitmap(String key, String url, String groupName) {
        String cacheKey = buildCacheKey(key, url, groupName);
        return cacheKey == null ? null : imageCache.get(cacheKey);
    }

    final void putCachedBitmap(Bitmap result, String key, String url, String groupName) {
        // Null bitmaps are never cached, so a failed load is attempted again on the next request.
        if (result != null) {
            String cacheKey = buildCacheKey(key, url, groupName);
            if (cacheKey != null) {
                imageCache.put(cacheKey, result);
            }
        }
    }

    /**
     * The key is the group, a comma, then the raw URL when it starts with "http:" or the request's
     * cache key otherwise. For example, group "shop" with url "http:x" gives "shop,http:x". An
     * https URL takes the cache-key branch.
     */
    private String buildCacheKey(String key, String url, String groupName) {
        if (url != null && url.startsWith("http:")) {
            return groupName + "," + url;
        }
        return groupName + "," + key;
    }
}
