/*
 * Loads bitmaps by URL through an in-memory LRU cache held by each instance and a pool of three
 * daemon download threads shared by all instances. loadBitmap returns a cached bitmap at once, or
 * returns null and queues a download. A finished download is cached and then handed to the
 * callback on the main thread. display builds on this for ImageViews and uses the view's tag to
 * drop results meant for an earlier URL. Failed downloads are not cached and produce no callback.
 */
package com.rendalio.sqnativeproject.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步图片加载：有缓存直接返回，否则返回 null 并在后台下载，完成后在主线程回调。
 */
public class AsyncImageLoader {

    /**
     * Keyed by URL; sizes are counted in kilobytes so that they match the budget set in the
     * constructor.
     */
    private final LruCache<String, Bitmap> cache;
    /** 下载线程（守护线程，不阻止进程退出） */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncImageLoader() {
        // The budget is an eighth of the maximum heap, in KB: a 256 MB heap gives 262144 KB / 8 =
        // 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size in KB by integer division, so a bitmap under 1 KB counts as 0 against the
                // budget.
                return value.getByteCount() / 1024;
            }
        };
    }

    public Bitmap loadBitmap(final String imageUrl, final ImageCallback imageCallback) {
        Bitmap cached = cache.get(imageUrl);
        if (cached != null) {
            return cached;
        }
        // Two calls for the same uncached URL each queue their own download; in-flight requests
        // are not merged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(imageUrl);
                if (bitmap == null) {
                    return;
                }
                // LruCache synchronizes its own methods, so this put from a worker thread can
                // overlap gets on the main thread.
                cache.put(imageUrl, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageCallback.imageLoaded(bitmap, imageUrl);
                    }
                });
            }
        });
        return null;
    }

    /**
     * 图片显示到 view：有缓存直接显示，否则下载完成后显示（复用的 view 只显示它当前的地址）
     */
    public void display(final ImageView view, String url) {
        // The tag records the URL this view currently wants. When a reused view has been re-tagged
        // with a newer URL, the older download is ignored when it arrives.
        view.setTag(url);
        Bitmap bitmap = loadBitmap(url, new ImageCallback() {
            @Override
            public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                if (imageUrl.equals(view.getTag())) {
                    view.setImageBitmap(imageBitmap);
                }
            }
        });
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    private static Bitmap download(String imageUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 yields null, so the caller gets no callback.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and the worker treats that
                // the same as a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface ImageCallback {
        void imageLoaded(Bitmap imageBitmap, String imageUrl);
    }
}
