/*
 * Runs when a CascadeView animation ends. It clears positionLocked and hides both side containers,
 * leaving only the central one as it was.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class ResetAllHideCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public ResetAllHideCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    public void onFinished() {
        view.positionLocked = false;
        view.leftContainer.setVisibility(View.INVISIBLE);
        view.rightContainer.setVisibility(View.INVISIBLE);
    }

}
