/*
 * loadImage answers from the LruCache at once when it can. Otherwise it queues a decode on a
 * two-thread pool, caches the result and posts it to the main looper. decode picks the sample size
 * from the screen size given to the constructor, so the cache and the views only ever get
 * screen-sized bitmaps.
 */
package com.lannotix.zyfpapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews: decoded downsampled off the main thread, kept in a
 * memory cache. A result is shown only if the view's tag still is the file path (rows get recycled).
 */
public class SDCardImageLoader {

    private LruCache<String, Bitmap> imageCache;
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private Handler handler = new Handler(Looper.getMainLooper());
    private int screenW, screenH;

    public SDCardImageLoader(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
        // The budget is one eighth of the maximum heap in bytes, which matches sizeOf counting
        // bytes; a 256 MB heap gives 32 MB of bitmaps.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        imageCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Pixel bytes of the bitmap: row stride times rows.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * @param smallRate 缩小倍数 (inSampleSize); raised further when the image would still exceed the screen
     */
    public void loadImage(final int smallRate, final String filePath, final ImageView iv) {
        // A cache hit is set synchronously and skips the tag check, since no other load can finish
        // in between.
        Bitmap cached = imageCache.get(filePath);
        if (cached != null) {
            iv.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(smallRate, filePath);
                // A failed decode caches nothing and leaves the view as it was.
                if (bitmap == null) {
                    return;
                }
                imageCache.put(filePath, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filePath.equals(iv.getTag())) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(int smallRate, String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        // The sample starts at smallRate, at least 1, and doubles until both sides fit the screen.
        // Example: a 4000×3000 file on a 1080×1920 screen with smallRate 1 goes 1, then 2 (2000 >
        // 1080), then 4 (1000×750 fits).
        int sample = Math.max(smallRate, 1);
        while (screenW > 0 && screenH > 0
                && (opts.outWidth / sample > screenW || opts.outHeight / sample > screenH)) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, opts);
    }
}
