package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;

import java.lang.invoke.LambdaForm$Hidden;

public final class EndHideCallback implements ViewAnimations.EndCallback {

    private final CascadeView view;

    public EndHideCallback(CascadeView view) {
        this.view = view;
    }

    @Override
    @LambdaForm$Hidden
    public void onFinished() {
        CascadeView view = this.view;
        // The third column is hidden only after its animation ends. INVISIBLE keeps its layout
        // space.
        view.animating = false;
        view.thirdColumn.setVisibility(View.INVISIBLE);
    }

}
