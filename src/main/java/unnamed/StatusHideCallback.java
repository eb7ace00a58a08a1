package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class StatusHideCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public StatusHideCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    public void onFinished() {
        view.positionLocked = false;
        // openedMenu 0 hides the right inner container, any other value the left one, so each
        // call hides exactly one.
        if (view.openedMenu == 0) {
            view.rightInnerContainer.setVisibility(View.INVISIBLE);
        } else {
            view.leftInnerContainer.setVisibility(View.INVISIBLE);
        }
    }

}
