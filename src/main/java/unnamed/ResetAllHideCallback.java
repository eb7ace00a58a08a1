package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;

import java.lang.invoke.LambdaForm$Hidden;

public final class ResetAllHideCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public ResetAllHideCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    @LambdaForm$Hidden
    public void onFinished() {
        CascadeView view = this.view;
        // Hides both the second and third columns after the animation ends. Both keep their layout
        // space.
        view.animating = false;
        view.secondColumn.setVisibility(View.INVISIBLE);
        view.thirdColumn.setVisibility(View.INVISIBLE);
    }

}
