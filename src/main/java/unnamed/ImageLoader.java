/*
 * Entry point of a small image loader: load hands each request to a two-thread pool, and
 * ImageLoadTask uses the shared client, memory cache and main-thread handler defined here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    private static final int EXECUTOR_THREADS = 2;
    /**
     * 10485760 bytes is 10 MiB; it bounds both the disk cache and the bitmap memory cache.
     */
    private static final int BUFFER_SIZE = 10485760;

    /**
     * Built once, lazily, under the class lock; the cache directory of the first caller's context
     * is used for the disk cache from then on.
     */
    static synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            Cache diskCache = new Cache(context.getCacheDir(), BUFFER_SIZE);
            client = new OkHttpClient.Builder()
                    .cache(diskCache)
                    .addInterceptor(ForceCacheInterceptor.getInstance())
                    .build();
        }
        return client;
    }

    private static OkHttpClient client;
    private static ExecutorService executor = Executors.newFixedThreadPool(EXECUTOR_THREADS);
    static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(BUFFER_SIZE) {
        // The limit counts the bitmaps' bytes.
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void load(String url, ImageView view) {
        // Empty URLs and null views are dropped before any thread is used.
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }

        executor.execute(ImageLoadTask.create(url, view));
    }
}
