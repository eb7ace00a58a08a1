package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.mimetec.stalkertv.extensions.views.CascadeView;

import java.lang.invoke.LambdaForm$Hidden;

public final class TouchModeListener implements ViewTreeObserver.OnTouchModeChangeListener {

    private final CascadeView view;

    private TouchModeListener(CascadeView view) {
        this.view = view;
    }

    public static ViewTreeObserver.OnTouchModeChangeListener create(CascadeView view) {
        return new TouchModeListener(view);
    }

    @Override
    @LambdaForm$Hidden
    public void onTouchModeChanged(boolean isInTouchMode) {
        CascadeView view = this.view;
        // Stored for CascadeFocusListener and FocusRequestCallback, which do nothing while it is
        // true.
        view.inTouchMode = isInTouchMode;
        if (isInTouchMode) {
            view.secondColumnIndicator.setVisibility(View.INVISIBLE);
            view.firstColumnIndicator.setVisibility(View.INVISIBLE);
            view.thirdColumnIndicator.setVisibility(View.INVISIBLE);
        } else {
            // Leaving touch mode recomputes the indicators from the current focus with the same
            // mapping as CascadeFocusListener, so keep the two in step. The context must be a
            // BaseActivity or the cast throws. With no focused view, the indicators stay as they
            // were.
            View currentFocus = ((BaseActivity) view.getContext()).getCurrentFocus();
            if (currentFocus != null) {
                if (ViewUtils.containsView(view.firstColumn, currentFocus)) {
                    view.secondColumnIndicator.setVisibility(View.VISIBLE);
                    view.firstColumnIndicator.setVisibility(View.INVISIBLE);
                    view.thirdColumnIndicator.setVisibility(View.VISIBLE);
                } else if (ViewUtils.containsView(view.secondColumn, currentFocus)) {
                    view.secondColumnIndicator.setVisibility(View.INVISIBLE);
                    view.firstColumnIndicator.setVisibility(View.VISIBLE);
                    view.thirdColumnIndicator.setVisibility(View.VISIBLE);
                } else if (ViewUtils.containsView(view.thirdColumn, currentFocus)) {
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

}
