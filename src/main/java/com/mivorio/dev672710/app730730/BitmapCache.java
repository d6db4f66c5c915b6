/*
 * On a hit, loadDrawable returns the drawable at once. On a miss it queues a decode on one
 * background thread and returns null. The decoded bitmap is then posted to the main thread, where
 * it is wrapped, stored in the LruCache and handed to the caller's ThumbnailLoader. The cache is
 * written only from that posted main-thread runnable. Callers must treat null as "pending" and
 * wait for onLoaded.
 */
package com.mivorio.dev672710.app730730;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes assets off the main thread and keeps the drawables in memory, one cache per process.
 */
public final class BitmapCache {

    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static BitmapCache instance;

    /**
     * Holds the application context, so the process-wide instance keeps no activity alive.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Package-visible and single-threaded, so decodes run one at a time in submission order. Tests
     * queue an empty task on it to learn that every earlier decode has finished.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The budget is one eighth of the heap limit in bytes, e.g. 32 MB when maxMemory is 256 MB.
     * sizeOf counts in bytes too, so the two units agree.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // A 100x100 ARGB_8888 bitmap counts 40,000 bytes against the budget.
                    return value.getBitmap().getByteCount();
                }
            };

    private BitmapCache(Context context) {
        this.context = context;
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later callers get the same instance
            // whatever they pass.
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null while the asset is decoded in the background and then
     * handed to the loader on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailLoader loader) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        // Two misses for the same path before the first decode ends each queue a decode; the
        // second put replaces the first entry.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(assetPath);
                // A failed decode notifies no one, so the waiting view keeps its tag and shows no
                // drawable.
                if (bitmap == null) {
                    return;
                }
                // Posting back keeps drawable creation, the cache write and the view update on the
                // main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable decoded = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(assetPath, decoded);
                        loader.onLoaded(decoded);
                    }
                });
            }
        });
        // Null means pending; the result arrives later through loader.onLoaded.
        return null;
    }

    private Bitmap decode(String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                // decodeStream returns null for data it cannot decode, which loadDrawable treats
                // the same as an unreadable asset.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so the asset stream is released even if decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // Only an IOException, such as a path not found in assets, is caught here; the caller
            // then gets null.
            Log.w("BitmapCache", "Cannot decode " + assetPath, e);
            return null;
        }
    }
}
