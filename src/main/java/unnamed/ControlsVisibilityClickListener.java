/*
 * Click handler that flips the player's controls, hiding them when the controls view is visible
 * and showing them otherwise.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

public final class ControlsVisibilityClickListener implements View.OnClickListener {
    private final VideoPlayerView player;

    private ControlsVisibilityClickListener(final VideoPlayerView player) {
        this.player = player;
    }

    public static View.OnClickListener create(final VideoPlayerView player) {
        return new ControlsVisibilityClickListener(player);
    }

    @Override
    public final void onClick(final View v) {
        final VideoPlayerView videoPlayerView = this.player;
        // Any state other than VISIBLE, including INVISIBLE and GONE, counts as hidden and leads
        // to showing the controls.
        if (videoPlayerView.controlsView.getVisibility() == View.VISIBLE) {
            videoPlayerView.showControls(false);
        } else {
            videoPlayerView.showControls(true);
        }
    }
}
