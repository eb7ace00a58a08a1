/*
 * Loads one image URL into an ImageView on an ImageLoader executor thread. It first shows any
 * bitmap from the shared memory cache, then fetches the bytes through the shared OkHttp client,
 * decodes them, stores the result in the memory cache and posts it to the main thread. An
 * unsuccessful response, a caught exception or bytes that don't decode end the task without
 * touching the view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class ImageLoadTask implements Runnable {

    private final String url;
    private final ImageView view;
    private final int placeholderResId;

    private ImageLoadTask(String url, ImageView view) {
        this.url = url;
        this.view = view;
        placeholderResId = 0;
    }

    public static Runnable create(String url, ImageView view) {
        return new ImageLoadTask(url, view);
    }

    @Override
    public final void run() {
        downloadImage(url, view, placeholderResId);
    }

    private static void downloadImage(String url, ImageView view, int placeholderResId) {
        Bitmap cachedBitmap = ImageLoader.memoryCache.get(url);

        // A memory-cache hit is shown at once, but the request below still runs, so the view can
        // be set a second time from the fresh decode.
        if (cachedBitmap != null) {
            ImageLoader.mainHandler.post(BitmapSetTask.create(view, cachedBitmap));
        } else if (placeholderResId > 0) {
            ImageLoader.mainHandler.post(PlaceholderSetTask.create(view, placeholderResId));
        }

        OkHttpClient client = ImageLoader.getClient(view.getContext());
        Request.Builder builder = new Request.Builder().url(url);
        // Without a network connection only the disk cache is used
        Request request = (!AppUtils.isNetworkAvailable(view.getContext())
                ? builder.cacheControl(CacheControl.FORCE_CACHE)
                : builder).build();

        Response response = null;
        try {
            response = client.newCall(request).execute();

            // When nothing is cached and the device is offline, OkHttp answers a FORCE_CACHE
            // request with an unsuccessful 504, which ends the task here.
            if (!response.isSuccessful()) {
                return;
            }

            byte[] responseBytes = response.body().bytes();

            boolean done = false;

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 1;

            // Only an OutOfMemoryError makes the loop repeat; a null bitmap or any other throwable
            // stops it. The sample sizes tried are 1, 2, 4 and 8, and the next doubling, to 16,
            // stops the loop.
            while (!done) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(responseBytes, 0,
                            responseBytes.length, options);

                    if (bitmap != null) {
                        done = true;

                        ImageLoader.memoryCache.put(url, bitmap);

                        ImageLoader.mainHandler.post(BitmapShowTask.create(view, bitmap));
                    }
                } catch (OutOfMemoryError error) {
                    // Retry with a smaller sample size, giving up beyond 1/8
                    options.inSampleSize *= 2;
                    if (options.inSampleSize > 8) {
                        done = true;
                    }
                    continue;
                } catch (Throwable t) {
                    done = true;
                    continue;
                }
                done = true;
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // Closing releases the connection and body even when the code returned early or caught
            // an exception.
            if (response != null) {
                response.close();
            }
        }
    }
}
