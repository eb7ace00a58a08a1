/*
 * Runs when a CascadeView animation ends and only clears positionLocked, so the cascade may move
 * again.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class FocusHideCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public FocusHideCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    public void onFinished() {
        view.positionLocked = false;
    }

}
