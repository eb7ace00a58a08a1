/*
 * Turns the media player's numeric state callbacks into view updates. Code 1 sets up duration,
 * seekability, a pending resume position and the tracks button. Codes 2 and 3 map onto setState,
 * and other codes are ignored.
 */
package unnamed;

import android.view.View;

import com.mimetec.stalkertv.extensions.videoplayer.VideoPlayerView;

import java.util.ArrayList;

final class StateChangeListener implements StateCallback {
    private final VideoPlayerView player;

    StateChangeListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onStateChanged(int i) {
        VideoPlayerView videoPlayerView = this.player;
        switch (i) {
            case 1:
                // A duration of 0 or less means none is known, so the view becomes not seekable
                // and the duration text is left unchanged.
                if (videoPlayerView.player.getDuration() > 0) {
                    videoPlayerView.durationView.setText(VideoPlayerView.formatTime(videoPlayerView.player.getDuration()));
                    videoPlayerView.setSeekable(true);
                } else {
                    videoPlayerView.setSeekable(false);
                }
                if (videoPlayerView.item != null && videoPlayerView.item.resumePosition != 0) {
                    videoPlayerView.player.seekTo(videoPlayerView.item.resumePosition);
                    // Clearing the position makes the seek happen once, so a later code 1 does not
                    // jump back.
                    videoPlayerView.item.resumePosition = 0L;
                }
                videoPlayerView.setState(3);
                ArrayList tracks = videoPlayerView.player.getAudioTracks();
                if (tracks != null && tracks.size() > 0) {
                    // This listener only ever shows the button; it does not hide it when no tracks
                    // exist.
                    videoPlayerView.tracksButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 2:
                videoPlayerView.setState(2);
                return;
            case 3:
                // Code 3 maps to view state 3 while the player reports playing, and to 0
                // otherwise.
                if (videoPlayerView.player.isPlaying()) {
                    videoPlayerView.setState(3);
                    return;
                } else {
                    videoPlayerView.setState(0);
                    return;
                }
            default:
                return;
        }
    }
}
