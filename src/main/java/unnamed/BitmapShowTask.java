/*
 * Runnable that sets a freshly decoded bitmap on an ImageView. ImageLoadTask caches the bitmap and
 * then posts this through ImageLoader.mainHandler, so the view is changed on the main thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapShowTask implements Runnable {

    private final ImageView view;
    private final Bitmap bitmap;

    private BitmapShowTask(ImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    public static Runnable create(ImageView view, Bitmap decodedBitmap) {
        return new BitmapShowTask(view, decodedBitmap);
    }

    @Override
    public final void run() {
        setBitmap(view, bitmap);
    }

    private static void setBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
