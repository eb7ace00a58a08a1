/*
 * Prepares a full-screen, focusable PopupWindow whose content goes into the viewContainer of an
 * inflated root layout. Tapping the root dismisses it, and bindKeyListeners makes BACK dismiss it
 * from any focusable view in the container. Dismissal fades the root to transparent and only then
 * closes the popup.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mimetec.stalkertv.R;

public final class PopupWindowHolder {

  public ViewGroup root;
  public ViewGroup container;
  public PopupWindow popup;
  public Context context;
  public View anchorView;

  public PopupWindowHolder(View anchorView) {
    this.anchorView = anchorView;
    this.context = anchorView.getContext();

    root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_popup_window, null);
    container = (ViewGroup) root.findViewById(R.id.viewContainer);

    // MATCH_PARENT in both directions makes the popup fill its window, so taps outside the content
    // land on the root.
    popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Focusable lets the popup take key events such as BACK.
    popup.setFocusable(true);
    root.setOnClickListener(view -> dismiss());
  }

  public final View findViewById(int id) {
    return container.findViewById(id);
  }

  /**
   * Must run after the content has been added to container, because views added later get no BACK
   * handler.
   */
  public final void bindKeyListeners() {
    for ( View view : FocusFinder.getFocusableViews(container)) {
      view.setOnKeyListener((v, keyCode, event) -> {
        // Only the BACK key's ACTION_DOWN is consumed. Every other key returns false and keeps its
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
              dismiss();
              return true;
          }
        }
        return false;
      });
    }
  }

  public final void dismiss() {
    // The popup closes only after the fade finishes, and any exception from dismiss is ignored.
    ViewAnimations.fadeTo(root, 0f, () -> {
      try {
        popup.dismiss();
      } catch (Exception ignored) {
      }
    });
  }

}
