/*
 * Key listener for the TvFilterFragment search field that asks the input method to show the soft
 * keyboard when Enter or the D-pad center key goes down.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchKeyListener implements View.OnKeyListener {

    private final TvFilterFragment fragment;

    private SearchKeyListener(final TvFilterFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnKeyListener create(final TvFilterFragment fragment) {
        return new SearchKeyListener(fragment);
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

        // Only ACTION_DOWN is handled, so one press requests the keyboard once rather than again
        // on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }

        // Don't consume key press
        return false;

    }

}
