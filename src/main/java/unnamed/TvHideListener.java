package unnamed;

import com.mimetec.stalkertv.TvActivity;
import com.mimetec.stalkertv.extensions.views.CascadeView;

/**
 * When the menu overlay closes, the player takes the focus back.
 */
public final class TvHideListener implements CascadeView.OnHideListener {
    private final TvActivity activity;

    public TvHideListener(TvActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHide() {
        activity.playerView.requestFocus();
    }
}
