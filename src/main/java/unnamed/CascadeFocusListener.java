/*
 * Keeps the three overlays of a CascadeView in step with remote or keyboard focus. Each time
 * global focus moves while the view is not in touch mode, the overlay over the container that now
 * holds focus is made invisible and the other two are shown. The listener is built through create
 * and holds the CascadeView it was made for.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class CascadeFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private final CascadeView view;

    private CascadeFocusListener(CascadeView view) {
        this.view = view;
    }

    public static ViewTreeObserver.OnGlobalFocusChangeListener create(CascadeView view) {
        return new CascadeFocusListener(view);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        CascadeView view = this.view;
        // In touch mode nothing changes here; TouchModeListener hides all three overlays while
        // that mode lasts.
        if (!view.inTouchMode) {
            // The containers are tested centre, left, right in that order, so if newFocus lay
            // inside more than one, the first match wins.
            if (FocusFinder.containsView(view.centralContainer, newFocus)) {
                view.leftContainerOverlay.setVisibility(View.VISIBLE);
                view.centralContainerOverlay.setVisibility(View.INVISIBLE);
                view.rightContainerOverlay.setVisibility(View.VISIBLE);
            } else if (FocusFinder.containsView(view.leftContainer, newFocus)) {
                view.leftContainerOverlay.setVisibility(View.INVISIBLE);
                view.centralContainerOverlay.setVisibility(View.VISIBLE);
                view.rightContainerOverlay.setVisibility(View.VISIBLE);
            } else if (FocusFinder.containsView(view.rightContainer, newFocus)) {
                view.leftContainerOverlay.setVisibility(View.VISIBLE);
                view.centralContainerOverlay.setVisibility(View.VISIBLE);
                view.rightContainerOverlay.setVisibility(View.INVISIBLE);
            } else {
                // Focus outside all three containers leaves every overlay visible.
                view.leftContainerOverlay.setVisibility(View.VISIBLE);
                view.centralContainerOverlay.setVisibility(View.VISIBLE);
                view.rightContainerOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

}
