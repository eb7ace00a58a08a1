package unnamed;

import com.mimetec.stalkertv.MoviesActivity;
import com.mimetec.stalkertv.extensions.views.CascadeView;

/**
 * While the menu overlay is shown the player's controls are hidden.
 */
public final class MoviesShowListener implements CascadeView.OnShowListener {
    private final MoviesActivity activity;

    public MoviesShowListener(MoviesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow() {
        activity.playerView.showControls(false);
    }
}
