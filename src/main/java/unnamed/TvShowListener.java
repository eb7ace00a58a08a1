package unnamed;

import com.mimetec.stalkertv.TvActivity;
import com.mimetec.stalkertv.extensions.views.CascadeView;

/**
 * While the menu overlay is shown the player's controls are hidden.
 */
public final class TvShowListener implements CascadeView.OnShowListener {
    private final TvActivity activity;

    public TvShowListener(TvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow() {
        activity.playerView.showControls(false);
    }
}
