/*
 * When an animation ends, moves focus back into the central column of a CascadeView, except in
 * touch mode.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class FocusRequestCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public FocusRequestCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    public void onFinished() {
        CascadeView view = this.view;
        if (!view.inTouchMode) {
            // The last focused central view is offered first and the central container second. If
            // findFocusable returns null, nothing is focused.
            View target = FocusFinder.findFocusable(new View[]{view.lastFocusedCentral, view.centralContainer});
            if (target != null) {
                target.requestFocus();
            }
        }
    }

}
