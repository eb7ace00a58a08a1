/*
 * Runnable that puts a bitmap taken from ImageLoader's memory cache into an ImageView.
 * ImageLoadTask posts it to the main-thread handler because Android views must be changed on the
 * UI thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapSetTask implements Runnable {

    private final ImageView view;
    private final Bitmap bitmap;

    private BitmapSetTask(ImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    public static Runnable create(ImageView view, Bitmap cachedBitmap) {
        return new BitmapSetTask(view, cachedBitmap);
    }

    @Override
    public final void run() {
        setBitmap(view, bitmap);
    }

    private static void setBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
