package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;

import java.lang.invoke.LambdaForm$Hidden;

public final class FocusRequestCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public FocusRequestCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    @LambdaForm$Hidden
    public void onFinished() {
        CascadeView view = this.view;
        // Runs only in non-touch mode. lastFocused is offered before firstColumn, and nothing is
        // requested if findFocusable returns null.
        if (!view.inTouchMode) {
            View target = ViewUtils.findFocusable(new View[]{view.lastFocused, view.firstColumn});
            if (target != null) {
                target.requestFocus();
            }
        }
    }

}
