/*
 * Runs when a CascadeView animation ends. It clears positionLocked and hides the left container
 * only, unlike ResetAllHideCallback, which also hides the right one.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class ResetHideCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public ResetHideCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    public void onFinished() {
        view.positionLocked = false;
        view.leftContainer.setVisibility(View.INVISIBLE);
    }

}
