/*
 * Keeps the TV screen in immersive mode by listening for system UI visibility changes and setting
 * the hiding flags on the window's decor view again.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.TvActivity;

/**
 * Hides the system bars again when they come back on the TV screen.
 */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    private final TvActivity activity;

    private SystemUiListener(TvActivity activity) {
        this.activity = activity;
    }

    public static View.OnSystemUiVisibilityChangeListener create(TvActivity activity) {
        return new SystemUiListener(activity);
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // Only the FULLSCREEN bit is tested; the flags set below include it, so the change they
        // cause does not trigger another reset.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            // IMMERSIVE_STICKY lets a swipe show the bars only briefly, and the LAYOUT flags keep
            // content laid out as if the bars were absent.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
