/*
 * Click handler that leaves every show-or-hide decision to the player's toggleControls; unlike
 * ControlsVisibilityClickListener, it does not read the controls view itself.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class ToggleControlsClickListener implements View.OnClickListener {
    private final VideoPlayerView player;

    private ToggleControlsClickListener(final VideoPlayerView player) {
        this.player = player;
    }

    public static View.OnClickListener create(final VideoPlayerView player) {
        return new ToggleControlsClickListener(player);
    }

    @Override
    public final void onClick(final View v) {
        player.toggleControls();
    }
}
