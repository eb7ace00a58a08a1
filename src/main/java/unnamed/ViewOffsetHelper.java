/*
 * Keeps a view's wanted top and left offsets along with a recorded layout position, and passes
 * each axis's remaining difference to es.e and es.f.
 */
package unnamed;

import android.view.View;

final class ViewOffsetHelper {
    final View view;

    int topOffset;
    int layoutTop;
    int leftOffset;
    int layoutLeft;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    void updateOffsets() {
        // The value passed is the wanted offset minus how far the view already sits from its
        // recorded layout top; e.g. wanted 10, layoutTop 100 and getTop() 104 give 6.
        es.e(view, topOffset - (view.getTop() - layoutTop));
        es.f(view, leftOffset - (view.getLeft() - layoutLeft));
    }

    /**
     * Returns true and applies both offsets only when the value changed; an equal value does
     * nothing and returns false.
     */
    public boolean setTopOffset(int topOffset) {
        if (this.topOffset != topOffset) {
            this.topOffset = topOffset;
            updateOffsets();
            return true;
        }
        return false;
    }
}
