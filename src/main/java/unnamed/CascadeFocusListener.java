package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.mimetec.stalkertv.extensions.views.CascadeView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Keeps the column indicators in step with focus. The indicator of the column holding focus is
 * hidden and the other two are shown. Focus outside all three columns shows all three.
 * TouchModeListener applies the same mapping.
 */
public final class CascadeFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private final CascadeView view;

    private CascadeFocusListener(CascadeView view) {
        this.view = view;
    }

    public static ViewTreeObserver.OnGlobalFocusChangeListener create(CascadeView view) {
        return new CascadeFocusListener(view);
    }

    @Override
    @LambdaForm$Hidden
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        CascadeView view = this.view;
        // In touch mode the indicators stay as TouchModeListener left them.
        if (!view.inTouchMode) {
            // Columns are checked in order, so a view inside more than one counts for the first.
            if (ViewUtils.containsView(view.firstColumn, newFocus)) {
                view.secondColumnIndicator.setVisibility(View.VISIBLE);
                view.firstColumnIndicator.setVisibility(View.INVISIBLE);
                view.thirdColumnIndicator.setVisibility(View.VISIBLE);
            } else if (ViewUtils.containsView(view.secondColumn, newFocus)) {
                view.secondColumnIndicator.setVisibility(View.INVISIBLE);
                view.firstColumnIndicator.setVisibility(View.VISIBLE);
                view.thirdColumnIndicator.setVisibility(View.VISIBLE);
            } else if (ViewUtils.containsView(view.thirdColumn, newFocus)) {
                view.secondColumnIndicator.setVisibility(View.VISIBLE);
                view.firstColumnIndicator.setVisibility(View.VISIBLE);
                view.thirdColumnIndicator.setVisibility(View.INVISIBLE);
            } else {
                view.secondColumnIndicator.setVisibility(View.VISIBLE);
                view.firstColumnIndicator.setVisibility(View.VISIBLE);
                view.thirdColumnIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

}
