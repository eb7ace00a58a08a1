package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


/**
 * Runs when the hide animation ends: releases the position lock, then hides the left container.
 */
public final class HideIconCallback implements ViewAnimations.EndCallback {
    private final CascadeView cascadeView;

    public HideIconCallback(CascadeView cascadeView) {
        this.cascadeView = cascadeView;
    }

    @Override
    public final void onFinished() {
        CascadeView cascadeView = this.cascadeView;
        cascadeView.positionLocked = false;
        // INVISIBLE keeps the container's layout space, unlike GONE.
        cascadeView.leftContainer.setVisibility(View.INVISIBLE);
    }
}
