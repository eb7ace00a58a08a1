/*
 * Animation end callback that clears the CascadeView's positionLocked flag and makes the right
 * container invisible. INVISIBLE keeps its layout space, unlike GONE.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class HideRightContainerCallback implements ViewAnimations.EndCallback {
    private final CascadeView cascadeView;

    public HideRightContainerCallback(CascadeView cascadeView) {
        this.cascadeView = cascadeView;
    }

    @Override
    public final void onFinished() {
        cascadeView.positionLocked = false;
        cascadeView.rightContainer.setVisibility(View.INVISIBLE);
    }
}
