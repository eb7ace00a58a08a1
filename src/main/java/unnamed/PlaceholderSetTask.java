/*
 * Runnable that replaces an ImageView's content with the drawable that AppUtils.loadDrawable
 * returns for a resource id. ImageLoadTask posts it to the main thread on a memory-cache miss when
 * the placeholder id is positive.
 */
package unnamed;

import android.widget.ImageView;

final class PlaceholderSetTask implements Runnable {

    private final ImageView view;
    private final int placeholderResId;

    private PlaceholderSetTask(ImageView view, int placeholderResId) {
        this.view = view;
        this.placeholderResId = placeholderResId;
    }

    public static Runnable create(ImageView view, int placeholderResId) {
        return new PlaceholderSetTask(view, placeholderResId);
    }

    @Override
    public final void run() {
        setPlaceholder(view, placeholderResId);
    }

    private static void setPlaceholder(ImageView view, int placeholderResId) {
        view.setImageDrawable(AppUtils.loadDrawable(view.getContext(), placeholderResId));
    }
}
