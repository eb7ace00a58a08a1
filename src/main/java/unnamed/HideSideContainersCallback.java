/*
 * Animation end callback that clears the CascadeView's positionLocked flag and hides both side
 * containers together. INVISIBLE keeps their layout space, unlike GONE.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class HideSideContainersCallback implements ViewAnimations.EndCallback {
    private final CascadeView cascadeView;

    public HideSideContainersCallback(CascadeView cascadeView) {
        this.cascadeView = cascadeView;
    }

    @Override
    public final void onFinished() {
        cascadeView.positionLocked = false;
        cascadeView.leftContainer.setVisibility(View.INVISIBLE);
        cascadeView.rightContainer.setVisibility(View.INVISIBLE);
    }
}
