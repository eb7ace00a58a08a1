package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;

import java.lang.invoke.LambdaForm$Hidden;

public final class StatusHideCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public StatusHideCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    @LambdaForm$Hidden
    public void onFinished() {
        CascadeView view = this.view;
        view.animating = false;
        // statusMode 0 hides the first status view, and any other value hides the second, so each
        // call hides exactly one.
        if (view.statusMode == 0) {
            view.firstStatusView.setVisibility(View.INVISIBLE);
        } else {
            view.secondStatusView.setVisibility(View.INVISIBLE);
        }
    }

}
