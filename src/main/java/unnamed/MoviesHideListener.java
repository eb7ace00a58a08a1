package unnamed;

import com.mimetec.stalkertv.MoviesActivity;
import com.mimetec.stalkertv.extensions.views.CascadeView;

/**
 * When the menu overlay closes, the player takes the focus back.
 */
public final class MoviesHideListener implements CascadeView.OnHideListener {
    private final MoviesActivity activity;

    public MoviesHideListener(MoviesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHide() {
        activity.playerView.requestFocus();
    }
}
