/*
 * Robolectric tests of ImageManager.displayImage against a StubServer that serves one icon. The
 * first test checks that the first load returns false, fetches once and decodes to the requested
 * 48 by 48. A second view then gets the same bitmap with true returned and no new request, and
 * invalidating the group forces another fetch. The second test checks that a view whose tag points
 * to another URL before delivery does not receive the loaded image.
 */
package com.jb.ga0.commerce.util.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.resetSingletons;
import static testsupport.TestSupport.waitFor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
    private static final String URL = "http://img.example/ads/puzzle.png";

    private StubServer server;
    private ImageManager manager;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Each test gets its own ImageManager; otherwise the first displayImage here could find
        // the icon loaded by an earlier test and return true.
        resetSingletons(ImageManager.class);
        Context context = RuntimeEnvironment.getApplication();
        manager = ImageManager.getInstance(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void iconIsFetchedOnceDecodedAtTheAskedSizeAndCached() throws Exception {
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        // false means the image was not ready and a load began; "tokencoin" is the group that
        // invalidate takes later.
        assertFalse(manager.displayImage(first, "tokencoin", URL,
                new ImageLoader.ImageSize(48, 48, false), null));
        Bitmap bitmap = awaitBitmap(first);
        assertEquals(48, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
        assertEquals(1, server.received("img.example/ads/puzzle.png").size());

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        // With no size given, the same URL is answered from the cache: true, and the identical
        // bitmap, with still one request.
        assertTrue(manager.displayImage(second, "tokencoin", URL, null, null));
        assertEquals(bitmap, awaitBitmap(second));
        assertEquals(1, server.received("img.example/ads/puzzle.png").size());

        // Invalidating the group drops the cached icon, so the next load goes to the server again.
        manager.invalidate("tokencoin");
        ImageView third = new ImageView(RuntimeEnvironment.getApplication());
        assertFalse(manager.displayImage(third, "tokencoin", URL, null, null));
        awaitBitmap(third);
        assertEquals(2, server.received("img.example/ads/puzzle.png").size());
    }

    @Test
    public void viewThatAsksForAnotherUrlMeanwhileIsLeftAlone() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        manager.displayImage(view, "tokencoin", URL, null, null);
        // The view is reused for another icon before the result reaches the main thread.
        view.setTag(-123456, "http://img.example/ads/notes.png");
        // Sleeps while the main looper has nothing queued, for at most 10 seconds, so it returns
        // once the loader has posted its result; idle() then runs that posted work.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One request proves the fetch took place; a null drawable proves the result was not
        // applied to the reused view.
        assertEquals(1, server.received("img.example/ads/puzzle.png").size());
        assertNull(view.getDrawable());
    }

    /**
     * Waits for any drawable, then requires a BitmapDrawable, so a drawable of another type fails
     * with the message rather than a cast error.
     */
    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        waitFor(() -> view.getDrawable() != null);
        assertTrue("no image on the view", view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
