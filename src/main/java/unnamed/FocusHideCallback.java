package unnamed;

import com.mimetec.stalkertv.extensions.views.CascadeView;

import java.lang.invoke.LambdaForm$Hidden;

public final class FocusHideCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public FocusHideCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    @LambdaForm$Hidden
    public void onFinished() {
        // Only ends the animation; no visibility changes here.
        view.animating = false;
    }

}
