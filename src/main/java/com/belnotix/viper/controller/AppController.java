/*
 * Gives the whole process one place to reach networking. It holds a static reference set when the
 * application starts, and a Volley request queue made on first use. It also holds an image loader
 * that sends its fetches through that same queue and keeps results in memory. Callers go through
 * getInstance, then addToRequestQueue or getImageLoader.
 */
package com.belnotix.viper.controller;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application object. It holds the one Volley request queue that every request goes through,
 * and the image loader that shares it.
 */
public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null, so nothing may use it before the application
        // is created.
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context, which lives as long as the process, rather than
            // from any one screen's context.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Decoded bitmaps are kept in memory, up to an eighth of the heap.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // sizeOf counts bytes, so the limit is in bytes too: with a 256 MB heap the cache
            // holds up to 32 MB, and one 100 x 100 ARGB_8888 bitmap uses 40,000 of them.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
