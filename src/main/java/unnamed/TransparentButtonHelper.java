package unnamed;

import android.view.View;

import com.mimetec.stalkertv.R;

/**
 * Restores the normal button background after the pressed colour.
 */
public final class TransparentButtonHelper {

    public static void applyTransparentBackground(View view) {
        view.setBackgroundResource(R.drawable.background_button_transparent);
    }
}
