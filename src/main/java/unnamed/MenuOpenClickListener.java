/*
 * Click listener, made only through create, that asks its CascadeView to set the opened menu to 1.
 * The matching close listener passes 0 instead.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class MenuOpenClickListener implements View.OnClickListener {
    private final CascadeView cascadeView;

    private MenuOpenClickListener(CascadeView cascadeView) {
        this.cascadeView = cascadeView;
    }

    public static View.OnClickListener create(CascadeView cascadeView) {
        return new MenuOpenClickListener(cascadeView);
    }

    @Override
    public final void onClick(View view) {
        cascadeView.setOpenedMenu(1);
    }
}
