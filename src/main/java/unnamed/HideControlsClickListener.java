/*
 * Click handler that hides the player's controls on every click; it behaves like
 * DismissControlsClickListener and is built only through create.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class HideControlsClickListener implements View.OnClickListener {
    final VideoPlayerView player;

    private HideControlsClickListener(final VideoPlayerView player) {
        this.player = player;
    }

    public static View.OnClickListener create(final VideoPlayerView player) {
        return new HideControlsClickListener(player);
    }

    @Override
    public final void onClick(final View v) {
        player.showControls(false);
    }
}
