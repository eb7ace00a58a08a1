/*
 * Click listener that opens the movies screen's menu overlay by calling show on the activity's
 * cascade view.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.MoviesActivity;

/**
 * The player's menu button opens the menu overlay.
 */
public final class MoviesMenuClickListener implements View.OnClickListener {
    private final MoviesActivity activity;

    private MoviesMenuClickListener(MoviesActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new listener bound to the given activity.
     */
    public static View.OnClickListener create(MoviesActivity activity) {
        return new MoviesMenuClickListener(activity);
    }

    @Override
    public final void onClick(View view) {
        activity.cascadeView.show();
    }
}
