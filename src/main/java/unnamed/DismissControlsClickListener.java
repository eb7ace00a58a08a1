/*
 * Click handler that always hides the player's controls, whatever their current visibility;
 * instances come only from create, because the constructor is private.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class DismissControlsClickListener implements View.OnClickListener {
    final VideoPlayerView player;

    private DismissControlsClickListener(final VideoPlayerView player) {
        this.player = player;
    }

    public static View.OnClickListener create(final VideoPlayerView player) {
        return new DismissControlsClickListener(player);
    }

    @Override
    public final void onClick(final View v) {
        player.showControls(false);
    }
}
