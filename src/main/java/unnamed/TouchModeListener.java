/*
 * Tracks touch mode for a CascadeView and resets its three overlays when the mode changes.
 * Entering touch mode hides all of them. Leaving it applies the same focus rule as
 * CascadeFocusListener to the activity's currently focused view. CascadeFocusListener and
 * FocusRequestCallback both check the stored flag before acting.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class TouchModeListener implements ViewTreeObserver.OnTouchModeChangeListener {

    private final CascadeView view;

    private TouchModeListener(CascadeView view) {
        this.view = view;
    }

    public static ViewTreeObserver.OnTouchModeChangeListener create(CascadeView view) {
        return new TouchModeListener(view);
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // The flag is stored first, so the other listeners read the new mode.
        view.inTouchMode = isInTouchMode;
        if (isInTouchMode) {
            view.leftContainerOverlay.setVisibility(View.INVISIBLE);
            view.centralContainerOverlay.setVisibility(View.INVISIBLE);
            view.rightContainerOverlay.setVisibility(View.INVISIBLE);
        } else {
            // The view's context must be a BaseActivity, or the cast throws ClassCastException.
            View currentFocus = ((BaseActivity) view.getContext()).getCurrentFocus();
            // With nothing focused, the overlays are left unchanged.
            if (currentFocus != null) {
                // The order centre, left, right is the same one CascadeFocusListener uses. The
                // focused container's overlay is hidden and the other two are shown.
                if (FocusFinder.containsView(view.centralContainer, currentFocus)) {
                    view.leftContainerOverlay.setVisibility(View.VISIBLE);
                    view.centralContainerOverlay.setVisibility(View.INVISIBLE);
                    view.rightContainerOverlay.setVisibility(View.VISIBLE);
                } else if (FocusFinder.containsView(view.leftContainer, currentFocus)) {
                    view.leftContainerOverlay.setVisibility(View.INVISIBLE);
                    view.centralContainerOverlay.setVisibility(View.VISIBLE);
                    view.rightContainerOverlay.setVisibility(View.VISIBLE);
                } else if (FocusFinder.containsView(view.rightContainer, currentFocus)) {
                    view.leftContainerOverlay.setVisibility(View.VISIBLE);
                    view.centralContainerOverlay.setVisibility(View.VISIBLE);
                    view.rightContainerOverlay.setVisibility(View.INVISIBLE);
                } else {
                    // Focus outside all three containers shows every overlay.
                    view.leftContainerOverlay.setVisibility(View.VISIBLE);
                    view.centralContainerOverlay.setVisibility(View.VISIBLE);
                    view.rightContainerOverlay.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
