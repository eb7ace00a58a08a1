package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class CascadeBackClickListener implements View.OnClickListener {

    private final CascadeView view;

    private CascadeBackClickListener(CascadeView view) {
        this.view = view;
    }

    public static View.OnClickListener create(CascadeView view) {
        return new CascadeBackClickListener(view);
    }

    @Override
    public void onClick(View v) {
        // Same as CascadeClickListener: the clicked view is ignored and the cascade view is
        // hidden.
        view.hide();
    }

}
