package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class CascadeClickListener implements View.OnClickListener {

    private final CascadeView view;

    private CascadeClickListener(CascadeView view) {
        this.view = view;
    }

    public static View.OnClickListener create(CascadeView view) {
        return new CascadeClickListener(view);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; hides the cascade view, the same call
        // CascadeBackClickListener makes.
        view.hide();
    }

}
