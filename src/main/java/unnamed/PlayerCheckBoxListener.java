/*
 * Forwards check-state changes from an ImageCheckBox to whatever listener the PlayerView currently
 * holds in checkBoxListener. The field is read on each change, so a listener set later still gets
 * events, and while it is null the events are dropped.
 */
package unnamed;

import com.mimetec.stalkertv.extensions.views.ImageCheckBox;
import com.mimetec.stalkertv.extensions.views.PlayerView;


public final class PlayerCheckBoxListener implements ImageCheckBox.OnCheckedChangeListener {
    private final PlayerView playerView;

    public PlayerCheckBoxListener(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public final void onCheckedChanged(ImageCheckBox checkBox, boolean isFavorite) {
        if (playerView.checkBoxListener != null) {
            playerView.checkBoxListener.onCheckedChanged(checkBox, isFavorite);
        }
    }
}
