package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;

import java.lang.invoke.LambdaForm$Hidden;

public final class CascadeClickListener implements View.OnClickListener {

    private final CascadeView view;

    private CascadeClickListener(CascadeView view) {
        this.view = view;
    }

    public static View.OnClickListener create(CascadeView view) {
        return new CascadeClickListener(view);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View v) {
        // The clicked view is ignored. handleClick does all the routing, the same call
        // CascadeBackClickListener makes.
        view.handleClick();
    }

}
