/*
 * Key listener for a CascadeView that, on a D-pad down press, moves focus to a view that
 * FocusFinder finds inside the central fragment container. Instances are made only through create.
 * Other keys and actions are left unhandled.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.mimetec.stalkertv.extensions.views.CascadeView;


public final class FocusDownKeyListener implements View.OnKeyListener {
    private final CascadeView cascadeView;

    private FocusDownKeyListener(CascadeView cascadeView) {
        this.cascadeView = cascadeView;
    }

    public static View.OnKeyListener create(CascadeView cascadeView) {
        return new FocusDownKeyListener(cascadeView);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled;
        CascadeView cascadeView = this.cascadeView;
        // ACTION_DOWN of the D-pad down key moves focus into the central container
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            View focusable = FocusFinder.findFocusable(new View[]{cascadeView.centralFragmentContainer});
            if (focusable != null) {
                focusable.requestFocus();
            }
            // The down press is consumed even when no focusable view is found, so default focus
            // handling never sees it.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
