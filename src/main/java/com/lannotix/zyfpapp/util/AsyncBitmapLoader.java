package com.lannotix.zyfpapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures from the network. loadBitmap sets and returns a picture already in memory, or
 * returns null and downloads it on a worker thread; once downloaded it is set into the ImageView
 * on the main thread. A failed download leaves the ImageView as it is.
 */
public class AsyncBitmapLoader {

    private static final Map<String, SoftReference<Bitmap>> imageCache =
            new HashMap<String, SoftReference<Bitmap>>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Bitmap loadBitmap(final ImageView imageView, final String imageURL) {
        synchronized (imageCache) {
            SoftReference<Bitmap> ref = imageCache.get(imageURL);
            Bitmap cached = ref == null ? null : ref.get();
            if (cached != null) {
                if (imageView != null) {
                    imageView.setImageBitmap(cached);
                }
                return cached;
            }
        }
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    InputStream in = new URL(imageURL).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                synchronized (imageCache) {
                    imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }.start();
        return null;
    }
}
